/*
 * Common base for the list adapters: it keeps the context, an inflater and the data list, and it
 * derives the count and items from that list.
 */
package com.evnevo.teacher.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mDataList; subclasses supply getView. Without data the list is empty.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDataList;

	public MyBaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<T> dataList) {
		// The list is kept as given, and nothing is notified here; a list already on screen needs
		// notifyDataSetChanged afterwards.
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public T getItem(int position) {
		// Assumes data is set; with mDataList null this throws, although getCount reports 0 then.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever the list order changes.
		return position;
	}
}
