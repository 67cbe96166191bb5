/*
 * Binds information entries to rows that show a colour marker, title, date, type text and, for
 * type 3, a class name. The list comes from setData and is read on every call, so setData must run
 * before the list view asks for a count.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSInformationResult;

import java.util.List;

public class InfoAdapter extends BaseAdapter {
	private LayoutInflater mInflater; 
	private List<JSInformationResult.InformationList> infoDataList;
	
	public InfoAdapter(Context context){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			view = mInflater.inflate( R.layout.info_item, null);  
		}
		ImageView imageViewMark = (ImageView) view.findViewById(R.id.imageViewMark);
		TextView textViewTitle = (TextView) view.findViewById(R.id.textViewInfoTitle);
		TextView textViewDate = (TextView) view.findViewById(R.id.textViewInfoDate);
		TextView textViewType = (TextView) view.findViewById(R.id.textViewInfoType);

		TextView textViewClassName = (TextView) view.findViewById(R.id.textViewClassName);
		
		// A bMark of 0 gets the blue colour resource, and any other value gets the grey one.
		if(infoDataList.get(position).getbMark() == 0){
			imageViewMark.setImageResource(R.color.listitem_blue);
		}else{
			imageViewMark.setImageResource(R.color.listitem_gray);
		}
		textViewType.setText(infoDataList.get(position).getcTypeDesc());
		if(infoDataList.get(position).getiType() == 3){
			//类型3时显示班级名
			textViewClassName.setText(infoDataList.get(position).getcClassName());
		}else{
			// Cleared for other types, so a recycled row keeps no earlier class name.
			textViewClassName.setText("");
		}
		String cTitle = infoDataList.get(position).getcTitle();
		// Titles longer than 15 characters are cut. A 20-character title keeps its first 15 and
		// gains "...", which makes 18.
		if(cTitle.length() > 15){
			cTitle = infoDataList.get(position).getcTitle().substring(0, 15) + "...";
		}
		
		textViewTitle.setText(cTitle);
		textViewDate.setText(infoDataList.get(position).getdCreationDt());
		return view;  
		
	}

}
