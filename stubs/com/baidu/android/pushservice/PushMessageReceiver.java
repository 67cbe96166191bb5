// Stand-in for the Baidu push SDK's PushMessageReceiver (not served by any registry): a BroadcastReceiver whose onReceive hands the broadcasts below to the abstract callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Broadcasts it understands (send them to the app's receiver, e.g. with setPackage or setClass):
 * - ACTION_MESSAGE "com.baidu.android.pushservice.action.MESSAGE", a pass-through message:
 *   String extras EXTRA_MESSAGE "message_string" and EXTRA_CUSTOM_CONTENT
 *   "extra_extra_custom_content" (may be absent) -> onMessage(context, message, customContent).
 * - ACTION_NOTIFICATION_CLICK "com.baidu.android.pushservice.action.notification.CLICK":
 *   String extras EXTRA_TITLE "notification_title", EXTRA_DESCRIPTION "notification_content",
 *   EXTRA_CUSTOM_CONTENT -> onNotificationClicked(context, title, description, customContent).
 * - ACTION_RECEIVE "com.baidu.android.pushservice.action.RECEIVE", results of the service, with
 *   String extra EXTRA_METHOD "method" naming the callback, int extra EXTRA_ERROR_CODE
 *   "error_code" (0 = success) and String extra EXTRA_REQUEST_ID "request_id":
 *   "onBind" (String extras "app_id", "user_id", "channel_id"), "onUnbind",
 *   "onSetTags" / "onDelTags" (String list extras "success_tags", "fail_tags"),
 *   "onListTags" (String list extra "tags"), "onNotificationArrived" (EXTRA_TITLE,
 *   EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT). PushManager.startWork sends "onBind".
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String EXTRA_MESSAGE = "message_string";
	public static final String EXTRA_CUSTOM_CONTENT = "extra_extra_custom_content";
	public static final String EXTRA_TITLE = "notification_title";
	public static final String EXTRA_DESCRIPTION = "notification_content";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_SUCCESS_TAGS = "success_tags";
	public static final String EXTRA_FAIL_TAGS = "fail_tags";
	public static final String EXTRA_TAGS = "tags";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		String title = intent.getStringExtra(EXTRA_TITLE);
		String description = intent.getStringExtra(EXTRA_DESCRIPTION);
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), custom);
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, title, description, custom);
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra(EXTRA_METHOD);
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
			if ("onBind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
						intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
			} else if ("onUnbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("onSetTags".equals(method)) {
				onSetTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
						intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
			} else if ("onDelTags".equals(method)) {
				onDelTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
						intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
			} else if ("onListTags".equals(method)) {
				onListTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS), requestId);
			} else if ("onNotificationArrived".equals(method)) {
				onNotificationArrived(context, title, description, custom);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);
}
