/*
 * Feeds an expandable contact list in CommuFragment. Groups come from groupData, and each group's
 * users come from the entry of childData at the same position. Group rows show the group name, and
 * child rows show the user's name and a photo loaded through DcnImageLoader, with a default
 * drawable until a bitmap arrives. Both row types carry a check box whose checked state and
 * drawable follow the model's isCheck, although the box is made invisible when the row is
 * inflated.
 */
package com.evnevo.teacher.adapter;

import android.app.Activity;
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
import com.evnevo.teacher.fragment.CommuFragment;
import com.evnevo.teacher.model.JSUser;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.util.List;

public class CommuAllCantactAdapter extends BaseExpandableListAdapter{

	private List<JSUser.Group> groupData;
	/**
	 * Entry i must hold the users of group i in groupData. If the outer list is empty,
	 * getChildrenCount and getChild report no children for every group.
	 */
	private List<List<JSUser.Group.User>> childData;
	public CommuFragment context;
	private DcnImageLoader dcnImageLoader;
	public CommuAllCantactAdapter(CommuFragment fragment,
			List<JSUser.Group> groupData, List<List<JSUser.Group.User>> childData) {
		context=fragment;
		this.groupData=groupData;
		this.childData=childData;
		// Built from the fragment's activity, so the fragment must be attached when the adapter is
		// constructed.
		dcnImageLoader = new DcnImageLoader(context.getActivity(), ComUtil.IMAGE_PATH, 72, 72, 80, 1);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(childData.size()==0)return 0;
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(childData.size()==0)return null;
		return childData.get(groupPosition).get(childPosition);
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
		// False tells the list that the ids are plain positions, which change when the data
		// changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GViewHolder holder = null; 
		
		if (convertView == null) {
			LayoutInflater li= (LayoutInflater) context.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Inflated against the parent without attaching, so the layout's parameters apply and
			// the list itself adds the view.
			convertView =  li.inflate(R.layout.commu_user_g, parent, false);
			holder = new GViewHolder();
			holder.groupname= (TextView) convertView.findViewById(R.id.groupname);
			holder.g_cb= (CheckBox) convertView.findViewById(R.id.g_cb);
			holder.g_cb.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (GViewHolder)convertView.getTag();
		}
		JSUser.Group group = groupData.get(groupPosition);
		// The box is kept unfocusable so the row still takes the list's clicks. Its state and
		// drawable are set on every bind because a recycled row carries the previous group's look.
		holder.g_cb.setFocusable(false); 
		holder.g_cb.setClickable(true); 
		if(group.isCheck()){
			holder.g_cb.setChecked(true);
			holder.g_cb.setButtonDrawable(R.drawable.d10_2);
		}else{
			holder.g_cb.setChecked(false);
			holder.g_cb.setButtonDrawable(R.drawable.d10_1);
		}
		holder.groupname.setText(group.getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater li= (LayoutInflater) context.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView =  li.inflate(R.layout.commu_user_d, parent, false);
			holder = new CViewHolder();
			holder.user_header= (ImageView) convertView.findViewById(R.id.user_header);
			holder.user_name= (TextView) convertView.findViewById(R.id.user_name);
			holder.c_cb= (CheckBox) convertView.findViewById(R.id.c_cb);
			holder.c_cb.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (CViewHolder)convertView.getTag();
		}
		
		JSUser.Group.User user = childData.get(groupPosition).get(childPosition);
		holder.user_name.setText(user.getcUserChiName());
		holder.user_header.setId(user.getiUserID());
		// Joins the media address, the user's photo path, the 72/ folder and the file name.
		String imageUrl = Global.mediaAddr + user.getcPhotoUrl() +"72/"+ user.getcPhotoFileName(); 
		// The default picture is set first, so a recycled row never shows the previous user's
		// photo while this one loads.
		holder.user_header.setImageResource(R.drawable.d10_3);
		holder.user_header.setId(user.getiUserID());
		final ImageView userHeader = holder.user_header;
		// The tag holds the expected URL so a recycled view ignores stale async results
		if(user.getcPhotoFileName() == null || user.getcPhotoFileName().equals("")){
			// No photo file means no load starts. The tag still changes, to the URL with the user
			// ID appended, replacing the earlier user's URL, so a callback pending from that user
			// no longer matches it.
			holder.user_header.setTag(imageUrl+user.getiUserID());
			userHeader.setImageResource(R.drawable.d10_3);
		}else{
			holder.user_header.setTag(imageUrl);
			// A non-null return is shown at once. The callback sets a bitmap later only if the
			// view's tag still equals the URL it was loaded for.
			Bitmap bitmap2 = dcnImageLoader.loadImage(imageUrl, new DcnImageLoader.OnImageCallback() {
				@Override
				public void refresh(Bitmap bitmap, String imageUrl) {
					if (bitmap != null && userHeader.getTag() != null && userHeader.getTag().equals(imageUrl)) {
						userHeader.setImageBitmap(bitmap);
					}
				}
			});
			if(bitmap2!=null)holder.user_header.setImageBitmap(bitmap2);
		}
		
		// Handled the same way as the group check box: it is unfocusable, and its state and
		// drawable are reset on every bind.
		holder.c_cb.setFocusable(false); 
		holder.c_cb.setClickable(true); 
		if(user.isCheck()){
			holder.c_cb.setChecked(true);
			holder.c_cb.setButtonDrawable(R.drawable.d10_2);
		}else{
			holder.c_cb.setChecked(false);
			holder.c_cb.setButtonDrawable(R.drawable.d10_1);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is selectable, so the list reports clicks on contacts.
		return true;
	}
	
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}
	
	/**
	 * Static holders hold no reference to the adapter; each is stored as its row's tag.
	 */
	static class GViewHolder {
		TextView groupname;
		CheckBox g_cb;
	}
	static class CViewHolder {
		ImageView user_header;
		TextView user_name;
		CheckBox c_cb;
	}
}
