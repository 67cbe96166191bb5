/*
 * Shows shareable images, each row holding a picture and a share button. The data, inflater and
 * context come from MyBaseAdapter's mDataList, mInflater and mContext. Each URL loads through
 * DcnImageLoader, with the view tagged by its URL so a result meant for an earlier item is
 * dropped. Tapping share opens a share panel that offers the WEIXIN and WEIXIN_CIRCLE targets with
 * the item's image URL.
 */
package com.evnevo.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.common.CommFunc;
import com.evnevo.teacher.common.MyBaseAdapter;
import com.evnevo.teacher.model.CommImage;
import com.evnevo.teacher.util.ShareMediaUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import dcn.libs.HttpConnection.DcnImageLoader;

import xs.Utils.MD5Util;

public class ShareImageAdapter extends MyBaseAdapter<CommImage> {
	private DcnImageLoader mImageLoader;
	
	public ShareImageAdapter(Context context) {
		super(context);
		mImageLoader = new DcnImageLoader(context, ShareMediaUtil.IMAGE_PATH_H, 500, 500, 80, 1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.item_share_image, null);
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
			viewHolder.btnShare = (Button) convertView.findViewById(R.id.btnShare);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}	

		try {
			// With no list set, the row is returned with only its views looked up.
			if (mDataList != null) {
				final CommImage item = mDataList.get(position);
				final ImageView iv = viewHolder.imgView;
				
				String url = item.getUrl();
				// The tag keeps the URL this recycled row now shows, so a late result for another
				// item is dropped.
				iv.setTag(url);
				// When the URL fails CommFunc.isNotEmptyString, no load starts and the
				// missing-image drawable is shown.
				if (CommFunc.isNotEmptyString(url)) {
					Bitmap bmp = mImageLoader.loadImage(url,
							new DcnImageLoader.OnImageCallback() {
								@Override
								public void refresh(Bitmap bitmap,
										String imageUrl) {
									if (!imageUrl.equals(iv.getTag())) {
										return;
									}
									if (bitmap != null) {
										iv.setImageBitmap(bitmap);
									} else {
										iv.setImageResource(R.drawable.image_missing);
									}
								}
							});
					// A non-null return is shown at once; otherwise the image arrives through the
					// callback.
					if (bmp != null) {
						iv.setImageBitmap(bmp);
					}
				} else {
					iv.setImageResource(R.drawable.image_missing);
				}
				
				// A new listener is set on each bind, so a recycled button always shares the item
				// its row now shows.
				viewHolder.btnShare.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String filePathName = ShareMediaUtil.IMAGE_PATH_H + MD5Util.createMD5(item.getUrl());
						UMImage image = new UMImage(mContext, item.getUrl());
						// mContext must be an Activity for this cast to succeed. The panel is
						// given the remote URL of the image.
						new ShareAction((Activity) mContext)
						.withText("学习分享")
						.withMedia(image)
						.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(null)
						.open();
					}
				});
			}
		} catch (Exception ex) {
			// Any binding error is printed, and the row is returned as far as it was filled.
			ex.printStackTrace();
		}		
		return convertView;

	}

	private class ViewHolder {
		ImageView imgView;
		Button btnShare;
	}
}
