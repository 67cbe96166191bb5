/*
 * Lets a teacher file a leave request: pick a date, a time code, a leave type and a reason, then
 * send them to the server. onCreate wires the views and listeners, then starts two independent GET
 * requests. Those requests fill codeList and leaveTypeList and the two spinners. The OK handler
 * reads the spinner positions as indexes into those lists and posts the request. It closes the
 * screen with result 100 only when the server answers with result 0.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.model.JSCodeResult;
import com.evnevo.teacher.model.JSLeaveTypeResult;
import com.evnevo.teacher.common.JSResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KKUnWorkActivity extends Activity {

	private JSCodeResult jsCodeResult;
	/**
	 * Stays null until the time-code request succeeds, and is then replaced by the server rows;
	 * the submit guard relies on the null.
	 */
	private List<JSCodeResult.CodeList> codeList;
	private JSLeaveTypeResult jsLeaveTypeResult;
	/**
	 * Set from the leave-type response the same way; its order matches the type spinner's items.
	 */
	private List<JSLeaveTypeResult.LeaveTypeList> leaveTypeList;
	private EditText editTextDate, editTextReason;
	private Button buttonOK;
	private ArrayAdapter<String> timeAdapter, typeAdapter;
	private Spinner spinnerTime, spinnerType;
	private JSResult jsResult;
	/**
	 * Replaced on each submit. Every path through the submit callbacks dismisses it, so the dialog
	 * never stays open.
	 */
	private AlertDialog waitDialog;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kkun_work);

		spinnerType = (Spinner) findViewById(R.id.spinner2);
		spinnerTime = (Spinner) findViewById(R.id.spinner1);
		buttonOK = (Button) findViewById(R.id.buttonOK);
		ivBack = (ImageView) findViewById(R.id.iv_Left_attan);
		editTextDate = (EditText) findViewById(R.id.editText1);
		editTextReason = (EditText) findViewById(R.id.editText2);
		// Returning true for every touch event keeps the EditText from handling touches itself.
		// Only ACTION_DOWN opens the date dialog, and the field can only be filled through that
		// dialog.
		editTextDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							KKUnWorkActivity.this);
					// 通过LayoutInflater来加载一个xml的空间文件
					View dialogView = View.inflate(KKUnWorkActivity.this,
							R.layout.date_dialog, null);
					final DatePicker datePicker = (DatePicker) dialogView
							.findViewById(R.id.date_picker);
					builder.setView(dialogView);
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					// The picker always opens on today's date, whatever the field already holds;
					// no change listener is needed because the value is read when the positive
					// button is clicked.
					datePicker.init(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH), null);
					
					// 重要：这行代码是解决edittext设置光标的关键
					int inType = editTextDate.getInputType(); // backup the input type
					// With TYPE_NULL set while the touch is forwarded, the EditText can place its
					// cursor without raising the soft keyboard; the original type is restored at
					// once so other behaviour is unchanged.
					editTextDate.setInputType(InputType.TYPE_NULL); // disable soft input
					editTextDate.onTouchEvent(event); // call native handler
					editTextDate.setInputType(inType); // restore input type
					editTextDate.setSelection(editTextDate.getText().length());
					builder.setTitle("选取起始时间");
					builder.setPositiveButton("确  定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// DatePicker months are zero-based, so index 0 becomes "01";
									// the padded yyyy-MM-dd form is the text later sent as cDate.
									StringBuffer sb = new StringBuffer();
									sb.append(String
											.format("%d-%02d-%02d",
													datePicker.getYear(),
													datePicker.getMonth() + 1,
													datePicker
															.getDayOfMonth()));
									editTextDate.setText(sb);
									dialog.cancel();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				// return true,不在启动输入法,防止弹出,在吐司dialog后弹出不是好体验
				return true;

			}

		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KKUnWorkActivity.this.finish();

			}
		});
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The time and type lists load from the server; with either one missing or empty
				// there is no row to send.
				if (codeList == null || leaveTypeList == null
						|| spinnerTime.getSelectedItemPosition() < 0
						|| spinnerType.getSelectedItemPosition() < 0) {
					Global.showMsgDlg(KKUnWorkActivity.this, "请选择请假时间和类型!");
					return;
				}
				// The wait dialog is only shown after the guard passes, so a rejected tap leaves
				// no dialog to dismiss.
				waitDialog = Global.showWaitDlg(KKUnWorkActivity.this,
						"正在提交，请耐心等待");
				final RequestParams rp = new RequestParams();
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "Add");
				// trim drops leading and trailing whitespace, then every ASCII space is removed.
				// For example, " a b " becomes "ab", while tabs inside the text stay.
				params.put("cDate",
						editTextDate.getText().toString().trim()
								.replaceAll(" ", ""));
				params.put("cReason",
						editTextReason.getText().toString().trim()
								.replaceAll(" ", ""));
				// Spinner items were built from codeList in the same order, so position i is row
				// i; the spinner shows cDesc but the request sends that row's cCodeItem.
				params.put("iTime",
						codeList.get(spinnerTime.getSelectedItemPosition())
								.getcCodeItem());
				Log.e("iTime",
						codeList.get(spinnerTime.getSelectedItemPosition())
								.getcCodeItem());
				// Uses the same position into the rows of the leave-type response and sends the
				// numeric type ID as a decimal string.
				params.put(
						"iType",
						Integer.toString(jsLeaveTypeResult.getRows().get(
								spinnerType.getSelectedItemPosition())
								.getiTypeID()));
				Log.e("iType",
						Integer.toString(jsLeaveTypeResult.getRows().get(
								spinnerType.getSelectedItemPosition())
								.getiTypeID()));
				Log.e("leavejiekou", Global.applyAddr);
				DcnHttpConnection
						.AsyncHttpPostStr(Global.applyAddr + "Session="
								+ Global.sessionId + "&Time=" + rp.getTime()
								+ "&Hash=" + rp.getHash(), params, "utf-8",
								15000, null,
								new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

									@Override
									public void onError(int errorCode,
											Exception e) {
										Log.e("LoginAuth", String.valueOf(e.getMessage()));
										Global.showMsgDlg(KKUnWorkActivity.this,
												"网络通讯失败!");
										CheckError.handleExceptionError(
												KKUnWorkActivity.this,
												errorCode, e);
										waitDialog.dismiss();

									}

									@Override
									public void onDone(String result) {
										try {
											Log.e("applyresult", result);
											Gson gson = new Gson();
											jsResult = gson.fromJson(result,
													JSResult.class);
											// Only a result of 0 counts as success; any other
											// value shows the server's message and leaves the
											// screen open for another try.
											if (jsResult.getResult() == 0) {
												waitDialog.dismiss();
												Intent intent = new Intent(
														KKUnWorkActivity.this,
														AttenActivity.class);
												// The caller receives result code 100 as the signal
												// that a request was added.
												setResult(100, intent);
												KKUnWorkActivity.this.finish();

											} else {
												Global.showMsgDlg(
														KKUnWorkActivity.this,
														jsResult.getMsg());
												CheckError.handleSvrErrorCode(
														KKUnWorkActivity.this,
														jsResult.getResult(),
														jsResult.getMsg());
												waitDialog.dismiss();
											}

										} catch (Exception e) {
											e.printStackTrace();
											// Reached when the response cannot be parsed into
											// JSResult, so the user is told the reply could not be
											// read and the dialog is still closed.
											Global.showMsgDlg(
													KKUnWorkActivity.this,
													"服务器解释失败，请重试！");
											waitDialog.dismiss();
										}

									}
								});

			}
		});

		// Both requests run at once and may finish in either order; the submit guard covers the
		// time before either list arrives.
		getLeaveTimeList();
		getLeaveTypeList();

	}

	/**
	 * Loads the leave types and shows each row's cName in the type spinner. On a non-zero result
	 * or a parse failure, leaveTypeList is not set and the spinner gets no adapter.
	 */
	private void getLeaveTypeList() {
		final RequestParams rp = new RequestParams();
		DcnHttpConnection
				.AsyncHttpGetStr(Global.serverAddr + "action=getLeaveType&" + "Session="
						+ Global.sessionId + "&" + "Time=" + rp.getTime() + "&"
						+ "Hash=" + rp.getHash(), new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("GetNewInfo",String.valueOf(e.getMessage()));
						Global.showMsgDlg(KKUnWorkActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(KKUnWorkActivity.this, errorCode, e);
					}

					@Override
					public void onDone(String result) {
						try {
							Gson gson = new Gson();
							jsLeaveTypeResult = gson.fromJson(result,JSLeaveTypeResult.class);
							if (jsLeaveTypeResult.getResult() == 0) {
								leaveTypeList = jsLeaveTypeResult.getRows();
								List<String> listString = new ArrayList<String>();
								// The loop keeps row order, so a spinner position maps straight
								// back to a row.
								for (int i = 0; i < leaveTypeList.size(); i++) {
									listString.add(leaveTypeList.get(i).getcName());
								}
								String[] spinnerTypeItems = listString.toArray(new String[listString.size()]);
								typeAdapter = new ArrayAdapter<String>(KKUnWorkActivity.this,
										android.R.layout.simple_spinner_item,
										spinnerTypeItems);
								typeAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerType.setAdapter(typeAdapter);
							} else {
								Global.showMsgDlg(KKUnWorkActivity.this, jsLeaveTypeResult.getMsg());
								CheckError.handleSvrErrorCode(KKUnWorkActivity.this, jsLeaveTypeResult.getResult(), jsLeaveTypeResult.getMsg());
							}
						} catch (Exception e) {
							// Parse failures are only logged; the user sees no message, and the
							// submit guard then refuses to send.
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Loads the time codes for the fixed cCat and cSubCat query values and shows each row's cDesc
	 * in the time spinner. It fails quietly in the same way as the leave-type request.
	 */
	private void getLeaveTimeList() {
		final RequestParams rp = new RequestParams();
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=getCodeList&"
						+ "Session=" + Global.sessionId + "&" + "Time="
						+ rp.getTime() + "&" + "Hash=" + rp.getHash()
						+ "&cCat=ulead&cSubCat=Type",
						new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
							@Override
							public void onError(int errorCode, Exception e) {
								Log.e("GetNewInfo", String.valueOf(e.getMessage()));
								Global.showMsgDlg(KKUnWorkActivity.this, "网络通讯失败!");
								CheckError.handleExceptionError(
										KKUnWorkActivity.this, errorCode, e);
							}

							@Override
							public void onDone(String result) {
								try {
									Gson gson = new Gson();
									jsCodeResult = gson.fromJson(result,
											JSCodeResult.class);
									if (jsCodeResult.getResult() == 0) {
										// codeList is assigned before the adapter is built, so the
										// submit guard can pass only after this point.
										codeList = jsCodeResult.getRows();
										List<String> listString = new ArrayList<String>();
										for (int i = 0; i < codeList.size(); i++) {
											listString.add(codeList.get(i).getcDesc());
										}
										String[] spinnerTimeItems = listString.toArray(new String[listString.size()]);
										timeAdapter = new ArrayAdapter<String>(KKUnWorkActivity.this,
														android.R.layout.simple_spinner_item,
														spinnerTimeItems);
										timeAdapter
												.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										spinnerTime.setAdapter(timeAdapter);
									} else {
										Global.showMsgDlg(KKUnWorkActivity.this,jsCodeResult.getMsg());
										CheckError.handleSvrErrorCode(KKUnWorkActivity.this,jsCodeResult.getResult(),jsCodeResult.getMsg());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

	}

	
}
