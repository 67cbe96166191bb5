/*
 * Shows a swipeable full-screen pager of zoomable photos built from the intent extras "name",
 * "path", "type" and "position". With type 2 each path is a local file that is decoded directly.
 * Otherwise each page loads mediaAddr + path + 1280 + "/" + name through DcnImageLoader and
 * meanwhile shows the 150-size copy cached under IMAGE_PATH_M. The download button copies the
 * current page's file into Global.getADDataPath(). A touch override on each PhotoView decides when
 * the ViewPager may take a swipe.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evnevo.teacher.util.ShareMediaUtil;

import dcn.libs.HttpConnection.DcnImageLoader;
import dcn.libs.Utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class KK_PhotoList extends Activity {

	private ViewPager pager;
	private DcnImageLoader dcnImageLoader;
	private int iType;
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The name and path lists are parallel by index, and the page count comes from the path
		// list alone.
		final ArrayList<String> photoName = getIntent().getStringArrayListExtra(
				"name");
		final ArrayList<String> photoPath = getIntent().getStringArrayListExtra(
				"path");
		iType = getIntent().getIntExtra("type", -1);
		int position = getIntent().getIntExtra("position", -1);
		dcnImageLoader = new DcnImageLoader(this, ShareMediaUtil.IMAGE_PATH_H);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kk__photo_list);
		pager = (ViewPager) findViewById(R.id.photoviewpage);
		PagerAdapter adapter = new PagerAdapter(){

			@Override
			public int getCount() {
				return photoPath.size();
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = getView(position);
				view.setId(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View)object);
			}
			private View getView(final int position) {
				View view = View.inflate(KK_PhotoList.this, R.layout.kk_item_photo_list, null);
				// On touch down, the parent is told not to intercept, so the gesture starts on the
				// photo. During a one-finger move the pager may take over once an image edge is
				// reached. For example, with a screen width of 1080 and a rect from -200 to 1500,
				// both tests fail and the photo keeps panning. Once the right edge reaches 1080,
				// the pager can swipe.
				final PhotoView photoView = new PhotoView(KK_PhotoList.this){
					private boolean isfirst =true;
					Rect outRect = new Rect();
					@Override
					public boolean dispatchTouchEvent(MotionEvent event) {
						boolean result  = super.dispatchTouchEvent(event);
						if (event.getAction() ==MotionEvent.ACTION_DOWN) {
						getParent().requestDisallowInterceptTouchEvent(true);
						}
						if (event.getPointerCount() == 1 
								&& (event.getAction() == MotionEvent.ACTION_MOVE)) {
							RectF rectF  = getDisplayRect();
							Log.i("photoview rect   ", rectF.toString()+"\n"+rectF.width()+"\n"+rectF.height()+"\n");
							if (rectF.right <=Global.getScreenWidth(KK_PhotoList.this)||rectF.left>=0) {
								getParent().requestDisallowInterceptTouchEvent(false);
							}else{
								getParent().requestDisallowInterceptTouchEvent(true);
							}
						}
						return result;
					}
					
				};
				// Turns off PhotoView's own edge handling, so the dispatchTouchEvent override
				// alone decides when the pager intercepts.
				photoView.setAllowParentInterceptOnEdge(false);
				photoView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				((RelativeLayout) view).addView(photoView);
				final ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progressbar);
				if (iType == 2) {
					// A missing local file shows the image_missing drawable instead of a decoded
					// bitmap.
					if (new File(photoPath.get(position)).exists()) {
						photoView.setImageBitmap(BitmapFactory
								.decodeFile(photoPath.get(position)));
						
					} else {
						photoView.setImageResource(R.drawable.image_missing);
					}
				} else {
					String url = Global.mediaAddr
							+ photoPath.get(position) + 1280 + "/"
							+ photoName.get(position);
					photoView.setTag(url);
					Bitmap bitmap = dcnImageLoader.loadImage(
							url, new DcnImageLoader.OnImageCallback() {

								@Override
								public void refresh(Bitmap bitmap, String path) {
									if (bitmap != null) {
										progressBar.setVisibility(View.INVISIBLE);
										photoView.setImageBitmap(bitmap);
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
									}
								}
							});
					if (bitmap != null) {
						progressBar.setVisibility(View.INVISIBLE);
						photoView.setImageBitmap(bitmap);
					} else {
						progressBar.setVisibility(View.VISIBLE);
						// The fallback file is named by the MD5 of the same URL built with size
						// 150 instead of 1280.
						Bitmap localBitmap = BitmapFactory
								.decodeFile(ShareMediaUtil.IMAGE_PATH_M
										+ MD5Util
												.createMD5(Global.mediaAddr
														+photoPath.get(position)
														+ 150 + "/"
														+ photoName.get(position)));
						if (localBitmap!=null) {
							photoView.setImageBitmap(localBitmap);
						}else
							Toast.makeText(KK_PhotoList.this, "no bitmap", Toast.LENGTH_SHORT).show();
						
						
						
					}
				}
				Log.i("11111", "addphoto" +
						""+position);
				return view;
			}
			
			
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

		};

		pager.setAdapter(adapter);
		
		pager.setCurrentItem(position);
		findViewById(R.id.btnDownload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int index = pager.getCurrentItem();
						if (iType == 2) { // the local file the page shows
							saveBitmap(photoPath.get(index));
							return;
						}
						// The source is named by the MD5 of the 1280 URL under IMAGE_PATH_H. If
						// the large image has not been written there yet, saveBitmap reports that
						// it is not loaded.
						String path = ShareMediaUtil.IMAGE_PATH_H
								+ MD5Util
										.createMD5(Global.mediaAddr 
												+ photoPath.get(index) + 1280
												+ "/" + photoName.get(index));
						saveBitmap(path);
					}
				});
		findViewById(R.id.buttonBack).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	/**
	 * Copies the whole source into a file named by the current milliseconds. If createNewFile
	 * returns false because the name already exists, it only shows a toast and copies nothing. Any
	 * exception is only printed, so the user then sees no message.
	 */
	private void saveBitmap(String srcFilePath) {
		File srcFile = new File(srcFilePath);
		if (!srcFile.exists()) {
			Toast.makeText(this, "图片未加载完成", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			String destPath = Global.getADDataPath() 
					+ "/"
					+ System.currentTimeMillis()
					+ ".jpg";
			File adfCache = new File(Global.getADDataPath());
			if (!adfCache.exists()) {
				adfCache.mkdirs();
			}
			File destFile = new File(destPath);
			if (!destFile.createNewFile()) {
				Toast.makeText(this, "图片已保存" + destPath, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			FileOutputStream fo = new FileOutputStream(destFile);
			FileInputStream fi = new FileInputStream(srcFile);
			FileChannel in = fi.getChannel();
			FileChannel out = fo.getChannel();
			// Transfers from offset 0 for in.size() bytes, which is the whole source file.
			in.transferTo(0, in.size(), out);
			in.close();
			out.close();
			fi.close();
			fo.close();
			Toast.makeText(this, "图片已保存至" + destPath, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
