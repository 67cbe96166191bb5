/*
 * Common base for the expandable list adapters: it keeps the group list and a parallel list of
 * child lists, and it derives the counts and items from them. mChildData.get(g) must hold the
 * children of mGroupData.get(g), so both lists need the same length and order.
 */
package com.evnevo.teacher.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Expandable list adapter over groups mGroupData and, per group, the children mChildData;
 * subclasses supply getGroupView and getChildView. Without data the list is empty.
 */
public abstract class MyBaseExpandableListAdapter<G, C> extends BaseExpandableListAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<G> mGroupData;
	protected List<List<C>> mChildData;

	public MyBaseExpandableListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Both lists are kept as given and nothing is notified; the caller refreshes the view.
	 */
	public void setData(List<G> groupData, List<List<C>> childData) {
		mGroupData = groupData;
		mChildData = childData;
	}

	@Override
	public int getGroupCount() {
		return mGroupData == null ? 0 : mGroupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Needs a child list for each group position; a group with no children needs an empty
		// list, not null.
		return mChildData == null ? 0 : mChildData.get(groupPosition).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the position within its group, so two groups share ids;
		// hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so child click listeners are called for all rows.
		return true;
	}
}
