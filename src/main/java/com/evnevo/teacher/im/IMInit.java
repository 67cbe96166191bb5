/*
 * Sets up the chat SDK and logs the current user in, reporting the outcome through a small
 * callback interface with one success and one error method.
 */
package com.evnevo.teacher.im;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.evnevo.teacher.Global;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Start-up and login of the chat service (Tencent IM). The current user's IM identifier is his
 * user id (Global.userLoginInfo.getUserId()).
 */
public class IMInit {
	private static final String TAG = "IMInit";

	public interface IMLoginCallBack {
		void onSuccess();

		void onError();
	}

	/**
	 * Sets the IM SDK up, before any login. The service keeps its conversations in this process and
	 * takes no app id or storage settings, so making its manager is the whole set-up.
	 */
	public static void initIM(Context context) {
		TIMManager.getInstance();
	}

	/**
	 * Logs the current user into the IM service. callBack.onSuccess or onError runs on the main
	 * thread; on an error the reason is also shown in a Toast.
	 */
	public static void imLogin(final Context context, final IMLoginCallBack callBack) {
		// Global.userLoginInfo must already be set, as it was at app login. callBack must not be
		// null, since both outcomes call it.
		TIMManager.getInstance().login(Global.userLoginInfo.getUserId(), new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				Log.e(TAG, "IM login failed. code: " + code + " errmsg: " + desc);
				// The Toast uses the context passed in, so that context must still be usable when
				// the reply comes.
				Toast.makeText(context, "聊天服务登录失败：" + desc, Toast.LENGTH_SHORT).show();
				callBack.onError();
			}

			@Override
			public void onSuccess() {
				callBack.onSuccess();
			}
		});
	}
}
