/*
 * Binds pick-up and drop-off records from PickupRecordActivity to rows of pickup_child_item. Each
 * row is a sentence naming the child and the relative who handled them, followed by the record's
 * time. The activity passes the list through setData before notifying, and getView chooses the
 * sentence's ending by the record type.
 */
package com.evnevo.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnevo.teacher.PickupRecordActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.ChildRecordList;

import java.util.List;

public class ChildRecordAdapter extends BaseAdapter {

	private List<ChildRecordList> childRecordList;
	private LayoutInflater mInflater;
	private PickupRecordActivity mContext;

	/**
	 * The activity serves as both the stored context and the source of the inflater.
	 */
	public ChildRecordAdapter(PickupRecordActivity context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return childRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<ChildRecordList> childRecordList) {
		this.childRecordList = childRecordList;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and its two text views found; a recycled row reuses the
		// holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pickup_child_item, null);

			holder.textViewContent = (TextView) convertView
					.findViewById(R.id.textView1);

			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while reading the record or setting text is printed and swallowed. The row
		// is still returned, keeping whatever text it held before.
		try {
			ChildRecordList record = childRecordList.get(position);
			String content = "";
			// iType 2 is a pick-up, anything else a drop-off
			if (record.getiType() == 2) {
				// The sentence is the child's name, then 由, then the relationship description,
				// then the ending. A record with iType 2 ends in 接走, and any other type ends in
				// 送到学校.
				content = record.getcUserChiName() + "由"
						+ record.getcRelationshipDesc() + "接走";
			} else {
				content = record.getcUserChiName() + "由"
						+ record.getcRelationshipDesc() + "送到学校";
			}
			holder.textViewContent.setText(content);
			holder.textViewTime.setText(childRecordList.get(position)
					.getcTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView textViewContent;
		private TextView textViewTime;
	}

}
