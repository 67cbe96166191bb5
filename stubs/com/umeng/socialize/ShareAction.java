// Stand-in for the Umeng share SDK's ShareAction (not served by any registry): open() shows the listed targets in a dialog; picking one reports the share of the text and image as done (nothing is sent).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private final Activity activity;
	private String text;
	private UMImage media;
	private SHARE_MEDIA[] targets = new SHARE_MEDIA[0];
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... targets) {
		this.targets = targets;
		return this;
	}

	/** The listener told of the share (may be null). */
	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/** Shows a dialog listing the targets; picking one logs the share and calls onResult. */
	public void open() {
		String[] labels = new String[targets.length];
		for (int i = 0; i < targets.length; i++) {
			labels[i] = targets[i] == SHARE_MEDIA.WEIXIN ? "微信" : "微信朋友圈";
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SHARE_MEDIA platform = targets[which];
						Log.i("ShareAction", "shared to " + platform + ": text=" + text + " image="
								+ (media == null ? null : media.getUrl()));
						if (callback != null) {
							callback.onResult(platform);
						}
					}
				})
				.show();
	}
}
