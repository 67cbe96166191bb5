/*
 * Builds and sends one form POST to the server. The caller sets a path (prefixed with
 * Global.webAddr) or a whole URL, fills a name/value map, then calls one of the post variants.
 * getParamStr appends Session, Time and Hash query values taken from a RequestParams object, which
 * it creates when none was set and then drops. Each reply is parsed by JSResult, passed to
 * Global.checkResult, then to the caller's callback, and an optional wait dialog is closed whether
 * the send succeeds or fails. OnPostDataSuccessEvent hears only about replies, while
 * OnPostDataEvent also receives network and parsing failures.
 */
package com.evnevo.teacher.common;

import android.app.AlertDialog;
import android.content.Context;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.evnevo.teacher.Global;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.Map;

public class PostDataHelper {
	private Context mContext;
	private String mUrl;
	private Map<String, String> mParams;

	private RequestParams mRequestParams;
	private boolean mIsGetData;
	private String mErrorParam;
	AlertDialog mWaitDialog;

	public void setUrl(String url) {
		// The path must end where "Session=" can follow; AdvertisementHelper, for example, passes
		// "AD/Ajax/DcCdADManage.ashx?" with its trailing question mark.
		mUrl = Global.webAddr + url;
	}

	public void setWholeUrl(String url) {
		mUrl = url;
	}

	public void setErrorParam(String errorParam) {
		mErrorParam = errorParam;
	}

	public void setRequestParams(RequestParams requestParams) {
		mRequestParams = requestParams;
	}

	public PostDataHelper(Context context) {
		this(context, false);
	}

	public PostDataHelper(Context context, boolean isGetData) {
		mContext = context;
		// Global.serverAddr is the URL until setUrl or setWholeUrl replaces it.
		mUrl = Global.serverAddr;
		mParams = new HashMap<>();
		mIsGetData = isGetData;
	}

	/**
	 * A linear scan that returns the live map entry, so setParam can change the value in place
	 * through setValue.
	 */
	public Map.Entry<String, String> getParam(String name) {
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			if (entry.getKey().equals(name)) {
				return entry;
			}
		}

		return null;
	}

	public String getParamValue(String name) {
		Map.Entry<String, String> entry = getParam(name);

		if (entry != null) {
			return entry.getValue();
		}

		return null;
	}

	/**
	 * put replaces any existing value with the same name.
	 */
	public void addParam(String name, String value) {
		mParams.put(name, value);
	}

	public void setParam(String name, String value) {
		Map.Entry<String, String> param = getParam(name);
		if (param == null) {
			addParam(name, value);
		} else {
			param.setValue(value);
		}
	}

	/**
	 * value must not be null, since equals is called on it. A value equal to orgValue removes the
	 * parameter so it is not sent at all.
	 */
	public void setParam(String name, String value, String orgValue) {
		if (value.equals(orgValue)) {
			removeParam(name);
		} else {
			setParam(name, value);
		}
	}

	public void removeParam(String name) {
		if (getParam(name) != null) {
			mParams.remove(name);
		}
	}

	public void clearParam() {
		mParams.clear();
	}

	/**
	 * For a path ending in "ashx?" the result is that URL followed by
	 * "Session=<id>&Time=<t>&Hash=<h>". Clearing mRequestParams means an object given through
	 * setRequestParams is used for one send only.
	 */
	private String getParamStr() {
		if (mRequestParams == null) {
			mRequestParams = new RequestParams();
		}

		String url = mUrl;

		String session = Global.sessionId;
		String time = mRequestParams.getTime();
		String hash = mRequestParams.getHash();
		mRequestParams = null;

		url += "Session=" + session + "&Time=" + time + "&Hash=" + hash;

		return url;
	}

	public void post(final OnPostDataSuccessEvent onPostDataSuccessEvent) {
		post(false, "", onPostDataSuccessEvent);
	}

	public void postWithDialog(
			final OnPostDataSuccessEvent onPostDataSuccessEvent) {
		postWithDialog("", onPostDataSuccessEvent);
	}

	public void postWithDialog(String msg,
			final OnPostDataSuccessEvent onPostDataSuccessEvent) {
		post(true, msg, onPostDataSuccessEvent);
	}

	/**
	 * An empty msg picks the fetch or submit wording from the isGetData flag given to the
	 * constructor. The request uses utf-8 and a 30000 ms timeout.
	 */
	public void post(final boolean bShowDialog, String msg,
			final OnPostDataSuccessEvent onPostDataSuccessEvent) {
		if (bShowDialog) {
			if (!CommFunc.isNotEmptyString(msg)) {
				if (mIsGetData) {
					msg = "正在获取数据，请耐心等待";
				} else {
					msg = "正在提交数据，请耐心等待";
				}
			}
			mWaitDialog = CommFunc.showWaitDlg(mContext, msg);
		}

		DcnHttpConnection.AsyncHttpPostStr(getParamStr(), mParams, "utf-8",
				30000, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onDone(String response) {
						try {
							JSResult result = JSResult.fromJson(response);

							// Runs for every parsed reply, before the caller's callback.
							Global.checkResult(mContext, mErrorParam,
									result.getResult(), result.getMsg());

							if (onPostDataSuccessEvent != null) {
								onPostDataSuccessEvent.OnDone(
										result.getResult(), result.getMsg(),
										response);
							}
						} catch (Exception ex) {
							// A parse or callback failure is only printed here; the caller is not
							// told.
							ex.printStackTrace();
						}

						// The wait dialog is closed after the callback, including when the
						// callback threw.
						if (bShowDialog) {
							mWaitDialog.dismiss();
						}
					}

					@Override
					public void onError(int result, Exception e) {
						if (bShowDialog) {
							mWaitDialog.dismiss();
						}

						// In this variant a network failure always shows the generic error dialog
						// and never reaches the caller's callback.
						CommFunc.showMsgDlg(mContext, "网络异常，请重试或通知管理员");
					}
				});
	}

	public void post(OnPostDataEvent onPostDataEvent) {
		post(false, "", onPostDataEvent);
	}

	public void postWithDialog(OnPostDataEvent onPostDataEvent) {
		postWithDialog("", onPostDataEvent);
	}

	public void postWithDialog(String msg, OnPostDataEvent onPostDataEvent) {
		post(true, msg, onPostDataEvent);
	}

	public void post(final boolean bShowDialog, String msg,
			final OnPostDataEvent onPostDataEvent) {
		if (bShowDialog) {
			if (!CommFunc.isNotEmptyString(msg)) {
				if (mIsGetData) {
					msg = "正在获取数据，请耐心等待";
				} else {
					msg = "正在提交数据，请耐心等待";
				}
			}
			mWaitDialog = CommFunc.showWaitDlg(mContext, msg);
		}

		// Calls the overload without the charset and timeout arguments used above.
		DcnHttpConnection.AsyncHttpPostStr(getParamStr(), mParams,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onDone(String response) {
						try {
							JSResult result = JSResult.fromJson(response);

							Global.checkResult(mContext, mErrorParam,
									result.getResult(), result.getMsg());

							if (onPostDataEvent != null) {
								onPostDataEvent.OnSuccessDone(
										result.getResult(), result.getMsg(),
										response);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							if (onPostDataEvent != null) {
								// Reports -999 when parsing fails, and also when OnSuccessDone
								// itself throws.
								onPostDataEvent.OnErrorDone(-999, ex);
							}
						}

						if (bShowDialog) {
							mWaitDialog.dismiss();
						}
					}

					@Override
					public void onError(int result, Exception e) {
						if (bShowDialog) {
							mWaitDialog.dismiss();
						}
						
						// With a callback, the network failure goes to it instead of the generic
						// dialog.
						if (onPostDataEvent != null) {
							onPostDataEvent.OnErrorDone(result, e);
						} else {
							CommFunc.showMsgDlg(mContext, "网络异常，请重试或通知管理员");
						}
					}
				});
	}

	/**
	 * Called only for a parsed reply, with the folded result code, message and raw JSON.
	 */
	public interface OnPostDataSuccessEvent {
		public void OnDone(int result, String msg, String json);
	}

	/**
	 * OnSuccessDone gets the folded result, message and raw JSON. OnErrorDone gets the network
	 * result code, or -999 with the exception thrown while handling a reply.
	 */
	public interface OnPostDataEvent {
		public void OnSuccessDone(int result, String msg, String json);

		public void OnErrorDone(int result, Exception e);
	}
}
