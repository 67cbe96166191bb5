/*
 * Lets the user write a text post with pictures and save it as a local share record. Pictures come
 * from the camera through photo() and onActivityResult, or from a picker that is told how many
 * slots are left. The picker and the delete screen send their results back as intents, and
 * notifybyintent uses them to add to, clear or prune imagelist. The grid shows one cell per
 * picture plus an add cell that opens the camera/album popup. Send goes through selectedUser, and
 * then saveMedia copies and scales the pictures, stores one record, broadcasts an update and
 * finishes.
 */
package com.evnevo.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.ImageItem;
import com.evnevo.teacher.model.ShareMediaList;
import com.evnevo.teacher.sql.MediaDAO;
import com.evnevo.teacher.util.DateUtils;
import com.evnevo.teacher.util.KKBitmapCache;
import com.evnevo.teacher.util.ShareMediaUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class PublishedActivity extends MyBaseActivity {
	/**
	 * Intent extra keys shared with the picker and delete screens; SELECT_IMAGE and TAKE_PHOTO
	 * pick the first step when the activity is launched.
	 */
	public static String SELECT_IMAGE = "select_image";
	public static final String SHOULD_SELECT_NUM = "selectnum";
	public static String TAKE_PHOTO = "take photo";
	protected static String SHOWIMAGLIST = "showimage";
	private TextView activity_selectimg_send;
	private GridView noScrollgridview;
	private ImgGridAdapter adapter;
	private Button buttonBack;
	private InputMethodManager imm;
	private EditText editText1;
	public KKBitmapCache bitmapCache;
	/**
	 * Used as the request code for the recipient chooser, and also as the result code that
	 * onActivityResult treats as "recipients chosen".
	 */
	private final int SELECT_USER = 1001;
	/**
	 * Null means no recipients were chosen; saveMedia(0) reads null as "send to everyone".
	 */
	public String userIds = null;
	public String userNames = null;
	private static final int TAKE_PICTURE = 11;
	/**
	 * Passed to saveGrowData as the record type of every saved post.
	 */
	private int mediaType = 2;
	/**
	 * Stays 0 unless saveMedia sends to everyone, which sets it to -2.
	 */
	private int iShareId = 0;

	/**
	 * The pictures of the post, shared by the grid adapter, the popup, the delete screen launch
	 * and saveMedia; it is cleared on back and after saving.
	 */
	public List<ImageItem> imagelist = new ArrayList<>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Launch extras pick the first step (open the picker or take a photo) before the layout is
		// built; passed selections are applied once Init has made the adapter.
		if (getIntent().getBooleanExtra(SELECT_IMAGE, false)) {
			Intent picIntent = new Intent(PublishedActivity.this,
					ImageBucketActivity.class);
			// The list is still empty during onCreate, so this asks for 9 pictures.
			picIntent.putExtra(SHOULD_SELECT_NUM, 9 - imagelist.size());
			startActivity(picIntent);
		} else if (getIntent().getBooleanExtra(TAKE_PHOTO, false)) {
			photo();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		buttonBack = (Button) findViewById(R.id.buttonBack);
		editText1 = (EditText) findViewById(R.id.editText1);
		activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);
		Init();
		notifybyintent();
	}

	/**
	 * Set by photo() before the camera starts and read when the camera returns, because the
	 * capture result carries no path.
	 */
	private String path = "";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, notifybyintent would keep reading the extras of the first launch
		// intent.
		setIntent(intent);
		notifybyintent();
	}

	/**
	 * Checks the branches in order: a "selectitem" collection is appended, "isdeleteall" empties
	 * the list, and a "pathlist" keeps only the items whose path is in it. If none of these extras
	 * is present, nothing changes. It needs the adapter, so it must run after Init.
	 */
	public void notifybyintent() {
		if (getIntent().getSerializableExtra("selectitem") != null) {
			imagelist.addAll((Collection<ImageItem>) getIntent()
					.getSerializableExtra("selectitem"));
			adapter.notifyDataSetChanged();
		} else if (getIntent().getBooleanExtra("isdeleteall", false)) {
			imagelist.clear();
			adapter.notifyDataSetChanged();
		} else {
			if (getIntent().getStringArrayListExtra("pathlist") != null) {
				ArrayList<String> keptPaths = getIntent()
						.getStringArrayListExtra("pathlist");
				boolean isFind;
				for (int i = 0; i < imagelist.size(); i++) {
					ImageItem item = imagelist.get(i);
					isFind = false;
					for (String path : keptPaths) {
						if (item.imagePath.equals(path)) {
							isFind = true;
							break;
						}
					}
					if (isFind == false) {
						imagelist.remove(item);
						// Removing shifts the next item down to index i, so i is stepped back to
						// test it. For example, removing b from [a,b,c] at i=1 moves c to 1, which
						// is checked next.
						i--;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void Init() {
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImgGridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The add cell is always last, at index imagelist.size().
				if (position == imagelist.size()) {
					if (imm != null) {
						imm.hideSoftInputFromWindow(
								editText1.getWindowToken(), 0);
					}
					new PopupWindows(PublishedActivity.this, noScrollgridview);
				} else {
					ArrayList<String> pathlist = new ArrayList<String>();
					for (ImageItem item : imagelist) {
						pathlist.add(item.imagePath);
					}
					Intent intent = new Intent(PublishedActivity.this,
							PhotoDeleteActivity.class);
					// The delete screen gets the tapped index and every current path, and it
					// answers through onNewIntent with a "pathlist" of the paths it kept.
					intent.putExtra("ID", position);
					intent.putStringArrayListExtra(SHOWIMAGLIST, pathlist);
					startActivity(intent);
				}
			}
		});
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				imagelist.clear();
			}
		});

		activity_selectimg_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedUser();
			}
		});
	}

	public String getString(String newString) {
		if (newString == null)
			return "";
		for (int i = newString.length() - 1; i > 0; i++) {
			if (newString.charAt(i) == ' ') {
				continue;
			}
		}
		return null;

	}

	/**
	 * getItem and getItemId return placeholders; the click listener works from the position and
	 * reads imagelist directly.
	 */
	public class ImgGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ImgGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// One extra cell for the add button, e.g. 3 images give 4 cells; an empty list shows
			// the add cell alone.
			return imagelist.size() + 1;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/* 添加图片 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// The holder is stored in the view tag, so recycled cells skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent,false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int size = imagelist.size();
			// With nine pictures the add cell sits at position 9 and is hidden, so the grid offers
			// no further add.
			if (position==9) {
				
                holder.image.setVisibility(View.GONE);
                
             } else if (position == size) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
			} else {
				// The cache is created lazily on the first picture cell and kept in the activity's
				// public field.
				if (bitmapCache == null) {
					bitmapCache = new KKBitmapCache(PublishedActivity.this);
				}
				bitmapCache.displayBmp(holder.image, imagelist.get(position)
						.thumbnailPath, imagelist.get(position)
						.imagePath);
			}

			return convertView;
		}

		protected Handler handler = new Handler();

		public class ViewHolder {
			public ImageView image;
		}

	}

	/**
	 * Refreshes the grid when the user comes back from the picker, the delete screen or the
	 * camera.
	 */
	protected void onRestart() {
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	public void photo() {

		// The file is named after the current time in milliseconds, under
		// ShareMediaUtil.IMAGE_PATH.
		File file = new File(ShareMediaUtil.IMAGE_PATH
				+ System.currentTimeMillis() + ".jpg");
		path = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				/** 将拍照得到的图片放入集合中 */
				ImageItem imageItem = new ImageItem();
				// The time in milliseconds serves as the id of a captured picture.
				imageItem.imageId = System.currentTimeMillis() + "";
				imageItem.imagePath = path;
				imagelist.add(imageItem);
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			// Here the request code is ignored and the result code decides. SELECT_USER (1001)
			// means recipients were returned and the post is saved as type 1. 1002 means send to
			// everyone, saved as type 0.
			if (resultCode == SELECT_USER) {
				resolverUser(data);
				saveMedia(1);
			}
			if (resultCode == 1002) {
				saveMedia(0);
			}
			break;
		}
	}

	/**
	 * Builds and shows itself at the bottom of the parent in the constructor, full screen and
	 * focusable. Each button dismisses it after acting.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(final Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button btnCamera = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button btnPhoto = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button btnCancel = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			btnCamera.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			btnPhoto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(PublishedActivity.this,
							ImageBucketActivity.class);
					// The picker is limited to the free slots, e.g. 3 pictures leave 6.
					intent.putExtra(SHOULD_SELECT_NUM, 9 - imagelist.size());
					startActivity(intent);
					dismiss();

				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The list is cleared before finishing, so back discards the draft.
			imagelist.clear();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * @see 保存分享记录
	 */
	private void saveGrowData(int type, String cContent, String cPhotoFileName,
			int iSharedID) {
		// Builds one record stamped with the current time as "yyyy-MM-dd HH:mm:ss". The sender
		// comes from Global.userLoginInfo, the receivers from userIds, and the location is zero.
		// Integer.valueOf throws if the user id is not numeric.
		Calendar cal = Calendar.getInstance();
		List<ShareMediaList> mediaList = new ArrayList<>();
		ShareMediaList media = new ShareMediaList();
		media.setiSharedID(iSharedID);
		media.setbCollection(false);
		media.setcAddress("");
		media.setcContent(cContent);
		media.setcFileName(cPhotoFileName);
		media.setcFileUrl("");
		media.setdCreationDt(DateUtils.format(cal.getTime(),
				"yyyy-MM-dd HH:mm:ss"));
		media.setfLatitude(0);
		media.setfLongitude(0);
		media.setiType(type);
		media.setReceiver(userIds);
		media.setcTeacherChiName(Global.userLoginInfo.getUserName());
		media.setcPhotoUrl(Global.userLoginInfo.getLogoUrl());
		media.setcPhotoFileName(Global.userLoginInfo.getcPhotoFileName());
		media.setcNickname(Global.userLoginInfo.getUserName());
		media.setiUserID(Integer.valueOf(Global.userLoginInfo.getUserId()));
		mediaList.add(media);
		MediaDAO.saveDownLoadMedia(mediaList);
	}

	/**
	 * 
	 * @see 选择发送给那些用户
	 */
	private void selectedUser() {
		// When the client is offline there is no chooser. userIds is set to "" first, so
		// saveMedia(0) keeps iShareId at 0 instead of marking the post for everyone.
		if (Global.status == Global.ClientStatus.csOnline) {
			Intent intent = new Intent(PublishedActivity.this,
					ShareMediaUserActivity.class);
			intent.putExtra("iCode", SELECT_USER);
			startActivityForResult(intent, SELECT_USER);
		} else {
			userIds = "";
			saveMedia(0);
		}

	}

	/**
	 * Type is 1 after recipients are chosen and 0 for send-to-everyone or offline. For example, an
	 * online 1002 result with userIds still null gives userIds "" and iShareId -2.
	 */
	private void saveMedia(int type) {
		if (type == 0 && userIds == null) {// 发送到所有人，用userIds == null来区分是否所有

			userIds = "";
			iShareId = -2;
		}
		String nPath = "";
		List<String> urllist = new ArrayList<String>();
		for (ImageItem item : imagelist) {
			// Paths already under IMAGE_PATH, such as camera captures, are used as they are. Any
			// other picture gets a scaled copy written there.
			if (item.imagePath.contains(ShareMediaUtil.IMAGE_PATH)) {
				urllist.add(item.imagePath);
				continue;
			}
			nPath = ShareMediaUtil.IMAGE_PATH + System.currentTimeMillis()
					+ ".jpg";
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				// The first passes only read bounds. inSampleSize grows until the reported size is
				// under 1280*720 = 921,600 px, and then a real decode runs. For example, a
				// 2000x1500 report (3,000,000 px) grows the sample, and a 1000x750 report (750,000
				// px) ends the loop. A file that the real decode can't read is left out.
				options.inJustDecodeBounds = true;
				Bitmap bitmap = null;
				while (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(item.imagePath, options);
					if (!options.inJustDecodeBounds) {
						break;
					}
					if (!((options.outHeight * options.outWidth) < (1280 * 720))) {
						options.inSampleSize++;
					} else {
						options.inJustDecodeBounds = false;
					}
				}
				if (bitmap == null) {
					continue;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);

				File file = new File(nPath);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			urllist.add(nPath);
		}

		// Joins the paths with commas and trims the last one, e.g. [a, b] gives "a,b,", which
		// becomes "a,b". No pictures give "".
		String fileNames = "";
		for (int i = 0; i < urllist.size(); i++) {
			fileNames += urllist.get(i) + ",";
		}
		if (fileNames.endsWith(",")) {
			fileNames = fileNames.substring(0, fileNames.length() - 1);
		}
		saveGrowData(mediaType, editText1.getText().toString(), fileNames,
				iShareId);
		imagelist.clear();

		// The broadcast is sent before finishing, so listeners for this action can reload the
		// saved records.
		sendUpdateBroadcast();
		this.setResult(RESULT_OK);
		finish();
	}

	/**
	 * 
	 * @see 发送广播，通知更新
	 */
	private void sendUpdateBroadcast() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.UP_RECEIVER");
		this.sendBroadcast(intent);
	}

	/**
	 * 
	 * @see 解析接收人员
	 */
	private void resolverUser(Intent intent) {
		// Reads the chooser's result extras; the ids become the receivers of the saved record.
		userIds = intent.getStringExtra("ids");
		userNames = intent.getStringExtra("names");
	}
}
