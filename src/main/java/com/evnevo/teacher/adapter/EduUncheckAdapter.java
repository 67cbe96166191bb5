package com.evnevo.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.teacher.EducationUncheckActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSEducationResult;

import java.util.List;

/**
 * Parenting articles waiting for approval. Each row's buttons report to
 * EducationUncheckActivity.setCheck: 2 passes, 4 rejects (it asks for the reason), as
 * InfoUncheckAdapter does for notices. setData must come before the list is shown.
 */
public class EduUncheckAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<JSEducationResult.EducationList> educationList;
	private EducationUncheckActivity mContext;

	public EduUncheckAdapter(EducationUncheckActivity context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setData(List<JSEducationResult.EducationList> educationList) {
		this.educationList = educationList;
	}

	@Override
	public int getCount() {
		return educationList.size();
	}

	@Override
	public Object getItem(int position) {
		return educationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_education_uncheck, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.edu_uncheck_title);
		TextView type = (TextView) convertView.findViewById(R.id.edu_uncheck_type);
		TextView issuer = (TextView) convertView.findViewById(R.id.edu_uncheck_issuer);
		TextView date = (TextView) convertView.findViewById(R.id.edu_uncheck_date);
		Button btnPass = (Button) convertView.findViewById(R.id.edu_uncheck_pass);
		Button btnReject = (Button) convertView.findViewById(R.id.edu_uncheck_reject);

		JSEducationResult.EducationList data = educationList.get(position);
		title.setText(data.getcTitle());
		type.setText(data.getcTypeDesc());
		issuer.setText(data.getcIssuer());
		date.setText(data.getdCreationDt());

		// Captured per bind, so a recycled row acts on the article it now shows.
		final int iParentingID = data.getiParentingID();
		btnPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.setCheck(2, iParentingID, "");
			}
		});
		btnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.setCheck(4, iParentingID, "");
			}
		});
		return convertView;
	}
}
