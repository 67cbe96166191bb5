/*
 * Queries MediaStore once in onCreate and groups the picture rows into ImageBucket objects shown
 * in a list. A tap hands the album's ImageItem list and the remaining select count on to
 * ImageSelectActivity. dataList is filled by loadBuckets before the adapter is built and is not
 * reloaded while the activity lives.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evnevo.teacher.adapter.ImageBucketAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.ImageBucket;
import com.evnevo.teacher.model.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Album picker of PublishedActivity: the device's pictures (MediaStore), grouped by album, newest
 * first. Tapping an album opens ImageSelectActivity with its pictures and the number still
 * allowed (extra "selectnum", passed on from PublishedActivity).
 */
public class ImageBucketActivity extends MyBaseActivity {
	/**
	 * Stays empty when the MediaStore query returns null, in which case the empty view is what
	 * shows.
	 */
	private List<ImageBucket> dataList = new ArrayList<ImageBucket>();
	private int selectnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);

		// Defaults to 0 when the extra is absent and is passed on unchanged to each album.
		selectnum = getIntent().getIntExtra(PublishedActivity.SHOULD_SELECT_NUM, 0);
		loadBuckets();

		ListView listView = (ListView) findViewById(R.id.bucket_list);
		listView.setEmptyView(findViewById(R.id.bucket_empty));
		listView.setAdapter(new ImageBucketAdapter(this, dataList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageBucketActivity.this, ImageSelectActivity.class);
				// The cast holds because loadBuckets always stores an ArrayList in imageList.
				intent.putExtra(ImageSelectActivity.EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				intent.putExtra(PublishedActivity.SHOULD_SELECT_NUM, selectnum);
				startActivity(intent);
			}
		});

		Button btnBack = (Button) findViewById(R.id.bucket_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * One bucket per album (BUCKET_ID), in the order their newest picture comes. The thumbnail path
	 * stays empty: the picker's cache then decodes the picture itself.
	 */
	private void loadBuckets() {
		// The getString indexes below follow this order: 0 id, 1 file path, 2 bucket id, 3 bucket
		// name.
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return;
		}
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				// Rows without a file path are dropped, so they count toward no album.
				if (path == null) {
					continue;
				}
				String bucketId = cursor.getString(2);
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = path;
				bucket.imageList.add(item);
				// Updated on every add, so after the loop count equals the album's list size.
				bucket.count = bucket.imageList.size();
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
		dataList.addAll(buckets.values());
	}
}
