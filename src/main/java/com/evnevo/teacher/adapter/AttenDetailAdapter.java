/*
 * Binds per-pupil attendance details to rows of atten_detail_item, showing name, class, clock-in
 * time, clock-out time and status for one half of the day. The iType given at construction fixes
 * that half for every row: 1 reads the morning fields and captions, and any other value reads the
 * afternoon ones. The caller passes the list through setData before notifying, and strValue swaps
 * empty times or statuses for a placeholder.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnevo.teacher.AttenMonthActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSAttenDetailResult;

import java.util.List;

public class AttenDetailAdapter extends BaseAdapter{

	List<JSAttenDetailResult.AttenDetailList> attenDetailList;
	LayoutInflater mInflater;
	private AttenMonthActivity context;
	/**
	 * Set only by the constructor and never changed afterwards, so showing the other half of the
	 * day needs a new adapter.
	 */
	private int iType = 1;
	public AttenDetailAdapter(Context context,int iType) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.iType=iType;
	}

	@Override
	public int getCount() {
		// setData must run first, because size is called on the list directly.
		return attenDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public void setData(List<JSAttenDetailResult.AttenDetailList> attenDetailList) {
		this.attenDetailList = attenDetailList;
	}
	
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its seven text views are looked up once; a recycled row gets
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
							R.layout.atten_detail_item,
							null);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
			holder.textViewClass = (TextView) convertView.findViewById(R.id.textViewClass);
			holder.textViewIn = (TextView) convertView.findViewById(R.id.textViewIn);
			holder.textViewOut = (TextView) convertView.findViewById(R.id.textViewOut);
			holder.textViewStatus = (TextView) convertView.findViewById(R.id.textViewStatus);
			
			// These caption views are rewritten on every bind, so a recycled row always matches
			// the adapter's half of the day.
			holder.tvInDesc = (TextView) convertView.findViewById(R.id.textView3);
			holder.tvOutDesc = (TextView) convertView.findViewById(R.id.textView5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textViewName.setText(attenDetailList.get(position).getcUserChiName());
		holder.textViewClass.setText(attenDetailList.get(position).getcClassName());
		// iType 1 shows the morning times, otherwise the afternoon times
		if(iType==1){
			holder.textViewIn.setText(strValue(attenDetailList.get(position).getcAMInClockTime()));
			holder.textViewOut.setText(strValue(attenDetailList.get(position).getcAMOutClockTime()));
			holder.textViewStatus.setText("状态："+strValue(attenDetailList.get(position).getcAMStatusDesc()));
			
			holder.tvInDesc.setText("早上进校：");
			holder.tvOutDesc.setText("早上离校：");
		}else{
			holder.textViewIn.setText(strValue(attenDetailList.get(position).getcPMInClockTime()));
			holder.textViewOut.setText(strValue(attenDetailList.get(position).getcPMOutClockTime()));
			holder.textViewStatus.setText("状态："+strValue(attenDetailList.get(position).getcPMStatusDesc()));
			
			holder.tvInDesc.setText("下午进校：");
			holder.tvOutDesc.setText("下午离校：");
		}
		return convertView;
	}
	
	/**
	 * Returns "无" for an empty value, otherwise the value itself.
	 */
	private String strValue(String value) {
		// Calls equals on the value, so a null field fails here. Only an exactly empty string
		// becomes the placeholder, and a string of spaces passes through unchanged.
		if (value.equals(""))
			return "无";
		return value;
	}

	/**
	 * Caches the row's views; each field is set once, when the row is inflated.
	 */
	private class ViewHolder {
		private TextView textViewName;
		private TextView textViewClass;
		private TextView textViewIn;
		private TextView textViewOut;
		private TextView textViewStatus;
		private TextView tvInDesc;
		private TextView tvOutDesc;
	}
	
}
