/*
 * Lists parent pickup entries for PickupManageActivity, each with relationship, parent name,
 * mobile number, child name, class, card code and a photo. Two buttons send the bound parent's id
 * to the activity's setStatus, with 1 and 2 respectively. Photos go through one DcnImageLoader
 * built per adapter. The row first shows a default avatar, then a bitmap returned at once or
 * handed later to a callback that checks the view's tag. setData must supply the list before
 * getCount runs.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.PickupManageActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSParentInfoResult;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.net.URLDecoder;
import java.util.List;

public class ParentAdapter extends BaseAdapter {
	private LayoutInflater mInflater; 
	private PickupManageActivity mContext;
	private List<JSParentInfoResult.ParentInfoList> parentDataList;
	DcnImageLoader dcnImageLoader;
	private Context context;
	public ParentAdapter(PickupManageActivity c){
		mContext = c;
		mInflater = LayoutInflater.from(c);
		// Created once in the constructor and shared by all rows. ComUtil.USER_PHOTO_PATH is
		// passed as its path argument.
		dcnImageLoader = new DcnImageLoader(c, ComUtil.USER_PHOTO_PATH, 72, 70, 3);
	}
	public int getCount() {
		return parentDataList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	public void setData(List<JSParentInfoResult.ParentInfoList> parentDataList) {
		this.parentDataList = parentDataList;
	}
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// The holder keeps every row view, and they are looked up only when the row is inflated.
		if(view == null){
			holder = new ViewHolder();
			view = mInflater.inflate( R.layout.pickup_item, null);  
			holder.imageViewMark = (ImageView) view.findViewById(R.id.imageView3);
			holder.imageViewPhoto = (ImageView) view.findViewById(R.id.imageView1);
			holder.textViewRL = (TextView) view.findViewById(R.id.textViewRL);
			holder.textViewPName = (TextView) view.findViewById(R.id.textViewPName);
			holder.textViewPhone = (TextView) view.findViewById(R.id.textView3);
			holder.buttonOk =(Button) view.findViewById(R.id.button1);
			holder.buttonNo =(Button) view.findViewById(R.id.button2);
			holder.textViewName = (TextView) view.findViewById(R.id.textViewName);
			holder.textViewClass = (TextView) view.findViewById(R.id.textViewClass);
			holder.textViewCardNo = (TextView) view.findViewById(R.id.textViewCardNo);
			
	        view.setTag(holder);  
		}else {
			holder = (ViewHolder) view.getTag();
		}
		// Any exception while binding, including one from URLDecoder.decode, is printed, and the
		// row is returned with whatever was set before the failure.
		try{
		holder.textViewRL.setText(parentDataList.get(position).getcRelationshipDesc());
		holder.textViewPName.setText(parentDataList.get(position).getcParentName());
		holder.textViewPhone.setText(parentDataList.get(position).getcMobileNO());
		holder.textViewName.setText(parentDataList.get(position).getcUserChiName());
		holder.textViewClass.setText(parentDataList.get(position).getcClassName());
		holder.textViewCardNo.setText(parentDataList.get(position).getcApplyCardCode());
		// Captured so the buttons act on the parent bound now, even after the row is recycled.
		// They are bound before the photo, so a photo path that fails to decode still leaves them
		// on this parent.
		final JSParentInfoResult.ParentInfoList parentInfo = parentDataList.get(position);

        holder.buttonOk.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
            	mContext.setStatus(parentInfo.getiParentID(), 1);
            }
        });  
        holder.buttonNo.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
            	mContext.setStatus(parentInfo.getiParentID(), 2);
            }
        });  
		//采用加载器设置头像
		final ImageView imageView = holder.imageViewPhoto;
		// The default avatar and the tag are reset first, so a recycled row shows no other
		// parent's photo, and a late photo for another parent is dropped.
		imageView.setImageResource(R.drawable.d10_3);
		imageView.setTag(parentInfo);
		
		// The media address is prefixed to the stored photo path, and the whole string is
		// URL-decoded as UTF-8, so an escape such as %20 becomes a space.
		String fileUrl = URLDecoder.decode(Global.mediaAddr + parentDataList.get(position).getcPhotoUrl(),"UTF-8");
		
		// An empty string skips the load and leaves the default avatar in place.
		if(fileUrl != null && !fileUrl.equals("")){
			Bitmap bmp = dcnImageLoader
					.loadImage(fileUrl,
							new DcnImageLoader.OnImageCallback() {
								@Override
								public void refresh(Bitmap bitmap,
										String mediaName) {
									// This reference test is what enforces the tag set above, so
									// it must stay in step with that setTag call.
									if (imageView.getTag() != parentInfo) {
										return;
									}
									// A null result means no bitmap arrived, so the default avatar
									// is shown again.
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
									} else {
										imageView.setImageResource(R.drawable.d10_3);
									}
								}
							});
			// A bitmap returned directly is shown now. Otherwise the default avatar stays until
			// the callback runs.
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			}
		}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;  
	}
	private class ViewHolder{
		ImageView imageViewMark;
		ImageView imageViewPhoto;
		TextView textViewRL;
		TextView textViewPName;
		TextView textViewPhone;
		Button buttonOk;
		Button buttonNo;
		TextView textViewName;
		TextView textViewClass;
		TextView textViewCardNo;
	}

}
