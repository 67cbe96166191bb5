// Stand-in for multi-image-selector's MultiImageSelectorActivity (me.nereo.multi_image_selector, not served by any registry): a grid of the device's images to tick, returning the chosen file paths.
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Extras read: "max_select_count" (how many may be ticked, 9 when absent) and "show_camera" (a
 * first cell that takes a photo with the camera app and returns it at once). "select_count_mode"
 * is always 1 (several images) from the app, the only mode built here. The images are those of
 * MediaStore.Images whose files exist, newest first; reading them needs READ_EXTERNAL_STORAGE,
 * asked for when not granted. "完成" returns RESULT_OK with "select_result", an ArrayList<String>
 * of the ticked files' paths in the order ticked; back or "返回" returns RESULT_CANCELED with no
 * data Intent.
 */
public class MultiImageSelectorActivity extends Activity {
	private static final String EXTRA_SELECT_COUNT = "max_select_count";
	private static final String EXTRA_SHOW_CAMERA = "show_camera";
	private static final String EXTRA_RESULT = "select_result";

	private static final int REQUEST_CAMERA = 100;
	private static final int REQUEST_STORAGE = 101;

	private final ArrayList<String> mImages = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private int mMax;
	private boolean mShowCamera;
	private int mCellSize;
	private File mCameraFile;
	private Button mDone;
	private ImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only these two extras are read here; the library's "default_list" extra, which pre-ticks
		// the paths it lists, is ignored by this stub, so every call starts with nothing ticked,
		// unlike the library.
		mMax = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		mShowCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
		float density = getResources().getDisplayMetrics().density;
		int spacing = (int) (2 * density);
		mCellSize = (getResources().getDisplayMetrics().widthPixels - 2 * spacing) / 3;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF21282C);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mDone = new Button(this);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		bar.addView(mDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mAdapter = new ImageAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mShowCamera && position == 0) {
					openCamera();
				} else {
					toggle(mImages.get(mShowCamera ? position - 1 : position));
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateDone();

		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_STORAGE);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_STORAGE) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadImages() {
		mImages.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(column);
					if (path != null && new File(path).isFile()) {
						mImages.add(path);
					}
				}
			} finally {
				cursor.close();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void toggle(String path) {
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mSelected.size() >= mMax) {
			Toast.makeText(this, "最多只能选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSelected.add(path);
		}
		mAdapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		mDone.setText("完成(" + mSelected.size() + "/" + mMax + ")");
		mDone.setEnabled(!mSelected.isEmpty());
	}

	private void openCamera() {
		if (mSelected.size() >= mMax) {
			Toast.makeText(this, "最多只能选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA) {
			// The camera app writes the photo to the file given as EXTRA_OUTPUT; it is returned at once.
			if (resultCode == RESULT_OK && mCameraFile != null && mCameraFile.length() > 0) {
				mSelected.add(mCameraFile.getAbsolutePath());
				finishWithResult();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<String>(mSelected));
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImages.size() + (mShowCamera ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return mShowCamera ? (position == 0 ? null : mImages.get(position - 1)) : mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mShowCamera && position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = MultiImageSelectorActivity.this;
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					TextView camera = new TextView(context);
					camera.setText("拍摄照片");
					camera.setTextColor(Color.WHITE);
					camera.setGravity(Gravity.CENTER);
					camera.setBackgroundColor(0xFF444444);
					camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
					convertView = camera;
				}
				return convertView;
			}
			Holder holder;
			if (convertView == null) {
				FrameLayout cell = new FrameLayout(context);
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
				holder = new Holder();
				holder.image = new ImageView(context);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(holder.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				holder.check = new CheckBox(context);
				holder.check.setClickable(false);
				holder.check.setFocusable(false);
				cell.addView(holder.check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				cell.setTag(holder);
				convertView = cell;
			} else {
				holder = (Holder) convertView.getTag();
			}
			String path = (String) getItem(position);
			holder.check.setChecked(mSelected.contains(path));
			Picasso.with(context).load(new File(path)).resize(mCellSize, mCellSize).centerCrop().into(holder.image);
			return convertView;
		}
	}

	private static class Holder {
		ImageView image;
		CheckBox check;
	}
}
