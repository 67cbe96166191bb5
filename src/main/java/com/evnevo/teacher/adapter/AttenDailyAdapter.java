/*
 * Binds each pupil's daily attendance from RecordFragment into the shared record_item layout, and
 * whether the pupil has a leave request decides what the row shows. A leave ID of 0 means no
 * request, and the row shows the morning and afternoon status lines. Otherwise the row shows the
 * leave type, plus approve and reject buttons while the request is pending (status 1); these call
 * the fragment's setApply with status 2 or 3. The fragment supplies the list through setData
 * before notifying, and getView reads it by position.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.fragment.RecordFragment;
import com.evnevo.teacher.model.AttenDailyList;

import java.util.List;

public class AttenDailyAdapter extends BaseAdapter{
	
	/**
	 * Holds a row's child views, found once at inflation and kept as the row's tag for reuse.
	 */
	private class ViewHolder {
		private ImageView imageViewMark;
		private TextView textViewName;
		private TextView textViewStatus;
		private TextView textView3;
		private TextView textView4;
		private Button buttonOk;
		private Button buttonNo;
	}


	/**
	 * Must be set by setData before the list is shown, since getCount calls size on it directly.
	 */
	List<AttenDailyList> dailyList;
	LayoutInflater mInflater;
	private RecordFragment fragment;
	public AttenDailyAdapter(RecordFragment fragment) {
		mInflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return dailyList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the attendance record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public void setData(List<AttenDailyList> dailyList) {
		this.dailyList = dailyList;
	}
	
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and searched for its children; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
							R.layout.record_item,
							null);

			holder.imageViewMark = (ImageView) convertView
					.findViewById(R.id.imageView3);

			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView1);

			holder.textViewStatus = (TextView) convertView
					.findViewById(R.id.textView2);

			holder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			
			holder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			
			holder.buttonOk = (Button) convertView
					.findViewById(R.id.button1);

			holder.buttonNo = (Button) convertView
					.findViewById(R.id.button2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewName.setText(String.valueOf(dailyList.get(position).getcUserChiName()));
		
		// No leave request: show the morning and afternoon attendance status
		if(dailyList.get(position).getiLeaveID()==0 ){
			
			// With no leave request there is nothing to decide, so both buttons are hidden, and
			// the result label is blanked further down.
			holder.buttonOk.setVisibility(View.INVISIBLE);
			holder.buttonNo.setVisibility(View.INVISIBLE);
			// Each half-day line is cleared, then set only when its description is non-empty, so
			// a recycled row keeps no other pupil's text. The description must be non-null, since
			// equals is called on it.
			holder.textViewStatus.setText("");
			holder.textView3.setText("");
			if(!dailyList.get(position).getcAMStatusDesc().equals("")){
				
				holder.textViewStatus.setText(String.valueOf( "早上"+dailyList.get(position).getcAMStatusDesc()));
			}
			if(!dailyList.get(position).getcPMStatusDesc().equals("")){
				holder.textView3.setText(String.valueOf("下午"+dailyList.get(position).getcPMStatusDesc()));
			}
			holder.textView4.setText("");
		}else{
			
			// The leave type takes the first status line and the afternoon line is blanked, so a
			// recycled row keeps no earlier pupil's half-day status.
			holder.textViewStatus.setText(String.valueOf(dailyList.get(position).getcTypeDesc()));
			holder.textView3.setText("");
		if(dailyList.get(position).getiStatus() != 1){
			
			holder.buttonOk.setVisibility(View.INVISIBLE);
			holder.buttonNo.setVisibility(View.INVISIBLE);
		
			// Any decided status other than 2 gets the not-approved label; for example, status 3
			// sent by the reject button lands in the else branch.
			if(dailyList.get(position).getiStatus() == 2){
				
				holder.textView4.setText("已批准");
			}else{
				
				holder.textView4.setText("不批准");
			}
			
		}else{
			
			holder.buttonOk.setVisibility(View.VISIBLE);
			holder.buttonNo.setVisibility(View.VISIBLE);
			// Cleared so that a recycled row keeps no approval label beside the buttons.
			holder.textView4.setText("");
			
			// Captured as final so the listeners send this row's leave ID. Listeners are set only
			// here, each time a pending row is bound, which keeps them matched to the request on
			// screen.
			final AttenDailyList apply = dailyList.get(position);
			holder.buttonOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fragment.setApply(2,apply.getiLeaveID(),"");
				}
			});
			
			holder.buttonNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fragment.setApply(3,apply.getiLeaveID(),"");
				}
			});
		}
		
		}
		return convertView;
	}

}
