/*
 * Backs an expandable list of user groups whose rows carry checkboxes for picking users. The group
 * data, child data and inflater come from MyBaseExpandableListAdapter. getGroupView and
 * getChildView each bind a recycled row, draw the checkbox from the model's select flag and
 * install a click listener. That listener writes the new state into the model and calls
 * notifyDataSetChanged, so every row is redrawn from it. Ticking a group sets all its users,
 * ticking a user recomputes its group's flag, and child rows load user photos through one
 * DcnImageLoader per adapter.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.common.CommFunc;
import com.evnevo.teacher.common.MyBaseExpandableListAdapter;
import com.evnevo.teacher.model.User;
import com.evnevo.teacher.model.UserGroup;
import com.evnevo.teacher.util.ComUtil;
import com.evnevo.teacher.util.RoundedImageView;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.util.List;

public class UserSelectAdapter extends MyBaseExpandableListAdapter<UserGroup, User> {
	private DcnImageLoader mImageLoader;
	public UserSelectAdapter(Context context) {
		super(context);
		mImageLoader = new DcnImageLoader(context, ComUtil.USER_PHOTO_PATH, 72, 72, 80, 1);
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.item_usergroup, parent, false);
			holder.txtGroupName = (TextView) convertView.findViewById(R.id.txtGroupName);
			holder.cbGroup = (CheckBox) convertView.findViewById(R.id.cbGroup);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Binding is skipped while no group data is set, leaving the recycled row unchanged.
		if(mGroupData != null) {
			UserGroup group = mGroupData.get(groupPosition);
			holder.txtGroupName.setText(group.getGroupName());
			// d10_2 is the ticked drawable and d10_1 the unticked one; both the state and the
			// drawable are set every time because recycled rows keep the previous row's values.
			if(group.isSelect() == true) {
				holder.cbGroup.setChecked(true);
				holder.cbGroup.setButtonDrawable(R.drawable.d10_2);
			} else {
				holder.cbGroup.setChecked(false);
				holder.cbGroup.setButtonDrawable(R.drawable.d10_1);
			}
			holder.cbGroup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When onClick runs the CheckBox has already toggled, so isChecked is the new
					// state, which is copied to the group and to each of its users.
					CheckBox cb = (CheckBox)v;
					boolean isChecked = cb.isChecked();
					if(isChecked) {
						cb.setButtonDrawable(R.drawable.d10_2);
					} else {
						cb.setButtonDrawable(R.drawable.d10_1);
					}
					mGroupData.get(groupPosition).setSelect(isChecked);
					List<User> item = mChildData.get(groupPosition);
					for(int i = 0; i < item.size(); i++) {
						mChildData.get(groupPosition).get(i).setSelect(isChecked);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.item_user, parent, false);
			holder.imgUserPhoto = (RoundedImageView) convertView.findViewById(R.id.imgUserPhoto);
			holder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			holder.cbUser = (CheckBox) convertView.findViewById(R.id.cbUser);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		if(mChildData != null) {
			User user = mChildData.get(groupPosition).get(childPosition);
			holder.txtUserName.setText(user.getcUserChiName());
			final ImageView iv = holder.imgUserPhoto;
			String photoUrl = user.getPhotoUrl();
			// The tag keeps the URL this recycled row now shows, so a late callback for another
			// user's photo is dropped.
			iv.setTag(photoUrl);
			// A URL that is empty or missing shows the default picture d10_3 at once.
			if(CommFunc.isNotEmptyString(photoUrl)) {
				Bitmap bmp = mImageLoader.loadImage(photoUrl, new DcnImageLoader.OnImageCallback() {
					
					@Override
					public void refresh(Bitmap loadedBitmap, String picUrl) {
						if(!picUrl.equals(iv.getTag())) {
							return;
						}
						if(loadedBitmap != null) {
							iv.setImageBitmap(loadedBitmap);
						} else {
							iv.setImageResource(R.drawable.d10_3);
						}
					}
				});
				// A bitmap returned directly is shown now; otherwise the callback shows the loaded
				// bitmap, or d10_3 when loading gives none.
				if(bmp != null) {
					iv.setImageBitmap(bmp);
				}
			} else {
				iv.setImageResource(R.drawable.d10_3);
			}
			if(user.isSelect() == true) {
				holder.cbUser.setChecked(true);
				holder.cbUser.setButtonDrawable(R.drawable.d10_2);
			} else {
				holder.cbUser.setChecked(false);
				holder.cbUser.setButtonDrawable(R.drawable.d10_1);
			}
			holder.cbUser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox)v;
					boolean isChecked = cb.isChecked();
					// The user's flag is saved first so the loop below sees it.
					mChildData.get(groupPosition).get(childPosition).setSelect(isChecked);
					// For example, in a group of three users with two already ticked, ticking the
					// third makes the loop find no unticked user, so the group is marked.
					// Unticking any user clears the group flag.
					if(isChecked) {
						cb.setButtonDrawable(R.drawable.d10_2);
						// the group is selected only when every child in it is selected
						boolean flag = true;
						for(User user : mChildData.get(groupPosition)) {
							if(user.isSelect() == false) {
								flag = false;
								break;
							}
						}
						if(flag == true) {
							mGroupData.get(groupPosition).setSelect(true);
						} else {
							mGroupData.get(groupPosition).setSelect(false);
						}
					} else {
						cb.setButtonDrawable(R.drawable.d10_1);
						mGroupData.get(groupPosition).setSelect(false);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Row view caches stored in each group or child convertView's tag.
	 */
	private class GroupViewHolder {
		TextView txtGroupName;
		CheckBox cbGroup;
	}
	
	private class ChildViewHolder {
		RoundedImageView imgUserPhoto;
		TextView txtUserName;
		CheckBox cbUser;
	}
}
