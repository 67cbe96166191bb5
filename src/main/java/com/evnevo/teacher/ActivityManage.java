/*
 * Opens two screens from the Context given at construction: the image-share screen with a
 * "FileParams" extra, and the user-select screen for a result.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityManage {
	private Context mContext;

	public ActivityManage(Context context) {
		mContext = context;
	}

	public void ToShareImageActivity(String filePara) {
		Intent intent = new Intent(mContext, ShareImageActivity.class);
		intent.putExtra("FileParams", filePara);
		mContext.startActivity(intent);
	}

	/**
	 * The constructor's context must be an Activity here, because the cast below fails otherwise.
	 */
	public void ToUserSelectActivityForResult(String UserIds, int requestCode) {
		Intent intent = new Intent(mContext, UserSelectActivity.class);
		intent.putExtra("UserIds", UserIds);
		((Activity) mContext).startActivityForResult(intent, requestCode);
	}
}
