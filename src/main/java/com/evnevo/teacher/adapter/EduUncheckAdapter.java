/*
 * Binds each pending article row's title, type, issuer and date from mDataList. It wires the row's
 * pass and reject buttons to EducationUncheckActivity.setCheck with that row's article id and an
 * empty reason.
 */
package com.evnevo.teacher.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.teacher.EducationUncheckActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.common.MyBaseAdapter;
import com.evnevo.teacher.model.JSEducationResult;


/**
 * Parenting articles waiting for approval. Each row's buttons report to
 * EducationUncheckActivity.setCheck: 2 passes, 4 rejects (it asks for the reason), as
 * InfoUncheckAdapter does for notices. setData must come before the list is shown.
 */
public class EduUncheckAdapter extends MyBaseAdapter<JSEducationResult.EducationList> {
	/**
	 * Kept as the concrete activity type because the row buttons call its setCheck.
	 */
	private EducationUncheckActivity activity;

	public EduUncheckAdapter(EducationUncheckActivity context) {
		super(context);
		activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then reused. Every bind still sets all four texts and both
		// listeners, so nothing from the previously shown article survives.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_education_uncheck, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.edu_uncheck_title);
		TextView type = (TextView) convertView.findViewById(R.id.edu_uncheck_type);
		TextView issuer = (TextView) convertView.findViewById(R.id.edu_uncheck_issuer);
		TextView date = (TextView) convertView.findViewById(R.id.edu_uncheck_date);
		Button btnPass = (Button) convertView.findViewById(R.id.edu_uncheck_pass);
		Button btnReject = (Button) convertView.findViewById(R.id.edu_uncheck_reject);

		JSEducationResult.EducationList data = mDataList.get(position);
		title.setText(data.getcTitle());
		type.setText(data.getcTypeDesc());
		issuer.setText(data.getcIssuer());
		date.setText(data.getdCreationDt());

		// Captured per bind, so a recycled row acts on the article it now shows.
		final int iParentingID = data.getiParentingID();
		btnPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setCheck(2, iParentingID, "");
			}
		});
		btnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setCheck(4, iParentingID, "");
			}
		});
		return convertView;
	}
}
