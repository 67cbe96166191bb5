package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSUser;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.util.List;

/**
 * Expandable list of contact groups and their users. childData runs parallel to groupData, so
 * child list i holds the users of group i.
 */
public class TongxunluAdapter extends BaseExpandableListAdapter {
	private List<JSUser.Group> groupData;
	private List<List<JSUser.Group.User>> childData;
	public Context context;
	private DcnImageLoader dcnImageLoader;
	private LayoutInflater inflater;

	public TongxunluAdapter(Context context, List<JSUser.Group> group_list,
			List<List<JSUser.Group.User>> child_list) {
		this.context = context;
		this.groupData = group_list;
		this.childData = child_list;
		// One loader serves every row, so images cached for one row are reused when another row
		// asks for the same URL.
		dcnImageLoader = new DcnImageLoader(context, ComUtil.IMAGE_PATH, 72,72,
                80, 1);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty childData means no group has children. Otherwise childData must hold a list for
		// every group position, or get() throws.
		return childData.size() == 0 ? 0 : childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null while childData is empty, matching the zero child count above.
		return childData.size() == 0 ? null : childData.get(groupPosition)
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	static class GViewHolder {
		TextView groupname;
		CheckBox g_cb;
	}

	@Override
	public View getGroupView(final int groupPosition,
			boolean isExpanded, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		JSUser.Group group = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.commu_user_g, parent, false);
			holder = new GViewHolder();
			holder.groupname = (TextView) convertView
					.findViewById(R.id.groupname);
			holder.g_cb = (CheckBox) convertView.findViewById(R.id.g_cb);
			// The checkbox stays hidden, but its checked state and drawable are still refreshed on
			// every bind.
			holder.g_cb.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		group = groupData.get(groupPosition);
		// An unfocusable checkbox lets the row itself keep receiving clicks.
		holder.g_cb.setFocusable(false);
		holder.g_cb.setClickable(true);
		// Both branches set state and drawable, because a recycled view still shows the previous
		// group's values.
		if (group.isCheck()) {
			holder.g_cb.setChecked(true);
			holder.g_cb.setButtonDrawable(R.drawable.d10_2);
		} else {
			holder.g_cb.setChecked(false);
			holder.g_cb.setButtonDrawable(R.drawable.d10_1);
		}

		holder.groupname.setText(group.getGroupName());
		return convertView;
	}

	static class CViewHolder {
		ImageView user_header;
		TextView user_name;
		CheckBox c_cb;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CViewHolder holder = null;
		JSUser.Group.User user = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.commu_user_d, parent, false);
			holder = new CViewHolder();
			holder.user_header = (ImageView) convertView
					.findViewById(R.id.user_header);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.c_cb = (CheckBox) convertView.findViewById(R.id.c_cb);
			holder.c_cb.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (CViewHolder) convertView.getTag();
		}
		user = childData.get(groupPosition).get(childPosition);
		holder.user_name.setText(user.getcUserChiName());

		holder.user_header.setId(user.getiUserID());
		// The URL is mediaAddr, then the photo path, then "72/", then the file name.
		final String imageurl = Global.mediaAddr + user.getcPhotoUrl() + "72/"+ user.getcPhotoFileName();
		// The placeholder goes in first, so a recycled view never shows the previous user's photo
		// while loading.
		holder.user_header.setImageResource(R.drawable.d10_3);
		holder.user_header.setId(user.getiUserID());
		ImageView v = holder.user_header;

		if (user.getcPhotoFileName() != null && !user.getcPhotoFileName().equals("")) {
			// The tag records which URL this view currently wants. The callback draws only a
			// bitmap whose url equals the tag, so a late result for a recycled row is dropped.
			holder.user_header.setTag(imageurl);
			Bitmap bmp = dcnImageLoader.loadImage(imageurl
					, new DcnImageLoader.OnImageCallback() {
						@Override
						public void refresh(Bitmap bit, String url) {
							ImageView
									imageView = v;
							if (bit == null || imageView.getTag() == null
									|| !imageView.getTag().equals(url)) {
							} else {
								imageView.setImageBitmap(bit);
							}
						}
					});
			// A non-null return is an immediate hit. Otherwise the placeholder stays until the
			// callback delivers.
			if (bmp != null) {
				holder.user_header.setImageBitmap(bmp);
			} else {
				v.setImageResource(R.drawable.d10_3);
			}
		} else {
			// With no photo, the tag is changed to the URL plus the user id, so a pending callback
			// for this view no longer matches it.
			holder.user_header.setTag(imageurl + user.getiUserID());
			v.setImageResource(R.drawable.d10_3);
		}
		holder.c_cb.setFocusable(false);
		holder.c_cb.setClickable(true);
		if (user.isCheck()) {
			holder.c_cb.setChecked(true);
			holder.c_cb.setButtonDrawable(R.drawable.d10_2);
		} else {
			holder.c_cb.setChecked(false);
			holder.c_cb.setButtonDrawable(R.drawable.d10_1);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
