// Stand-in for the Tencent IM SDK's TIMCallBack (not served by any registry): result of login, logout and sendMessage, called on the main thread.
package com.tencent.imsdk;

public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
