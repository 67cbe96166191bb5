/*
 * Lists notes with the sender's name, the content and a marker whose colour follows bIsMark. When
 * built from ManageFragment, tapping an unmarked marker asks the fragment to mark that note. The
 * list is set by setData and must be present before getCount runs.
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
import com.evnevo.teacher.fragment.ManageFragment;
import com.evnevo.teacher.model.JSNoticeResult;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private LayoutInflater mInflater; 
	private ManageFragment fragment;
	private List<JSNoticeResult.NoticeList> noticeList;
	
	/**
	 * The inflater comes from the fragment's activity, so the fragment must be attached when this
	 * constructor runs.
	 */
	public NoticeAdapter(ManageFragment fragment){
		this.fragment = fragment;
		mInflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	// TeacherNoticeActivity lists the notes without a fragment to mark them, so its marker does nothing.
	public NoticeAdapter(Context context){
		mInflater = LayoutInflater.from(context);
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
		
		// The holder caches the marker and the two text views, so lookups happen only when a row
		// is inflated.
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
		// Captured together with the final position so the click handler acts on the note bound in
		// this call. The listener is replaced on every bind, so a recycled row never keeps an old
		// note.
		final JSNoticeResult.NoticeList notice = noticeList.get(position);
		
		holder.textViewName.setText(noticeList.get(position).getcUserChiName());
   	    holder.textViewMsg.setText(noticeList.get(position).getcContent());
   	    // A bIsMark of "1" paints the marker green; any other gets the layout's grey back, as the
   	    // row may be recycled.
   	    if(noticeList.get(position).getbIsMark().equals("1")){
   	    	holder.imageViewMark.setBackgroundColor(Color.parseColor("#13A30A"));
   	    }else{
   	    	holder.imageViewMark.setBackgroundColor(Color.parseColor("#BDBDBD"));
   	    }
   	    holder.imageViewMark.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
					// Only a bIsMark of exactly "0" leads to a mark request, and "1" or any other
					// value is ignored. The position goes along so the fragment can find the row.
					if(notice.getbIsMark().equals("0") && fragment != null){
						fragment.setNoticeMark(notice,position);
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
