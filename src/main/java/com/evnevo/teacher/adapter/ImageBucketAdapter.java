/*
 * Lists image buckets (albums), each row showing the bucket name, its image count and the first
 * image's thumbnail. The thumbnail loads through a KKBitmapCache created with the activity. Row
 * views are recycled through a tag holder, and the selection marker in the layout is always
 * hidden.
 */
package com.evnevo.teacher.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.model.ImageBucket;
import com.evnevo.teacher.util.KKBitmapCache;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();

	Activity activity;
	List<ImageBucket> dataList;
	KKBitmapCache cache;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		activity = act;
		dataList = list;
		cache = new KKBitmapCache(activity);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows instead of failing.
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(activity, R.layout.item_image_bucket, null);
			holder.iv = (ImageView) view.findViewById(R.id.image);
			holder.selected = (ImageView) view.findViewById(R.id.isselected);
			holder.name=(TextView) view.findViewById(R.id.name);
			holder.count=(TextView) view.findViewById(R.id.count);
			holder.selected.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		ImageBucket item = dataList.get(position);
		holder.count.setText(item.count+"");
		holder.name.setText(item.bucketName);
		// The bucket's first image gives both a thumbnail path and the source image path, and the
		// cache chooses how to fill the view. An empty bucket clears the image so a recycled row
		// does not show another bucket's picture.
		if (item.imageList != null && item.imageList.size() > 0) {
			String path = item.imageList.get(0).thumbnailPath;
			String sourcePath = item.imageList.get(0).imagePath;
			cache.displayBmp(holder.iv, path, sourcePath);
		} else {
			holder.iv.setImageBitmap(null);
			Log.e(TAG, "no images in bucket " + item.bucketName);
		}

		return view;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView name;
		private TextView count;
	}
}
