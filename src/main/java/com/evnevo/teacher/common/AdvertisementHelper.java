/*
 * Loads one advertisement image into a given GifImageView. The view is hidden first, then a
 * request asks the server for the ads matching the code, and the file of the first returned ad is
 * fetched through DcnFileLoader. Whenever a local file path becomes available, setImage decodes it
 * as an animated GIF or a plain image by extension, shows the view and notifies the optional
 * listener.
 */
package com.evnevo.teacher.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.model.Advertisement;
import com.evnevo.teacher.util.ADUtil;

import dcn.libs.HttpConnection.DcnFileLoader;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AdvertisementHelper {
	private Context mContext;
	private String mCode;
	private GifImageView mGifImageView;

	private OnImageloadEvent mOnImageloadEvent;

	public AdvertisementHelper(Context context, String code,
			GifImageView gifImageView, OnImageloadEvent onImageloadEvent) {
		mContext = context;
		mCode = code;
		mGifImageView = gifImageView;
		mOnImageloadEvent = onImageloadEvent;

		// init runs inside the constructor, so the request starts as soon as the helper is
		// created.
		init();
	}

	private void init() {
		mGifImageView.setVisibility(View.GONE);

		PostDataHelper postDataHelper = new PostDataHelper(mContext, true);
		postDataHelper.setUrl("AD/Ajax/DcCdADManage.ashx?");
		postDataHelper.addParam("action", "getad");
		postDataHelper.addParam("cCode", mCode);

		postDataHelper.post(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int code, String msg, String json) {
				JSRowsResult<?> result = JSRowsResult.fromJson(json,
						Advertisement.class);

				// Only the first ad is used; an empty result leaves the view hidden.
				if (result.size() > 0) {
					final Advertisement ad = (Advertisement) result.get(0);
					
					DcnFileLoader fileLoader = new DcnFileLoader(mContext,
							ADUtil.IMAGE_PATH());
					// A path may come back directly from loadFile, through the refresh callback,
					// or both; each non-empty path calls setImage, so the image can be set twice.
					String file = fileLoader.loadFile(Global.mediaAddr
							+ ad.getcFileUrl() + ad.getcFileName(),
							new DcnFileLoader.OnFileDoneCallback() {
								@Override
								public void refresh(String resultFile,
										String refreshParam) {
									if (CommFunc.isNotEmptyString(resultFile)) {
										setImage(resultFile, ad);
									}
								}
							});
					if (CommFunc.isNotEmptyString(file)) {
						setImage(file, ad);
					}
				}
			}
		});
	}

	private void setImage(final String file, final Advertisement ad) {
		try {
			Drawable drawable;
			// The extension comes from the ad's file name, not from the local path, and is
			// compared ignoring case, so "banner.GIF" gives ".GIF" and takes the GIF branch.
			if (CommFunc.getFileExt(ad.getcFileName()).equalsIgnoreCase(".gif")) {
				drawable = new GifDrawable(file);
				mGifImageView.setImageDrawable(drawable);
			} else {
				drawable = Drawable.createFromPath(file);
				mGifImageView.setImageDrawable(drawable);
			}
			mGifImageView.setVisibility(View.VISIBLE);
			if (CommFunc.isNotEmptyString(ad.getcUrl())) {
				mGifImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			}
			// The listener is optional and runs only after the drawable is set and the view is
			// visible.
			if (mOnImageloadEvent != null) {
				mOnImageloadEvent.OnDone(mGifImageView, drawable);
			}
		} catch (Exception ex) {
			// Any decode failure lands here, and the view keeps whatever state it had before.
			ex.printStackTrace();
		}
	}

	/**
	 * Receives the view and the drawable just placed in it.
	 */
	public interface OnImageloadEvent {
		void OnDone(GifImageView gifImageView, Drawable drawable);
	}
}
