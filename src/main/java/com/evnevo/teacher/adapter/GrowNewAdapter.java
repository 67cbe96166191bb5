/*
 * Binds each share-media record to a recycled row of share_media_item, filling author, relative
 * time, text, address, review status, author avatar and the attached media. Text-only items, local
 * or uploaded photos, and type-3 media each get their own layout. The fragment passed to the
 * constructor receives every user action: delete, collect, share, retry upload, open media, view
 * refusal reason and pass/reject. The page type fixed at construction decides which controls show,
 * and the avatar and single-photo image views keep their requested URL in their tag so late loader
 * callbacks for a reused row are ignored. setData must supply the list before the list view asks
 * for a count, and in UNCHECK mode selectstate records each row's pass/reject choice for the next
 * bind.
 */
package com.evnevo.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.ImageViewActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.fragment.KKPassGrowFragment;
import com.evnevo.teacher.model.ShareMediaList;
import com.evnevo.teacher.model.SharePhotoList;
import com.evnevo.teacher.util.DateUtils;
import com.evnevo.teacher.util.KK_ToRounBitmapUtil;
import com.evnevo.teacher.util.ShareMediaUtil;
import com.evnevo.teacher.util.ThumbUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowNewAdapter extends BaseAdapter {
	/**
	 * Backing rows. setData stores this reference as-is and getCount reads it with no null check.
	 */
	private List<ShareMediaList> ShareMediaDataList;

	/**
	 * Chinese menu labels. mediaItems2 is "collect, share picture", mediaItems3 and mediaItems are
	 * "delete, uncollect/collect, share picture", and colItems is "uncollect, share picture". The
	 * dialog handler maps a tap by list length: three entries mean delete, collect toggle, share,
	 * and two mean collect toggle, share.
	 */
	private String[] mediaItems2 = { "收藏", "分享图片" };
	private String[] mediaItems3 = { "删除", "取消收藏", "分享图片" };
	private String[] mediaItems = { "删除", "收藏", "分享图片" };
	private String[] colItems = { "取消收藏", "分享图片" };
	private LayoutInflater mInflater;
	/**
	 * Display width in pixels left for a picture after a 75dp margin. It is used as the fixed
	 * width when scaling bitmaps.
	 */
	private int sWidth = 0;
	private int pageType = 1;

	public KKPassGrowFragment mainContext;
	
	
	/**
	 * Pass (true) or reject (false) choice per row position. It is created only for UNCHECK pages,
	 * so selectstate and the UNCHECK branch of getView rely on the adapter having that page type.
	 */
	private Map<Integer,Boolean> selectmap;
	DcnImageLoader dcnImageLoader;
	public GrowNewAdapter(KKPassGrowFragment context, int type) {
		mainContext = context;
		mInflater = (LayoutInflater) mainContext.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shared loader for the avatars and single network photos. It caches under
		// ShareMediaUtil.IMAGE_PATH_H and may return a cached bitmap synchronously from loadImage.
		this.dcnImageLoader = new DcnImageLoader(mainContext.getActivity(), ShareMediaUtil.IMAGE_PATH_H, 500, 500, 1);
		WindowManager wm = mainContext.getActivity().getWindowManager();
		float density = context.getResources().getDisplayMetrics().density;
		// The 75dp margin is converted to pixels with rounding. For example, a 1080px-wide screen
		// at density 3 gives 75*3+0.5 = 225.5, truncated to 225, so sWidth = 855.
		sWidth = wm.getDefaultDisplay().getWidth() - (int) (75 * density + 0.5f);
		pageType = type;
		if(type==KKPassGrowFragment.UNCHECK){
			selectmap=new HashMap<Integer, Boolean>();
		}
	}

	@Override
	public int getCount() {
		return ShareMediaDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the record, so callers of getItem get an Integer index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged itself for the list to
	 * redraw.
	 */
	public void setData(List<ShareMediaList> dataList) {
		this.ShareMediaDataList = dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ImageView imageViewUserPhoto;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.share_media_item, null);
			
			holder.imageViewPhoto = (ImageView) convertView.findViewById(R.id.imageViewPhoto);

			holder.imageViewPicture = (ImageView) convertView
					.findViewById(R.id.imageViewMediaImage);
			
			holder.buttonCol = (Button) convertView
					.findViewById(R.id.buttonCol);
			holder.buttonShare = (Button) convertView.findViewById(R.id.buttonShare);
			holder.buttonMore = (Button) convertView.findViewById(R.id.buttonMore);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textViewMediaName);
			holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewMediaDate);
			holder.textViewAddress = (TextView) convertView.findViewById(R.id.textViewMediaAddr);
			holder.textViewContent = (TextView) convertView.findViewById(R.id.textViewMediaContent);
			holder.textViewStatus = (TextView) convertView.findViewById(R.id.textViewStatus);
			holder.checkofpishen=(LinearLayout)convertView.findViewById(R.id.selectpass);
			holder.imageViewMediaPlay = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.postbutton=(Button)holder.checkofpishen.findViewById(R.id.passradio);
			holder.nopostbutton=(Button)holder.checkofpishen.findViewById(R.id.nopassradio);
			holder.gridView = (GridView)convertView.findViewById(R.id.photoGridview);
			holder.failLinearLayout = (LinearLayout)convertView.findViewById(R.id.uploadFailLinearLayout);
			
			// These visibilities depend only on pageType, which never changes for an adapter, so
			// they are set once when the row is inflated, not on every bind.
			holder.checkofpishen.setVisibility(pageType == KKPassGrowFragment.UNCHECK ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.function_button).setVisibility(pageType != KKPassGrowFragment.UNCHECK ? View.VISIBLE : View.GONE);
			holder.textViewStatus.setVisibility(pageType != KKPassGrowFragment.UNCHECK ? View.VISIBLE : View.GONE);
			holder.failLinearLayout.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewName
				.setText(ShareMediaDataList.get(position).getcTeacherChiName());

		holder.textViewDate.setText(getConvertDate(ShareMediaDataList.get(
				position).getdCreationDt()));
		holder.textViewContent.setText(ShareMediaDataList.get(position)
				.getcContent());

		holder.textViewAddress.setText(ShareMediaDataList.get(position)
				.getcAddress());
		// A missing or empty status description hides the label. Otherwise the label is marked
		// selected for every status except 2, the only status that allows sharing.
		String cStatusDesc = ShareMediaDataList.get(position).getcStatusDesc();
		if (cStatusDesc == null || cStatusDesc.equals("")) {
			holder.textViewStatus.setVisibility(View.GONE);
		} else {
			holder.textViewStatus.setVisibility(View.VISIBLE);
			holder.textViewStatus.setText(cStatusDesc);
			holder.textViewStatus.setSelected(ShareMediaDataList.get(position).getiStatus() != 2 ? true : false);
		}

		final ShareMediaList shareMedia = ShareMediaDataList.get(position);
		
		// Listeners are reattached on every bind because the row may be recycled. Each one must
		// capture this position's record, not the one the view showed before.
		holder.textViewStatus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mainContext.refuseReason(shareMedia);
			}
		});

		// Type 1 carries no media. A 0x0 layout hides the picture and the grid, so a recycled row
		// does not keep the previous item's image.
		if (shareMedia.getiType() == 1) {
			holder.imageViewPicture.setImageDrawable(null);
			holder.imageViewMediaPlay.setImageDrawable(null);
			holder.imageViewPicture.setLayoutParams(getLayoutParams(null, 0));
			holder.gridView.setVisibility(View.GONE);
		}
		if (shareMedia.getiType() == 2) {
			// A shared ID of 0 or -1 marks an item that exists only on the device. -1 is also the
			// failed-upload case shown further down. For these items cFileName holds
			// comma-separated local file paths.
			if (shareMedia.getiSharedID() == 0 || shareMedia.getiSharedID() == -1) {
				//本地
				if (!shareMedia.getcFileName().equals("")) {
					List<SharePhotoList> photoList = new ArrayList<SharePhotoList>();
					String[] fileNames = shareMedia.getcFileName().split(",");
					// Several paths fill the grid with SharePhotoList entries built from the paths
					// (mode 2). Exactly one path shows a scaled thumbnail in the single image
					// view.
					if (fileNames.length > 1) {
						holder.imageViewPicture.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.VISIBLE);
						for (int i = 0; i < fileNames.length; i++) {
							SharePhotoList photo = new SharePhotoList();
							photo.setcFileName(fileNames[i]);
							photoList.add(photo);
						}
						SharePhotoGridAdapter adapter = new SharePhotoGridAdapter(mainContext.getActivity(), mainContext, photoList, 2);
						holder.gridView.setAdapter(adapter);
					} else if (fileNames.length == 1) {
						holder.imageViewPicture.setVisibility(View.VISIBLE);
						holder.gridView.setVisibility(View.GONE);
						Bitmap bm;
						File imgFile = new File(fileNames[0]);
						// If the local file is gone, a placeholder shows and the fragment is asked
						// to handle the record through setMediaUserPhoto.
						if(imgFile.exists()) {
							bm = ThumbUtil.getimage(fileNames[0]);
							holder.imageViewPicture.setImageBitmap(bm);
							holder.imageViewPicture.setLayoutParams(getLayoutParams(bm, sWidth));
						} else {
							holder.imageViewPicture.setImageResource(R.drawable.nv50);
							mainContext.setMediaUserPhoto(shareMedia);
						}
						final String filePath = fileNames[0];
						holder.imageViewPicture.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mainContext.getActivity(), ImageViewActivity.class);
								intent.putExtra("image", filePath);
								intent.putExtra("type", "local");
								mainContext.getActivity().startActivity(intent);
							}
						});
					}
				} else {
					holder.imageViewPicture.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
				}
			} else {
				//网络
				if(shareMedia.getPhotoList()!=null && shareMedia.getPhotoList().size() > 1){
					if(holder.gridView!=null){
						holder.imageViewPicture.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.VISIBLE);
						List<SharePhotoList> photoList = shareMedia.getPhotoList();
						SharePhotoGridAdapter adapter = new SharePhotoGridAdapter(mainContext.getActivity(), mainContext, photoList, 1);
						holder.gridView.setAdapter(adapter);
					}
				} else {
					holder.imageViewPicture.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.GONE);
					holder.imageViewMediaPlay.setImageDrawable(null);
					// Server URL pattern: media base address, the item's file URL, the size
					// segment "500", a slash, then the file name.
					String fileUrl = Global.mediaAddr
							+ shareMedia.getcFileUrl() + "500" + "/"
							+ shareMedia.getcFileName();
					// The tag records the URL this view currently wants. The async callback
					// compares against it, so a reused row never shows an older item's picture.
					holder.imageViewPicture.setTag(fileUrl);
					final ImageView imageView = holder.imageViewPicture;
					// A square sWidth x sWidth placeholder with the loading drawable holds space
					// until the real bitmap arrives and resizes the view.
					RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(sWidth, sWidth);
					imageView.setImageResource(R.drawable.loading);
					imageView.setLayoutParams(layout);
					Bitmap image = dcnImageLoader.loadImage(fileUrl, new DcnImageLoader.OnImageCallback(){
						@Override
						public void refresh(Bitmap bitmap, String imageUrl) {
							// A null bitmap for the still-current URL shows the missing-image
							// drawable. A bitmap is applied only if the tag still matches.
							if(bitmap == null && imageUrl.equals(imageView.getTag())) {
								imageView.setImageResource(R.drawable.image_missing);
							} else {
								if (imageView.getTag()!=null && imageView.getTag().equals(imageUrl)) {
									imageView.setImageBitmap(bitmap);
									imageView.setLayoutParams(getLayoutParams(bitmap, sWidth));
								}
							}
						}
					});
					// A non-null return means the loader already had the bitmap, so it is shown
					// immediately instead of waiting for the callback.
					if(image != null) {
						imageView.setImageBitmap(image);
						imageView.setLayoutParams(getLayoutParams(image, sWidth));
					}
					imageView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							mainContext.openNewMedia(shareMedia);
						}
					});
				}
			}
		}
		if (shareMedia.getiType() == 3) {
			holder.imageViewPicture.setImageDrawable(null);
			// Type 3 hides the picture and grid and puts the e4_3 drawable on the play image view.
			// Tapping it hands the record to openNewMedia.
			holder.imageViewMediaPlay.setImageResource(R.drawable.e4_3);

			holder.imageViewPicture.setLayoutParams(getLayoutParams(null, 0));
			holder.gridView.setVisibility(View.GONE);

			holder.imageViewMediaPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainContext.openNewMedia(shareMedia);
				}
			});

		}

		imageViewUserPhoto = holder.imageViewPhoto;
		imageViewUserPhoto.setImageResource(R.drawable.nv50);
		// The avatar URL uses the same pattern with size segment "72". Both the callback path and
		// the synchronous path round the bitmap before showing it.
		String UserPhotoUrl = Global.mediaAddr + shareMedia.getcPhotoUrl()
				+ "72" + "/" + shareMedia.getcPhotoFileName();
		// As with the picture, the tag keeps the avatar URL this recycled view now wants.
		imageViewUserPhoto.setTag(UserPhotoUrl);
		Bitmap bitmap = dcnImageLoader.loadImage(UserPhotoUrl, new DcnImageLoader.OnImageCallback(){
			@Override
			public void refresh(Bitmap bitmap, String imageUrl) {
				if(bitmap != null && imageUrl.equals(imageViewUserPhoto.getTag())) {
					bitmap = new KK_ToRounBitmapUtil().toRoundBitmap(bitmap, false);
					imageViewUserPhoto.setImageBitmap(bitmap);
				}
			}
		});
		if(bitmap != null) {
			imageViewUserPhoto.setImageBitmap(new KK_ToRounBitmapUtil().toRoundBitmap(bitmap, false));
		}

		// NEWGROW and COLGROW pages get the more menu, the collect and share buttons, and, on
		// NEWGROW only, the upload-failure bar. UNCHECK pages get only the pass/reject buttons.
		if (pageType == KKPassGrowFragment.NEWGROW || pageType == KKPassGrowFragment.COLGROW) {
			holder.buttonMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder;

					String[] items;
					// On the new-grow page the menu depends only on whether the item is already
					// collected. The author ID comparison leads to the same choice either way. The
					// collected page always offers uncollect and share.
					if (pageType == KKPassGrowFragment.NEWGROW) {
						String sharerId = "" + shareMedia.getiUserID();
						String userId = Global.userLoginInfo.getUserId() + "";
						Log.i("idid", sharerId + "  " + userId);
						if (sharerId.equals(userId)) {
							if (shareMedia.getbCollection()) {
								items = mediaItems3;
							} else {
								items = mediaItems;
							}
						} else {
							if (shareMedia.getbCollection()) {

								items = mediaItems3;
							} else {
								items = mediaItems;
							}
						}
					} else {
						items = colItems;
					}
					builder = new AlertDialog.Builder(mainContext.getActivity());
					final String[] menuItems = items;
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							// Index meaning depends on the menu length, because the three-item
							// menus put delete first. Both collect and uncollect go to mediaCol.
							// Sharing needs status 2, or a toast says only approved items can be
							// shared.
							if (menuItems.length > 2) {
								switch (whichButton) {
								case 0:
									mainContext.mediaDel(shareMedia, position);
									break;
								case 1:
									mainContext.mediaCol(shareMedia, position);
									break;
								case 2:
									if( shareMedia.getiStatus() == 2) {
										mainContext.weiboShare(shareMedia);
									} else {
										Toast.makeText(mainContext.getActivity(), "只有通过审核才能分享", Toast.LENGTH_SHORT).show();
									}
									break;

								default:
									break;
								}
							} else {
								switch (whichButton) {
								case 0:
									mainContext.mediaCol(shareMedia, position);
									break;
								case 1:
									if( shareMedia.getiStatus() == 2) {
										mainContext.weiboShare(shareMedia);
									} else {
										Toast.makeText(mainContext.getActivity(), "只有通过审核才能分享", Toast.LENGTH_SHORT).show();
									}
									break;
								default:
									break;
								}
							}
						}
					});
					builder.create().show();

				}
			});
			
			// nv27 marks a collected item and nv26 an uncollected one. The tag "col_" plus the
			// shared ID gives the button a lookup key, for example "col_42".
			if (shareMedia.getbCollection())
				holder.buttonCol.setBackgroundResource(R.drawable.nv27);
			else
				holder.buttonCol.setBackgroundResource(R.drawable.nv26);
			holder.buttonCol.setTag("col_" + shareMedia.getiSharedID());
			holder.buttonCol
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mainContext.mediaCol(shareMedia, position);
						}
					});
			holder.buttonShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( shareMedia.getiStatus() == 2) {
						mainContext.weiboShare(shareMedia);
					} else {
						Toast.makeText(mainContext.getActivity(), "只有通过审核才能分享", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Only a shared ID of -1 shows the failure bar. Tapping it asks the fragment to upload
			// again. All other items hide the bar so a recycled row does not keep it.
			if (pageType == KKPassGrowFragment.NEWGROW) {
				if(pageType == KKPassGrowFragment.NEWGROW && shareMedia.getiSharedID() == -1){
					//失败了
					holder.failLinearLayout.setVisibility(View.VISIBLE);
					holder.failLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mainContext.uploadAgain(shareMedia, position);
						}
					});
				} else {
					holder.failLinearLayout.setVisibility(View.GONE);
				}
			}
		} else if (pageType == KKPassGrowFragment.UNCHECK) {
			// A row with no recorded choice shows neither button selected. Otherwise exactly one
			// of pass or reject is highlighted.
			if(selectmap.containsKey(position)){
				holder.postbutton.setSelected(selectmap.get(position));
				holder.nopostbutton.setSelected(!selectmap.get(position));
			}else{
				holder.postbutton.setSelected(false);
				holder.nopostbutton.setSelected(false);
			}
			View.OnClickListener listen=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The pass button sends 2 and the reject button sends 4, along with the row
					// position and the item's shared ID.
					mainContext.setCheck((v.getId()==R.id.passradio)?2:4,position,ShareMediaDataList.get(position).getiSharedID());
				}
			};
			holder.postbutton.setOnClickListener(listen);
			holder.nopostbutton.setOnClickListener(listen);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewPhoto;
		TextView textViewName;
		Button buttonShare;
		ImageView imageViewPicture;
		ImageView imageViewMediaPlay;
		TextView textViewAddress;
		Button buttonMore;
		TextView textViewContent;
		TextView textViewDate;
		TextView textViewStatus;
		Button buttonCol;
		
		LinearLayout	checkofpishen;
		Button	postbutton;
		Button	nopostbutton;
		
		GridView gridView;
		LinearLayout failLinearLayout;
	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into Chinese "N seconds/minutes/hours/days/months
	 * ago" text using whole-unit integer division. A month counts as 30 days and a year as 360. A
	 * parse failure leaves the result empty.
	 */
	private String getConvertDate(String date) {
		String result = "";
		try {
			Date date1 = DateUtils.parse(date, "yyyy-MM-dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			cal.setTime(date1);
			Calendar c = Calendar.getInstance();
			c.getTime();
			// Elapsed whole seconds from the timestamp to now. For example, 7200 seconds falls in
			// the hour band and gives 7200/3600 = 2, shown as "2小时前".
			long l = (c.getTimeInMillis() - cal.getTimeInMillis()) / 1000;
			if (l < 60) {
				result = l + "秒前";
			} else if (l < 3600) {
				result = l / 60 + "分钟前";
			} else if (l < 86400) {
				result = l / 3600 + "小时前";
			} else if (l < 86400 * 30) {
				result = l / 86400 + "天前";
			} else if (l < 86400 * 30 * 12) {
				result = l / (86400 * 30) + "个月前";
			} else {
				// a year or older: show the original date text
				result = date;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Scales a bitmap to the given width while keeping its aspect ratio. For example, a 400x300
	 * bitmap at width 855 gets height 300*855/400 = 641.25, truncated to 641. A null bitmap yields
	 * 0x0 params, which hides the view.
	 */
	public static RelativeLayout.LayoutParams getLayoutParams(Bitmap bitmap, int sWidth) {
		float h = 0;
		float w = 0;
		if (bitmap != null) {
			float x = bitmap.getWidth();
			float y = bitmap.getHeight();
			w = sWidth;
			h = y * w / x;
		} else {
			h = 0;
			w = 0;
		}
		return new RelativeLayout.LayoutParams((int) w, (int) h);
	}

	/**
	 * Records pass (state 2) or reject (any other state) for a row, then redraws so getView
	 * highlights the matching button. It needs the map that only UNCHECK adapters create.
	 */
	public void selectstate(int state,int position){
		selectmap.put(position, state==2?true:false);
		notifyDataSetChanged();
	}
}
