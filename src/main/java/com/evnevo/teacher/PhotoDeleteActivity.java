/*
 * Shows a list of image paths as swipeable full-screen pages, lets the user delete the current
 * one, and reports the remaining paths back to PublishedActivity when leaving. The paths and the
 * starting index come from the launching intent, and the same ArrayList object backs both the
 * activity and MyPageAdapter, so a removal is seen by the adapter at once. Each path gets one
 * cached ImageView whose bitmap is loaded off the UI thread by Getimagetask. Leaving through back
 * or by deleting the last image goes through postintentandfinish, which picks one of three
 * outcomes.
 */
package com.evnevo.teacher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.util.LoadImgUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoDeleteActivity extends MyBaseActivity {
	private ViewPager pager;
	public int max;
	public Map<String, Bitmap> bmp = new HashMap<String, Bitmap>();
	RelativeLayout photo_relativeLayout;
	public static final String PATHLIST = "pathlist";
	private ArrayList<String> pathlist;
	private MyPageAdapter adapter;
	private int memClass;
	private int count;
	private boolean hasdelete;
	protected static final String ISDELETEALL = "isdeleteall";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes, so this is one eighth of the app's heap limit in bytes,
		// e.g. 64 MB gives 64 * 1024 * 1024 / 8 = 8388608.
		memClass = activityManager.getMemoryClass() * 1024 * 1024 / 8;
		Intent intent = getIntent();
		int currentnum = intent.getIntExtra("ID", 0);
		pathlist = intent.getStringArrayListExtra(PublishedActivity.SHOWIMAGLIST);
		pager = (ViewPager) findViewById(R.id.viewpager);
		findViewById(R.id.photo_relativeLayout).setBackgroundColor(0x70000000);
		Button delbutton = (Button) findViewById(R.id.photo_bt_del);
		delbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With one page or fewer left, deleting empties the list and leaves at once, which
				// postintentandfinish reports as delete-all.
				if (adapter.getCount()<=1) {
					pathlist.clear();
					postintentandfinish();
				}else{
					hasdelete=true;
					// The index is read before removal. Because the adapter holds this same list,
					// getCount below already returns the reduced size.
					count=pager.getCurrentItem();
					// Detaching every page makes the pager rebuild them from the shortened list.
					// This works with getItemPosition returning POSITION_NONE.
					pager.removeAllViews();
					pathlist.remove(count);
					// Example: five pages, current index 4 deleted, so the new count is 4 and 4 >
					// 4 is false, so setCurrentItem(4) is requested.
					pager.setCurrentItem(count>adapter.getCount()? count-1 : count);
					adapter.notifyDataSetChanged();
				}
			}
		});
		adapter = new MyPageAdapter(pathlist);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentnum);
	}

	
	
	
	
	/**
	 * Back is consumed (returns true) so the default handling does not run. postintentandfinish
	 * finishes the activity itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			postintentandfinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Three exits: an empty list, a list after at least one delete, or no change, which only sets
	 * RESULT_CANCELED and sends no intent.
	 */
	private void postintentandfinish() {
		// An emptied list is reported with the isdeleteall flag instead of a path list, to the same
		// PublishedActivity (CLEAR_TOP, as below).
		if (pathlist.isEmpty()) {
			startActivity(new Intent(PhotoDeleteActivity.this,PublishedActivity.class).putExtra(ISDELETEALL, true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}else {
			// hasdelete is set only by the delete button, so merely browsing never resends the
			// path list.
			if (hasdelete) {
				Intent intent = new Intent(PhotoDeleteActivity.this,PublishedActivity.class);
				intent.putStringArrayListExtra(PhotoDeleteActivity.PATHLIST, pathlist);
				// CLEAR_TOP reuses an existing PublishedActivity in the task and closes the
				// activities above it, rather than stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
	
	/**
	 * Pages are built lazily per path and kept in imagemap, so swiping back to a page reuses its
	 * view instead of decoding the image again.
	 */
	class MyPageAdapter extends PagerAdapter {
		private List<String> imagePaths;
		public MyPageAdapter(List<String> imagePaths) {
			this.imagePaths = imagePaths;
		}
		@Override
		public int getCount() {
			// A missing extra (null list) yields zero pages instead of a NullPointerException.
			return imagePaths == null ? 0 : imagePaths.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached. Its imagemap entry stays, so it can be re-added later.
			container.removeView(imagemap.get(imagePaths.get(position
					% imagePaths.size())));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String imagePath = imagePaths.get(position % imagePaths.size());
			// The cache is keyed by path, so two equal paths in the list would share one view.
			if (!imagemap.containsKey(imagePath)) {
				View viewimg = initimageview(imagePath);
				imagemap.put(imagePath, viewimg);
			}
			container.addView(imagemap.get(imagePath));
			return imagemap.get(imagePath);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is reported as changed, so after a removal shifts indexes all pages are
			// recreated from their new positions.
			return POSITION_NONE;
		}

		private Map<String, View> imagemap = new HashMap<String, View>();

		private ImageView initimageview(String imgpath) {
			ImageView imageView = new ImageView(PhotoDeleteActivity.this);
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			new Getimagetask(imageView).execute(imgpath);
			return imageView;
		}
	}

	/**
	 * Loads a resized bitmap in the background and sets it on the given view on the UI thread.
	 */
	public class Getimagetask extends AsyncTask<String, Integer, Bitmap> {
		ImageView imageView;

		Getimagetask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			try {
				bmp = LoadImgUtil.revisionImageSize(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);
			super.onPostExecute(result);
		}
	}
}
