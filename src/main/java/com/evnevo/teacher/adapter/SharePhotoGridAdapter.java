/*
 * Fills a photo grid from SharePhotoList items, loading them either from local files or from the
 * server. Taps go back to an OpenSharePhoto listener together with the whole list and the
 * position. The constructor stores the list through setData, and getView reads it by position. In
 * network mode each thumbnail URL is kept in the image view's tag, so a loaded bitmap is applied
 * only to a view that still shows that URL.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.OpenSharePhoto;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.SharePhotoList;
import com.evnevo.teacher.util.ShareMediaUtil;
import com.evnevo.teacher.util.ThumbUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.File;
import java.util.List;

public class SharePhotoGridAdapter extends BaseAdapter {
	 private LayoutInflater mInflater;
	 private List<SharePhotoList> sharePhotoList;
	 public Context mContext;
	 private OpenSharePhoto openlistener;
	 DcnImageLoader dcnImageLoader;
	 private int mPhotoType;
		
     public SharePhotoGridAdapter(Context context, OpenSharePhoto openlistener, 
    		 List<SharePhotoList> sharePhotoList, int photoType) {
        this.mContext = context;
    	this.openlistener = openlistener;
    	mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	dcnImageLoader = new DcnImageLoader(mContext, ShareMediaUtil.IMAGE_PATH_M, 150, 150, 80, 1);
    	this.mPhotoType = photoType;  //标识 1 从网络读取图片  2 从本地读取图片
    	// setData is called here, so getCount has the constructor's list from the start.
    	setData(sharePhotoList);
     }
	
	@Override
	public int getCount() {
		return sharePhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<SharePhotoList> sharePhotoList){
		this.sharePhotoList = sharePhotoList;
	}
	
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (view == null) {
			viewHolder = new ViewHolder();  
			// Inflating with a null root and attachToRoot false returns the row itself,
			// unattached; the grid adds it.
			view = LayoutInflater.from(mContext).inflate(R.layout.photo_list_item, null,
					false);
			viewHolder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// A null list leaves the row as it was, including any image from its last use.
		if (sharePhotoList != null) {
			if (mPhotoType == 2) {
				final SharePhotoList photo = sharePhotoList.get(position);
				if (viewHolder.imageView1 != null) {
					// In local mode cFileName holds a full file path. A file that does not exist
					// shows the image_missing drawable.
					File file = new File(photo.getcFileName());
					if (file.exists()) {
						Bitmap photoBm = ThumbUtil.getimage(photo.getcFileName());
						viewHolder.imageView1.setImageBitmap(photoBm);
						viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The listener receives the tapped item, the full list and the
								// position.
								openlistener.openLocalSharePhoto(photo, sharePhotoList, position);
							}
						});
					} else {
						viewHolder.imageView1.setImageResource(R.drawable.image_missing);
					}
				}
			} else {			
				final SharePhotoList photo = sharePhotoList.get(position);
				if (viewHolder.imageView1 != null) {
					// For a cFileUrl of "u/" and a cFileName of "b.jpg" this builds mediaAddr +
					// "u/150/b.jpg".
					String urlStr = Global.mediaAddr + photo.getcFileUrl() + "150/" + photo.getcFileName();
					
					viewHolder.imageView1.setTag(urlStr);
					final ImageView imageView1 = viewHolder.imageView1;
					Bitmap bmp = dcnImageLoader.loadImage(urlStr,
							new DcnImageLoader.OnImageCallback() {
								@Override
								public void refresh(Bitmap bitmap, String imgurl) {
									// A bitmap is applied only while the view's tag still equals
									// its URL. A null result sets the image_missing drawable.
									if (bitmap != null) {
										if (imageView1.getTag() != null && imageView1.getTag().equals(imgurl))
										imageView1.setImageBitmap(bitmap);
									} else {
										imageView1.setImageResource(R.drawable.image_missing);
									}
								}
							});
					// A non-null return is shown at once; otherwise the image arrives through the
					// callback.
					if (bmp != null) {
						imageView1.setImageBitmap(bmp);
					}
					
					viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Network taps go to openSharePhoto, while local ones go to
							// openLocalSharePhoto.
							openlistener.openSharePhoto(photo, sharePhotoList, position);
						}
					});
				}
			}
		}
		
		return view;
	}

	private class ViewHolder {
		ImageView imageView1;
	}

}
