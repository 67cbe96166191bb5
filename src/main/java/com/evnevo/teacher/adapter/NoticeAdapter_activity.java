/*
 * Lists notes for TeacherZhuyiActivity with the sender's name, the content and a marker, using the
 * same row layout and binding as the fragment-backed notice list. Tapping the marker of a note
 * whose bIsMark is "0" calls setNoticeMark on the activity with that note and its position.
 * setData must provide the list before getCount runs.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.TeacherZhuyiActivity;
import com.evnevo.teacher.model.JSNoticeResult;

import java.util.List;

public class NoticeAdapter_activity extends BaseAdapter {
	private LayoutInflater mInflater; 
	private TeacherZhuyiActivity mContext;
	private List<JSNoticeResult.NoticeList> noticeList;
	
	public NoticeAdapter_activity(TeacherZhuyiActivity context){
		mContext = context;
		// Every instance holds the activity, so the click handler needs no null check.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return noticeList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	public void setData(List<JSNoticeResult.NoticeList> noticeList) {
		this.noticeList = noticeList;
	}
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		
		// The holder tag keeps the marker and text views, which are found once when the row is
		// inflated.
		if(view == null){
			holder = new ViewHolder();
			view = mInflater.inflate( R.layout.classes_manage_item, null);  
			holder.imageViewMark = (ImageView) view.findViewById(R.id.imageView1);
			holder.textViewName = (TextView) view.findViewById(R.id.textView1);
	    	holder.textViewMsg = (TextView) view.findViewById(R.id.textView2);
	        view.setTag(holder);  
		}else {
			holder = (ViewHolder) view.getTag();
		}
		// The note and the final position are captured on each bind. The marker's listener is
		// replaced each time, so a recycled row reports the note it now shows.
		final JSNoticeResult.NoticeList notice = noticeList.get(position);
		
		holder.textViewName.setText(noticeList.get(position).getcUserChiName());
   	    holder.textViewMsg.setText(noticeList.get(position).getcContent());
   	    // bIsMark "1" shows the green marker; any other the layout's grey, as the row may be
   	    // recycled.
   	    if(noticeList.get(position).getbIsMark().equals("1")){
   	    	holder.imageViewMark.setBackgroundColor(Color.parseColor("#13A30A"));
   	    }else{
   	    	holder.imageViewMark.setBackgroundColor(Color.parseColor("#BDBDBD"));
   	    }
   	    holder.imageViewMark.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
					// Only exactly "0" leads to a mark request, so a marked note or any other
					// value is ignored.
					if(notice.getbIsMark().equals("0")){
						mContext.setNoticeMark(notice,position);
					}
   	    	
			}
        });
		return view;  
	}
	private class ViewHolder{
		ImageView imageViewMark;
		TextView textViewName;
		TextView textViewMsg;
	}

}
