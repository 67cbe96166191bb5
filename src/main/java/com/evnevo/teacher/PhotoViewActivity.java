/*
 * Views and deletes the bitmaps held in the static list FabuGonggaoActivity.contentimglist, one
 * ImageView per entry in the same order. Deleting removes the current index from both the local
 * view list and that shared static list, so the caller sees the removal directly. currentnum
 * follows the selected page through pageChangeListener. Every exit path sets RESULT_OK with a
 * "need" extra that becomes true once any image was deleted.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

/*
 * 照片查看页面
 */
public class PhotoViewActivity extends MyBaseActivity {
	private ViewPager pager;
	private int currentnum;
	RelativeLayout photo_relativeLayout;
	public int max;
	/**
	 * Stays null when contentimglist is empty, in which case the adapter reports zero pages.
	 */
	private ArrayList<View> imglist = null;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();
	private MyPageAdapter adapter;
	private boolean needrefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		photo_relativeLayout.setBackgroundColor(0x70000000);
		pager = (ViewPager) findViewById(R.id.viewpager_contentimg);
		pager.setOnPageChangeListener(pageChangeListener);
		for (int i = 0; i < FabuGonggaoActivity.contentimglist.size(); i++) {
			initListViews(FabuGonggaoActivity.contentimglist.get(i)
					.getBitmap());
		}
		adapter = new MyPageAdapter(imglist);
		pager.setAdapter(adapter);
		// A missing "currentnum" extra opens the first page.
		int id = getIntent().getIntExtra("currentnum", -1);
		if (id == -1) {
			currentnum = 0;
		} else {
			currentnum = id;
		}
		pager.setCurrentItem(currentnum);
		// 退出按钮
		Button exitButton = (Button) findViewById(R.id.photo_bt_exit);
		exitButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dowhentuichu(needrefresh);
				PhotoViewActivity.this.finish();
			}
		});
		Button delbtn = (Button) findViewById(R.id.photo_bt_del);
		delbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				needrefresh = true;
				// The last image is handled by leaving, because a zero size would make position %
				// size in the adapter divide by zero.
				if (imglist.size() == 1) {
					imglist.remove(currentnum);
					// Both lists are removed at the same index to keep them aligned, since index i
					// in imglist shows entry i of contentimglist.
					FabuGonggaoActivity.contentimglist.remove(currentnum);
					dowhentuichu(needrefresh);
					PhotoViewActivity.this.finish();
				} else {
					pager.removeAllViews();
					imglist.remove(currentnum);
					FabuGonggaoActivity.contentimglist.remove(currentnum);
					// Passing the same list is still needed, because the adapter caches size and
					// only recomputes it in the constructor and setListViews.
					adapter.setListViews(imglist);
					adapter.notifyDataSetChanged();
				}
			}
		});
		// 完成按钮
		Button completeButton = (Button) findViewById(R.id.photo_bt_enter);
		completeButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dowhentuichu(needrefresh);
				PhotoViewActivity.this.finish();
			}
		});
	}

	private void initListViews(Bitmap bitmap) {
		if (imglist == null) {
			imglist = new ArrayList<View>();
		}
		ImageView img = new ImageView(this);
		img.setBackgroundColor(Color.BLACK);
		img.setImageBitmap(bitmap);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		imglist.add(img);
	}

	class MyPageAdapter extends PagerAdapter {
		private ArrayList<View> listViews;
		/**
		 * getCount returns this cached value, not listViews.size(), so any change to the list must
		 * go through setListViews.
		 */
		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {// 构造函数
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			// Forces all pages to be recreated after a delete shifts indexes.
			return POSITION_NONE;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position % size));
		}

		public void finishUpdate(View arg0) {
		}

		/**
		 * Views are inserted at child index 0. Any exception from addView is ignored, and the view
		 * is still returned as the page key.
		 */
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(listViews.get(position % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(position % size);
		}

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int num) {
			currentnum = num;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * The "need" flag tells the caller whether the shared image list changed, and RESULT_OK is set
	 * in both cases.
	 */
	private void dowhentuichu(boolean need) {
		Intent intent = new Intent();
		intent.putExtra("need", need);
		setResult(RESULT_OK, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before finish so it reaches the caller. The key event is still passed
		// on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dowhentuichu(needrefresh);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
