/*
 * Changes the logged-in user's password. editPwd checks the three fields, encrypts the old and new
 * passwords, and posts them with the session credentials. On success the activity returns
 * RESULT_OK with a type extra of 5 and closes; failures are shown as a dialog or toast and leave
 * the screen open.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.util.KKnavUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import digicloud.DCNEH.DCNEH;

import java.util.HashMap;
import java.util.Map;

public class EditPwdActivity extends MyBaseActivity{
	
	private EditText editTextOld;
	private EditText editTextNew;
	private EditText editTextConfirm;
	private View buttonOK;
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd);
		
		new KKnavUtil(this).show(true, "修改密码", "返回");
		editTextOld=(EditText)findViewById(R.id.editTextOldPwd);
		editTextNew=(EditText)findViewById(R.id.editTextNewPwd);
		editTextConfirm=(EditText)findViewById(R.id.editTextConfirmPwd);
		buttonOK=findViewById(R.id.buttonRight);
		imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		buttonOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editPwd();
			}
		});
	}
	
	private void editPwd() {
		// Each input is trimmed and then has all spaces removed, so " a b " is checked and sent as
		// "ab"; a field of only spaces counts as empty.
		String oldPwd = editTextOld.getText().toString().trim()
				.replace(" ", "");
		String newPwd = editTextNew.getText().toString().trim()
				.replace(" ", "");
		String confirmPwd = editTextConfirm.getText().toString().trim()
				.replace(" ", "");
		// Fields are checked in the order old, new, confirm, then new against confirm. The first
		// failure marks that field, focuses it, shows the keyboard and stops before any request is
		// sent.
		if (oldPwd == null || oldPwd.equals("")) {
			editTextOld
					.setError(Html.fromHtml("<font color='black'>请输入旧密码！</font>"));
			editTextOld.requestFocus();
			imm.showSoftInput(editTextOld, 0);
			return;
		}
		if (newPwd == null || newPwd.equals("")) {
			editTextNew
					.setError(Html.fromHtml("<font color='black'>请输入新密码！</font>"));
			editTextNew.requestFocus();
			imm.showSoftInput(editTextNew, 0);
			return;
		}
		if (confirmPwd == null || confirmPwd.equals("")) {
			editTextConfirm
					.setError(Html.fromHtml("<font color='black'>请输入确认密码！</font>"));
			editTextConfirm.requestFocus();
			imm.showSoftInput(editTextConfirm, 0);
			return;
		}
		if (!newPwd.equals(confirmPwd)) {
			editTextConfirm
					.setError(Html
							.fromHtml("<font color='black'>您两次输入的新密码不一致，请确认！</font>"));
			editTextConfirm.requestFocus();
			imm.showSoftInput(editTextConfirm, 0);
			return;
		}

		// One RequestParams supplies the time passed to both password encryptions as well as the
		// time and hash in the URL.
		RequestParams params = new RequestParams();

		Map<String, String> postParams = new HashMap<String, String>();

		postParams.put("action", "editPwd");
		postParams.put("cOldPassword", DCNEH.getAESEncryptStr(oldPwd, params.getTime()));
		postParams.put("cPassword", DCNEH.getAESEncryptStr(newPwd, params.getTime()));
		 postParams.put("Type", "2");

		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session="
				+ Global.sessionId + "&Time=" + params.getTime() + "&Hash="
				+ params.getHash(), postParams, "utf-8", 1000 * 15, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						// An error is logged, shown as a toast and passed with its code to
						// CheckError; the screen stays open.
						Log.e("LoginAuth", e.getMessage());
						Toast.makeText(EditPwdActivity.this.getApplicationContext(),
								"网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(EditPwdActivity.this,
								errorCode, e);
					}

					@Override
					public void onDone(String rst) {
						 try {
						Gson gson = new Gson();
						 JSResult jr =
						 gson.fromJson(rst,
						 JSResult.class);
						// Result 0 means the change took effect; the caller receives type 5 in the
						// result Intent, and the toast asks the user to log in again.
						if (jr.getResult() == 0) {
						Toast.makeText(EditPwdActivity.this.getApplicationContext(),
						"密码修改成功,请重新登录！", Toast.LENGTH_LONG)
						.show();
						Intent i = new Intent();
				        i.putExtra("type", 5);
				        setResult(RESULT_OK, i);
						finish();
						} else {
						// Any other result shows the server's message and keeps the entered values
						// for another try.
						Global.showMsgDlg(EditPwdActivity.this,
						 jr.getMsg());
						}
						 } catch (Exception e) {
						 // A reply that fails to parse is reported with the same toast as a
						 // network error.
						 e.printStackTrace();
							Toast.makeText(
									EditPwdActivity.this
											.getApplicationContext(), "网络不给力",
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}

}
