/*
 * Lists preset comments. Tapping one hands its text back as the "comment" extra with RESULT_OK and
 * closes the screen. The context must be a TCCommentSelectActivity, since the click handler casts
 * it to set the result. setData must be called before the list asks for a count.
 */
package com.evnevo.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.TCCommentSelectActivity;
import com.evnevo.teacher.model.TCDescriptionsList;

import java.util.List;

/**
 * 自定义评语列表adap
 * */
public class TCTempletCommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<TCDescriptionsList> commentList;

	public TCTempletCommentAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list from a missing setData throws NullPointerException here.
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the comment object.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void setData(List<TCDescriptionsList> commentList) {
		this.commentList = commentList;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tc_comment, null);
			viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Held as final so the click handler below reads the comment this row was bound to.
		final TCDescriptionsList t=commentList.get(position); 
		viewHolder.tvComment.setText(t.getcContent());
		viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The intent has no target; it only carries the result data back to the activity
				// that started this screen.
				Intent data = new Intent();
				data.putExtra("comment", t.getcContent());
				((TCCommentSelectActivity)mContext).setResult(Activity.RESULT_OK, data);
				((TCCommentSelectActivity)mContext).finish();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		
		TextView tvComment;
	}
}
