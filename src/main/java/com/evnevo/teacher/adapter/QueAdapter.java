/*
 * Binds question-and-answer entries to two-text rows, reusing row views through a ViewHolder kept
 * in each row's tag. setData must supply the list before display, because getCount reads it
 * directly.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSQueResult;

import java.util.List;

public class QueAdapter extends BaseAdapter {

	private List<JSQueResult.QueList> queList;

	private LayoutInflater mInflater;

	public QueAdapter(Context context) { 
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return queList.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * The list is held by reference. Call notifyDataSetChanged after replacing or changing it, so
	 * the rows are bound again.
	 */
	public void setData(List<JSQueResult.QueList> queList){
		this.queList = queList;
	}
	
	
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		// Only new rows are inflated and searched for their text views. Recycled rows take their
		// holder back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.user_que_item, null);
			viewHolder.textViewQue = (TextView) view
					.findViewById(R.id.textView1);
			viewHolder.textViewAnswer = (TextView) view
					.findViewById(R.id.textView2);

			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Both texts are set on every call, so a recycled row never keeps the previous entry's
		// question or answer.
		viewHolder.textViewQue.setText(queList.get(position).getcQuestion());
		viewHolder.textViewAnswer.setText(queList.get(position).getcAnswer());
		
		return view;
	}

	private class ViewHolder {
		TextView textViewQue;
		TextView textViewAnswer;
		
	}

}
