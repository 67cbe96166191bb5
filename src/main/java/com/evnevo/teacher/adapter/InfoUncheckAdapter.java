/*
 * Lists pending information entries. Each row shows title, date, type text and, for type 3, a
 * class name, plus two buttons that send a decision back to InfoUncheckActivity. Both buttons call
 * setCheck with the row's notice id and an empty string, one with code 2 and the other with code
 * 4. setData must supply the list before getCount is used.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.teacher.InfoUncheckActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSInformationResult;

import java.util.List;

public class InfoUncheckAdapter extends BaseAdapter {
	private LayoutInflater mInflater; 
	private List<JSInformationResult.InformationList> infoDataList;
	private InfoUncheckActivity mContext;
	
	public InfoUncheckAdapter(InfoUncheckActivity context){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		
	}
	public int getCount() {
		return infoDataList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	public void setData(List<JSInformationResult.InformationList> infoDataList) {
		this.infoDataList = infoDataList;
	}
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public View getView(int position, View view, ViewGroup parent) {

		if(view == null){
			view = mInflater.inflate( R.layout.info_uncheck_item, null);  
		}
		TextView textViewTitle = (TextView) view.findViewById(R.id.textViewInfoTitle);
		TextView textViewDate = (TextView) view.findViewById(R.id.textViewInfoDate);
		TextView textViewType = (TextView) view.findViewById(R.id.textViewInfoType);
		TextView textViewClassName = (TextView) view.findViewById(R.id.textViewClassName);
		Button btnCheck =(Button) view.findViewById(R.id.button1);
		Button btnCancel =(Button) view.findViewById(R.id.button2);

		// Copied into a final local so the listeners, which are set again on every getView, carry
		// the id of the entry the row now shows.
		final int iNoticeID = infoDataList.get(position).getiNoticeID();

		btnCheck.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mContext.setCheck(2,iNoticeID,"");

			}
        });
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mContext.setCheck(4,iNoticeID,"");
			
			}
        });
		textViewType.setText(infoDataList.get(position).getcTypeDesc());
		if(infoDataList.get(position).getiType() == 3){
			//类型3时显示班级名
			textViewClassName.setText(infoDataList.get(position).getcClassName());
		}else{
			// Cleared for other types because the row may be recycled.
			textViewClassName.setText("");
		}
		
		String cTitle = infoDataList.get(position).getcTitle();
		// Longer titles become their first 15 characters plus "...".
		if(cTitle.length() > 15){
			cTitle = infoDataList.get(position).getcTitle().substring(0, 15) + "...";
		}
		
		textViewTitle.setText(cTitle);

		textViewDate.setText(infoDataList.get(position).getdCreationDt());
		return view;  
		
	}

}
