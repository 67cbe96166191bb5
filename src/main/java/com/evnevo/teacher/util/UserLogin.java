/*
 * Runs the re-login as a chain of asynchronous requests started from the constructor: an optional
 * getSvrTime, then login, whose session id feeds auth. Each step starts only from the previous
 * one's success callback. State is shared through Global: timeDiff, sessionId and userLoginInfo
 * are read and overwritten, and on success the user fields, studentDataList, iUserID, teacherType,
 * status and userLogin are set. Every failure only logs and ends the chain, so Global keeps
 * whatever the last finished step wrote.
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.util.Log;

import com.dcn.commpv1.DcnParams.AuthParams;
import com.dcn.commpv1.DcnParams.DcnGlobalVar;
import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.model.JSAuthResult;
import com.evnevo.teacher.model.JSLoginResult;
import com.evnevo.teacher.model.SvrTime;
import com.evnevo.teacher.sql.SystemDAO;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.SystemInfo;

import digicloud.DCNEH.DCNEH;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The silent re-login after the server said the session timed out (CheckError, codes -100, -102,
 * -107). Creating it starts the work: login (a new session) then auth with the saved account, the
 * same requests InitActivity makes, filling Global the same way. Nothing is shown; the screen that
 * got the error tells the user to try again (Global.checkResult).
 */
public class UserLogin {
	private static final String TAG = "UserLogin";
	/**
	 * Kept for auth, which needs it for SystemDAO and the system info, after the earlier requests
	 * have returned.
	 */
	protected Context context;

	public UserLogin(Context context) {
		this(context, false);
	}

	/**
	 * syncTimeFirst: fetch the server time (getSvrTime) before the login, as SyncUserLogin does.
	 */
	protected UserLogin(Context context, boolean syncTimeFirst) {
		this.context = context;
		if (syncTimeFirst) {
			// login starts only from onSyncSuccess; a failed sync logs and no login request is
			// made.
			syncTime(new SyncTime.OnSyncTime() {

				@Override
				public void onSyncSuccess(Date currentDate) {
					login();
				}

				@Override
				public void onSyncError(int code, Exception e) {
					Log.e(TAG, "getSvrTime failed: " + code);
				}
			});
		} else {
			login();
		}
	}

	private void syncTime(final SyncTime.OnSyncTime onSyncTime) {
		// Uses Global.serverAddrdf, not serverAddr as login and auth do.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddrdf + "action=getSvrTime",
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						onSyncTime.onSyncError(errorCode, ex);
					}

					@Override
					public void onDone(String content) {
						try {
							SvrTime result = new Gson().fromJson(content, SvrTime.class);
							Date currentDate = Global.getDateTime(result.getTime());
							if (currentDate != null) {
								// Server time minus local time, as InitActivity.updateTime keeps it.
								Global.timeDiff = currentDate.getTime() - new Date().getTime();
								DcnGlobalVar.setTimeDiff(Global.timeDiff);
								onSyncTime.onSyncSuccess(currentDate);
							} else {
								// -998 when Global.getDateTime could not turn the reply's time
								// text into a Date.
								onSyncTime.onSyncError(-998, new Exception("Date Formate Error!"));
							}
						} catch (Exception e) {
							// -999 covers unreadable JSON and a null result or time field.
							onSyncTime.onSyncError(-999, e);
						}
					}
				});
	}

	private void login() {
		// Pushes Global.timeDiff into DcnGlobalVar before AuthParams is created, also on the path
		// that skips the clock sync.
		DcnGlobalVar.setTimeDiff(Global.timeDiff);
		AuthParams params = new AuthParams();
		// Time and Hash come from the same AuthParams as the encrypted device data.
		DcnHttpConnection.AsyncHttpGetStr(
				Global.serverAddr + "action=login" + "&Ver=" + Global.ver + "&ClientVer=" + Global.getVerCode(context)
						+ "&AppId=" + Global.appId + "&Data=" + params.getEncryptDeviceInfo() + "&Time="
						+ params.getTime() + "&Hash=" + params.getHash(),
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String content) {
						try {
							JSLoginResult jsLoginResult = new Gson().fromJson(content, JSLoginResult.class);
							// The session goes into the library through DcnGlobalVar and, as text,
							// into Global.sessionId, which auth puts in its URL.
							DcnGlobalVar.setSession(jsLoginResult.getSession());
							Global.sessionId = Integer.toString(jsLoginResult.getSession());
							// auth runs only after the session is stored; a reply that fails to
							// parse ends the chain here.
							auth();
						} catch (Exception e) {
							Log.e(TAG, "login failed", e);
						}
					}

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e(TAG, "login failed: " + errorCode);
					}
				});
	}

	private void auth() {
		// The saved account when the user chose automatic login (SystemDAO reloads it into
		// Global.userLoginInfo), else the one this run of the app logged in with.
		SystemDAO.autoLogin(context);
		final String password = Global.userLoginInfo.getPassword();
		final String userLoginName = Global.userLoginInfo.getUserLoginName();
		final int isAuto = Global.userLoginInfo.getAuto();
		// Without a login name or a password there is nothing to send; an empty password is still
		// sent.
		if (userLoginName == null || userLoginName.length() == 0 || password == null) {
			Log.e(TAG, "no saved account to log in with");
			return;
		}

		RequestParams params = new RequestParams();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("action", "auth");
		paramsMap.put("cLogin", userLoginName);
		paramsMap.put("iStudentID", "0");
		// Encrypted with the Time of the same RequestParams that goes into the URL.
		paramsMap.put("cPassword", DCNEH.getAESEncryptStr(password, params.getTime()));
		paramsMap.put("bIsForce", "0");
		paramsMap.put("sysInfo", SystemInfo.getBriefSystemInfo(context));
		// POSTs the form map encoded as utf-8 with a 15 second timeout; the Session in the URL is
		// the one login just stored.
		DcnHttpConnection.AsyncHttpPostStr(
				Global.serverAddr + "Session=" + Global.sessionId + "&Time=" + params.getTime() + "&Hash=" + params.getHash(),
				paramsMap,
				"utf-8",
				15 * 1000,
				null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e(TAG, "auth failed: " + errorCode);
					}

					@Override
					public void onDone(String content) {
						try {
							JSAuthResult jsAuthResult = new Gson().fromJson(content, JSAuthResult.class);
							// 0 is success; any other code is logged with the server's message,
							// and Global.userLoginInfo keeps what autoLogin loaded.
							if (jsAuthResult.getResult() == 0) {
								Global.userLoginInfo.setcMobile(jsAuthResult.getcMobileNO());
								Global.userLoginInfo.setSex(jsAuthResult.getcSex());
								Global.userLoginInfo.setiOrgID(jsAuthResult.getiOrgID());
								Global.userLoginInfo.setUserId(jsAuthResult.getiUserID());
								Global.userLoginInfo.setUserName(jsAuthResult.getcUserChiName());
								Global.userLoginInfo.setLogoUrl(jsAuthResult.getcPhotoUrl());
								Global.userLoginInfo.setKindName(jsAuthResult.getcOrgName());
								Global.userLoginInfo.setClassName(jsAuthResult.getcClassName());
								Global.userLoginInfo.setcPhotoFileName(jsAuthResult.getcPhotoFileName());
								// Written back from the values read before the request, so the
								// stored account is the one that was just authenticated.
								Global.userLoginInfo.setPassword(password);
								Global.userLoginInfo.setAuto(isAuto);
								Global.userLoginInfo.setUserLoginName(userLoginName);
								Global.studentDataList = jsAuthResult.getClassList();
								// parseInt throws on a non-numeric id; the catch below then logs
								// it after the user fields above are already set, and status and
								// userLogin stay unchanged.
								Global.iUserID = Integer.parseInt(jsAuthResult.getiUserID());
								Global.teacherType = jsAuthResult.getiType();
								// Runs only after every field of Global.userLoginInfo has been
								// filled.
								SystemDAO.bindingUser(context);
								// Set last, so the client is marked online only when every step
								// above succeeded.
								Global.status = Global.ClientStatus.csOnline;
								Global.userLogin = 1;
							} else {
								Log.e(TAG, "auth refused: " + jsAuthResult.getResult() + " " + jsAuthResult.getMsg());
							}
						} catch (Exception e) {
							Log.e(TAG, "auth failed", e);
						}
					}
				});
	}
}
