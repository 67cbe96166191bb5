/*
 * Shows photos from two parallel lists, photoName and photoPath, read at the same position. When
 * iType is 2, each path is a local file decoded through ThumbUtil. Otherwise path and name form a
 * server URL: the "500/" image loads through DcnImageLoader with a progress bar, and a tap opens
 * ImageViewActivity on the "1280/" image. In this network branch the image view's tag holds the
 * current URL, and the loader callback ignores results for any other URL.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.ImageViewActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.util.ShareMediaUtil;
import com.evnevo.teacher.util.ThumbUtil;

import dcn.libs.HttpConnection.DcnImageLoader;
import dcn.libs.Utils.MD5Util;

import java.io.File;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter {
	 private LayoutInflater mInflater;
	 /**
	  * photoPath must hold at least as many entries as photoName, because getCount uses
	  * photoName's size and getView reads both lists at the same position.
	  */
	 List<String> photoName;
	 List<String> photoPath;
	 Context context;
	 /**
	  * A value of 2 selects local files; any other value selects network images.
	  */
	 int iType;
	 DcnImageLoader dcnImageLoader;
		
     public PhotoListAdapter(Context context,   List<String> photoName,  List<String> photoPath, int iType) {
        this.context = context;
    	mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.photoName = photoName;
    	this.photoPath = photoPath;
    	this.iType = iType;
    	dcnImageLoader = new DcnImageLoader(context, ShareMediaUtil.IMAGE_PATH_H);
     }

	@Override
	public int getCount() {
		return photoName.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	 
	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		// Rows are reused without a holder, so the child views are looked up again on every call.
		if (view == null) {
			view = mInflater.inflate(R.layout.image_view_item, null);
		}

		final ProgressBar progressBar1 = (ProgressBar) view
				.findViewById(R.id.progressBar1);
		// For a path "p/" and a name "a.jpg" this gives mediaAddr + "p/500/a.jpg". Only the
		// network branch loads this URL.
		String urlStr = Global.mediaAddr + photoPath.get(position) + "500/"
				+ photoName.get(position);

		final ImageView imageView = (ImageView) view
				.findViewById(R.id.img_view);
		if (iType == 2) {

			// In this mode photoPath holds a file path. A file that does not exist shows the
			// image_missing drawable.
			File file = new File(photoPath.get(position));
			if (file.exists()) {
				imageView
						.setImageBitmap(ThumbUtil.getimage(photoPath.get(position)));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ImageViewActivity.class);
						// The viewer is given the local path as "image", with type "local".
						intent.putExtra("image", photoPath.get(position));
						intent.putExtra("type", "local");

						context.startActivity(intent);
					}
				});
			} else {
				imageView.setImageResource(R.drawable.image_missing);
			}

		} else {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer gets the larger "1280/" URL. "showImage" names a file in the
					// directory this adapter's loader was created with, keyed by the MD5 of the
					// "500/" URL the row loads.
					String urlStr1 = Global.mediaAddr + photoPath.get(position)
					 + "1280/" + photoName.get(position);
					Intent intent = new Intent(context, ImageViewActivity.class);
	
					intent.putExtra("image", urlStr1);
					intent.putExtra("type", "http");
					String md5 = MD5Util.createMD5(Global.mediaAddr + photoPath.get(position) + "500/"
							+ photoName.get(position));
					intent.putExtra("showImage", ShareMediaUtil.IMAGE_PATH_H + md5);
	
					context.startActivity(intent);
				}
			});
	
			// The tag is set before loadImage, so the callback can compare it with the URL it
			// reports.
			imageView.setTag(urlStr);
			Bitmap bmp = dcnImageLoader.loadImage(urlStr,
					new DcnImageLoader.OnImageCallback() {
						@Override
						public void refresh(Bitmap bitmap,
								String imageUrl) {
							// A late result for a URL this recycled view no longer shows is
							// dropped. A null bitmap keeps the spinner visible rather than
							// showing a placeholder.
							if (!imageUrl.equals(imageView.getTag())) {
								return;
							}
							if (bitmap != null) {
								progressBar1.setVisibility(View.INVISIBLE);
								imageView.setImageBitmap(bitmap);
							} else {
								progressBar1.setVisibility(View.VISIBLE);
							}
						}
					});
	
			// A ready bitmap hides the spinner. Otherwise the spinner stays visible until the
			// callback delivers an image.
			if (bmp != null) {
				progressBar1.setVisibility(View.INVISIBLE);
				imageView.setImageBitmap(bmp);
			} else {
				progressBar1.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

}
