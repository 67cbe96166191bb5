/*
 * Collects a feedback question with contact details and a category, and posts it to the server as
 * a userQuestion action. Pressing OK runs sendData, which requires the name and the question text,
 * shows a wait dialog and posts the form. The response callback closes the dialog; on success it
 * returns result code 100 to the caller and closes the screen.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.common.JSResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.Map;

public class AddQueActivity extends MyBaseActivity {
	private Spinner spinnerType;
	private ArrayAdapter<String> typeAdapter;
	/**
	 * Feedback categories; the selected zero-based index is sent as iType, so the first entry is
	 * sent as 0 and the last as 4.
	 */
	private static final String[] mType = { "功能使用咨询", "使用遇到问题", "系统错误反馈",
			"操作需要改进", "期望有的功能" };
	private Button buttonOK;
	private Button buttonBack;
	private EditText editTextName;
	private EditText editTextMobile;
	private EditText editTextEmail;
	private EditText editTextReason;
	private JSResult jsResult;
	private AlertDialog waitDialog;
	private InputMethodManager imm; // 键盘事件消息处理器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_que);
		spinnerType = (Spinner) findViewById(R.id.spinner2);
		buttonOK = (Button) findViewById(R.id.buttonOK);
		buttonBack = (Button) findViewById(R.id.buttonInfo);
		editTextName = (EditText) findViewById(R.id.editText1);
		editTextMobile = (EditText) findViewById(R.id.editText3);
		editTextEmail = (EditText) findViewById(R.id.editText4);
		editTextReason = (EditText) findViewById(R.id.editText2);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mType);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器加入spinner中
		spinnerType.setAdapter(typeAdapter);
		buttonBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendData();
			}
		});
	}

	/**
	 * Only the name and the question are required; an empty mobile or email field is sent as an
	 * empty string.
	 */
	private void sendData() {
		String sName = editTextName.getText().toString();
		String sReason = editTextReason.getText().toString();
		if (sName == null || sName.trim().toString().equals("")) {
			// The error text is wrapped in black font markup so that it shows dark in the error
			// popup.
			editTextName.setError(Html.fromHtml("<font color='black'>请输入姓名！</font>"));
			editTextName.requestFocus();
			imm.showSoftInput(editTextName, 0);
			return;
		} else if (sReason == null || sReason.trim().toString().equals("")) {
			editTextReason.setError(Html
					.fromHtml("<font color='black'>请输入反馈问题！</font>"));
			editTextReason.requestFocus();
			imm.showSoftInput(editTextReason, 0);
			return;
		}
		// The dialog opens only after validation passes, and every callback branch closes it.
		waitDialog = Global.showWaitDlg(AddQueActivity.this, "正在提交，请耐心等待");
		RequestParams param = new RequestParams();
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "userQuestion");
		// Each field is trimmed and then stripped of every ASCII space, inner ones included, so a
		// question typed as "a b c" is sent as "abc".
		postParams.put("cContact", editTextName.getText().toString().trim()
				.replaceAll(" ", ""));
		postParams.put("cMobile", editTextMobile.getText().toString().trim()
				.replaceAll(" ", ""));
		postParams.put("cEmail", editTextEmail.getText().toString().trim()
				.replaceAll(" ", ""));
		postParams.put("cQuestion", editTextReason.getText().toString().trim()
				.replaceAll(" ", ""));
		// Unlike the parent form's relationship code, this index is not shifted.
		postParams.put("iType",
				Integer.toString(spinnerType.getSelectedItemPosition()));
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session="
				+ Global.sessionId + "&Time=" + param.getTime() + "&Hash="
				+ param.getHash(), postParams, "utf-8", 15 * 1000, null,
				new OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("LoginAuth", String.valueOf(ex.getMessage()));
						Global.showMsgDlg(AddQueActivity.this,
								"网络通讯失败!");
						CheckError.handleExceptionError(AddQueActivity.this,
								errorCode, ex);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String response) {
						try {
							Gson gson = new Gson();
							jsResult = gson.fromJson(response, JSResult.class);
							// Result 0 shows a toast, returns result code 100 with an intent that
							// carries no extras, and closes the screen. Other codes show the
							// server message and leave the form as it was.
							if (jsResult.getResult() == 0) {
								Toast.makeText(getApplicationContext(),
										"问题反馈成功！", Toast.LENGTH_LONG).show();
								waitDialog.dismiss();
								Intent intent = new Intent(AddQueActivity.this,
										AttenActivity.class);
								setResult(100, intent);
								finish();
							} else {
								Global.showMsgDlg(AddQueActivity.this,
										jsResult.getMsg());
								CheckError.handleSvrErrorCode(
										AddQueActivity.this,
										jsResult.getResult(), jsResult.getMsg());
								waitDialog.dismiss();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Global.showMsgDlg(AddQueActivity.this,
									"服务器解释失败，请重试！");
							waitDialog.dismiss();
						}
					}
				});
	}
}
