/*
 * Feeds a list view with record entries. New rows are inflated from record_item, and old rows are
 * reused through a ViewHolder kept in the row's tag. setData stores the list by reference, and
 * notifyDataSetChanged starts a fresh bind of the rows.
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
import com.evnevo.teacher.model.JSRecordResult;

import java.util.List;

/**
 * Rows show a record's date and its fAMInTemp value. setData must come before display, because
 * getCount reads recordList directly.
 */
public class RecordAdapter extends BaseAdapter {

	List<JSRecordResult.RecordList> recordList;

	private RecordFragment context;
	LayoutInflater mInflater;

	public RecordAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return recordList.size();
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
	 * The list is stored by reference, not copied. Later changes appear only after
	 * notifyDataSetChanged.
	 */
	public void setData(List<JSRecordResult.RecordList> recordList) {
		this.recordList = recordList;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		// A new row looks up its image, two text views and two buttons once. A recycled row takes
		// its holder back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.record_item, null);
			viewHolder.imageViewMark = (ImageView) view
					.findViewById(R.id.imageView3);
			viewHolder.textViewName = (TextView) view
					.findViewById(R.id.textView1);
			viewHolder.textViewStatus = (TextView) view
					.findViewById(R.id.textView2);
			viewHolder.buttonOk = (Button) view.findViewById(R.id.button1);
			viewHolder.buttonNo = (Button) view.findViewById(R.id.button2);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// String.valueOf turns each value into text before setText. If a value were an int,
		// setText(int) would instead treat it as a string resource id.
		viewHolder.textViewName.setText(String.valueOf(recordList.get(position)
				.getcDate()));
		viewHolder.textViewStatus.setText(String.valueOf(recordList.get(
				position).getfAMInTemp()));

		return view;
	}

	private class ViewHolder {
		ImageView imageViewMark;
		TextView textViewName;
		TextView textViewStatus;
		Button buttonOk;
		Button buttonNo;
	}
}
