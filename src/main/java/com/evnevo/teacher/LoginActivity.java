/*
 * Signs a user in through two chained server requests and then an IM login before opening the main
 * screen. A button click runs login(), whose GET request exchanges encrypted device info for a
 * session number. Its success handler calls userLogin(), which POSTs the typed name and the
 * AES-encrypted password under that session. On a zero result code, the auth reply is copied into
 * Global.userLoginInfo and other Global fields, saved through SystemDAO, and IMInit.imLogin is
 * started; only its success callback opens IndexActivity. Server-side failures show a message and
 * dismiss the loading indicator; an IM failure only dismisses it, which leaves the user on this
 * screen.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.AuthParams;
import com.dcn.commpv1.DcnParams.DcnGlobalVar;
import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.im.IMInit;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSAuthResult;
import com.evnevo.teacher.model.JSLoginResult;
import com.evnevo.teacher.sql.SystemDAO;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.SystemInfo;

import digicloud.DCNEH.DCNEH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends MyBaseActivity {
	/**
	 * Last parsed replies of the two login requests; each is overwritten by its request's success
	 * handler.
	 */
	JSLoginResult jsLoginResult;
	JSAuthResult jsAuthResult;
	List<ClassList> studentDataList;
	Button buttonLogin;
	EditText editTextUserId;
	EditText editTextPassword;
	CheckBox checkBoxAuto;
	TextView textViewAgreement;
	TextView textViewForgetPwd;
	private final int REQUEST_PHONE_PERMISSIONS = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		buttonLogin = (Button) findViewById(R.id.buttonInfo);
		editTextUserId = (EditText) findViewById(R.id.editTextUserId);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		checkBoxAuto = (CheckBox) findViewById(R.id.checkBox1);
		textViewAgreement = (TextView) findViewById(R.id.textView3);
		textViewForgetPwd = (TextView) findViewById(R.id.textView4);

		// The agreement link points at a page under Global.mediaAddr and is rendered from an HTML
		// anchor.
		textViewAgreement.setText(Html.fromHtml("通过登录，即表示我可以接受海豚贝贝宝宝366的" + "<a href=\""
				+ Global.mediaAddr + "ci/Agreement.html" + "\">服务条款和隐私政策</a> "));
		// Without LinkMovementMethod the anchor is drawn but taps on it do nothing.
		textViewAgreement.setMovementMethod(LinkMovementMethod.getInstance());

		textViewForgetPwd.setText(Html.fromHtml("<a href=\""
				+ Global.mediaAddr + "CI/ForgetPasswordM.html" + "\">忘记密码</a> "));
		textViewForgetPwd.setMovementMethod(LinkMovementMethod.getInstance());

		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// Prefills the login name before the permission check so the form is ready whatever the
		// user answers.
		autoComplete();
		List<String> permissionArr = new ArrayList<String>();
		// Runtime permissions exist only from API 23; below that they are granted at install and
		// this block is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
				permissionArr.add("android.permission.READ_PHONE_STATE");
			}
			if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				permissionArr.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
			// Only permissions not yet granted are collected, so when both are already held no
			// dialog appears.
			if (permissionArr.size() != 0) {
				requestPermissions(
						permissionArr.toArray(new String[permissionArr.size()]),
						REQUEST_PHONE_PERMISSIONS);

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	private void autoComplete() {
		// The stored login name is copied only when SystemDAO reports a saved user; otherwise the
		// field stays empty.
		if (SystemDAO.isExist(this))
			editTextUserId.setText(Global.userLoginInfo.getUserLoginName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的键盘的返回键
			// finish() followed by System.exit ends the whole process, so the super call below
			// runs only for other keys.
			finish();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void login() {
		// The loading indicator stays up across both requests and is dismissed by whichever
		// handler ends the chain.
		showLoading("正在登录...");
		// The time offset is set before AuthParams is created, and that object then supplies the
		// Time and Hash sent below.
		DcnGlobalVar.setTimeDiff(Global.timeDiff);
		AuthParams params = new AuthParams();
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=login"
				+ "&Ver=" + Global.ver + "&ClientVer=" + Global.getVerCode(this)
				+ "&AppId=" + Global.appId + "&Data="
				+ params.getEncryptDeviceInfo() + "&Time=" + params.getTime()
				+ "&Hash=" + params.getHash(), new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onDone(String json) {
				try {
					Gson gson = new Gson();
					// An empty or unparsable reply makes this parse or getSession throw, and the
					// catch reports a communication failure.
					jsLoginResult = gson.fromJson(json, JSLoginResult.class);
					// The session is kept twice: in DcnGlobalVar for the library and as a string
					// in Global.sessionId, which later URLs embed.
					DcnGlobalVar.setSession(jsLoginResult.getSession());
					Global.sessionId = Integer.toString(jsLoginResult.getSession());
					// userLogin runs only after the session is stored, because its POST URL
					// carries Global.sessionId.
					userLogin();
				} catch (Exception e) {
					Global.showMsgDlg(LoginActivity.this, "通信失败");
					e.printStackTrace();
					dismissLoading();
				}

			}

			@Override
			public void onError(int errorCode, Exception e) {
				Global.showMsgDlg(LoginActivity.this, "通信失败");
				dismissLoading();
			}
		});
	}

	private void userLogin() {
		final String pwd;
		final String loginName;
		final int auto;
		RequestParams params = new RequestParams();
		String sysInfo = SystemInfo.getBriefSystemInfo(this);
		// Trimming and removing every space turns " ab c " into "abc"; the same cleanup is applied
		// to the values sent in dataMap.
		loginName = editTextUserId.getText().toString().trim().replaceAll(" ", "");
		pwd = editTextPassword.getText().toString().trim().replaceAll(" ", "");
		String iClassID = "0";

		auto = checkBoxAuto.isChecked() ? 1 : 0;
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("action", "auth");
		dataMap.put("cLogin", editTextUserId.getText().toString().trim().replaceAll(" ", ""));
		dataMap.put("iClassID", iClassID);
		// The password is encrypted together with params.getTime(), the same value sent as Time in
		// the URL.
		dataMap.put("cPassword", DCNEH.getAESEncryptStr(editTextPassword.getText().toString().trim().replaceAll(" ", ""), params.getTime()));
		dataMap.put("sysInfo", sysInfo);

		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session=" + Global.sessionId + "&Time=" + params.getTime()
				+ "&Hash=" + params.getHash(), dataMap, "utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onError(int errorCode, Exception e) {
				Log.e("LoginAuth", String.valueOf(e.getMessage()));
				Global.showMsgDlg(LoginActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(LoginActivity.this, errorCode,
						e);
				dismissLoading();
			}

			@Override
			public void onDone(String json) {
				try {
					Log.e("logininfo", json);
					Gson gson = new Gson();
					jsAuthResult = gson.fromJson(json,
							JSAuthResult.class);
					// A result of 0 means the credentials were accepted; any other value shows the
					// credential failure message.
					if (jsAuthResult.getResult() == 0) {
						// lastuserid is read before setUserId below overwrites it, so it keeps the
						// previous user's id; lastteacherType is captured the same way before
						// teacherType changes.
						Global.lastuserid = Global.userLoginInfo.getUserId();
						Global.userLoginInfo.setcMobile(jsAuthResult.getcMobileNO());
						Global.userLoginInfo.setSex(jsAuthResult.getcSex());
						Global.userLoginInfo.setiOrgID(jsAuthResult.getiOrgID());
						Global.userLoginInfo.setUserId(jsAuthResult.getiUserID());
						Global.userLoginInfo.setUserName(jsAuthResult.getcUserChiName());
						Global.userLoginInfo.setLogoUrl(jsAuthResult.getcPhotoUrl());
						Global.userLoginInfo.setKindName(jsAuthResult.getcOrgName());
						Global.userLoginInfo.setClassName(jsAuthResult.getcClassName());
						Global.userLoginInfo.setcPhotoFileName(jsAuthResult.getcPhotoFileName());
						Global.userLoginInfo.setPassword(pwd);
						Global.userLoginInfo.setAuto(auto);
						Global.userLoginInfo.setUserLoginName(loginName);
						Global.studentDataList = jsAuthResult.getClassList();
						// A non-numeric user id throws here, and the catch below reports it after
						// the earlier fields have already been written.
						Global.iUserID = Integer.parseInt(jsAuthResult.getiUserID());
						Global.lastteacherType = Global.teacherType;
						Global.teacherType = jsAuthResult.getiType();
						// Called only after every userLoginInfo field is set, so the binding sees
						// the complete new login.
						SystemDAO.bindingUser(LoginActivity.this);
						Global.status = Global.ClientStatus.csOnline;
						Global.userLogin = 1;
						//已登录到服务器 接连IM服务器
						IMInit.imLogin(LoginActivity.this, new IMInit.IMLoginCallBack() {
							@Override
							public void onSuccess() {
								dismissLoading();
								Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
								startActivity(intent);
								// Closing this activity keeps Back on IndexActivity from returning
								// to the login form.
								finish();
							}
							@Override
							public void onError() {
								dismissLoading();
							}
						});
					} else {
						Global.showMsgDlg(LoginActivity.this, "用户名密码验证失败，请重新输入！");
						dismissLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Global.showMsgDlg(LoginActivity.this, "服务器解释失败，请重试！");
					dismissLoading();
				}
			}
		});
	}

}
