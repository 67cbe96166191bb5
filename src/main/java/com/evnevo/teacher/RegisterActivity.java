/*
 * Collects a name, phone number and password, checks them, and posts them to the server to create
 * an account; on success it opens RegChildActivity with the new user ID and closes. A photo can
 * also be picked from the gallery or taken with the camera. onActivityResult turns either result
 * into a path, setImagePath shows a reduced copy, and saveBitmapToFile writes JPEGs under the app
 * data folder, keeping the last path in the static file field. The request built in the save
 * handler does not include the photo.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSRegNameResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.DcnBitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends MyBaseActivity {

	EditText editTextName;
	EditText editTextChildPhone;
	EditText editTextChildPwd;
	EditText editTextConfirmPwd;
	ImageView imageViewPhoto;
	Button buttonSave;
	Button buttonBack;
	Button buttonLivePhotograph;
	Button buttonSelectPhoto;
	InputMethodManager imm;
	/**
	 * Parsed reply of the last registration request; onDone writes it and reads it straight away.
	 */
	JSRegNameResult jsRegNameResult;

	/** 选择相册的请求码 */
	public final static int PICTURE_REQCODE = 1101;
	/** 照相的请求码 */
	public final static int PHOTO_REQCODE = 1202;

	/**
	 * Static, so every instance shares the last saved photo path and it outlives this activity; it
	 * stays an empty string until a photo is saved.
	 */
	private static String file = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Resizes the layout for the keyboard and keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 绑定对象
		this.buttonSave = (Button) this.findViewById(R.id.buttonSave);
		this.buttonBack = (Button) this.findViewById(R.id.buttonBack);
		this.buttonLivePhotograph = (Button) this.findViewById(R.id.buttonLivePhotograph);
		this.buttonSelectPhoto = (Button) this.findViewById(R.id.buttonSelectPhoto);
		this.editTextName = (EditText) this.findViewById(R.id.editTextName);
		this.editTextChildPhone = (EditText) this.findViewById(R.id.editTextPhone);
		this.editTextChildPwd = (EditText) this.findViewById(R.id.editTextPwd);
		this.editTextConfirmPwd = (EditText) this.findViewById(R.id.editTextConfirmPwd);
		this.imageViewPhoto = (ImageView) this.findViewById(R.id.imageViewPhoto);
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 选择照片
		buttonSelectPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks a gallery app for one image; the chosen Uri comes back in onActivityResult
				// under PICTURE_REQCODE.
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PICTURE_REQCODE);
			}
		});

		// 即时拍照
		buttonLivePhotograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera app returns a small bitmap in the "data" extra, which
				// onActivityResult handles under PHOTO_REQCODE.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, PHOTO_REQCODE);
			}
		});

		this.buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cUserChiName = editTextName.getText().toString(); // 姓名
				String mobile = editTextChildPhone.getText().toString(); // 绑定手机
				String cPassword = editTextChildPwd.getText().toString(); // 密码
				String confirmPassword = editTextConfirmPwd.getText().toString(); // 确认密码
				// Fields are checked in screen order, and the first blank one gets the error, the
				// focus and the keyboard. Text is trimmed first, so "   " counts as blank. Later
				// fields are not checked until that one is filled.
				if (cUserChiName == null || (cUserChiName.trim().toString()).equals("")) {
					editTextName.setError("请输入幼儿姓名！");
					editTextName.requestFocus();
					imm.showSoftInput(editTextName, 0);
					buttonSave.setClickable(true);
					return;
				}

				if (mobile == null || (mobile.trim().toString()).equals("")) {
					editTextChildPhone.setError("请输入手机号码！");
					editTextChildPhone.requestFocus();
					imm.showSoftInput(editTextChildPhone, 0);
					buttonSave.setClickable(true);
					return;

				}
				if (cPassword == null || (cPassword.trim().toString()).equals("")) {
					editTextChildPwd.setError("请输入密码！");
					editTextChildPwd.requestFocus();
					imm.showSoftInput(editTextChildPwd, 0);
					return;
				}

				if (confirmPassword == null || (confirmPassword.trim().toString()).equals("")) {
					editTextConfirmPwd.setError("请输入确认密码！");
					editTextConfirmPwd.requestFocus();
					imm.showSoftInput(editTextConfirmPwd, 0);
					return;
				}

				// Compares the untrimmed texts, so "abc " and "abc" count as different even though
				// both pass the blank checks above.
				if (editTextChildPwd.getText().toString().equals(editTextConfirmPwd.getText().toString()) == false) {
					Global.showMsgDlg(RegisterActivity.this, "两次输入密码不一致，请确认！");
					return;
				}

				// Only name, phone and password are sent; the confirmation stays on the device.
				Map<String, String> params = new HashMap<String, String>();
				params.put("cUserChiName", editTextName.getText().toString()); // 姓名
				params.put("mobile", editTextChildPhone.getText().toString()); // 手机
				params.put("cPassword", editTextChildPwd.getText().toString()); // 密码

				RequestParams reqParams = new RequestParams();
				// Session, Time and Hash are appended to the server address; Time and Hash come
				// from a fresh RequestParams made for this call.
				DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session=" + Global.sessionId + "&Time=" + reqParams.getTime() + "&Hash=" + reqParams.getHash(), params,
						"utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
							@Override
							public void onError(int code, Exception e) {
								Log.e("LoginAuth", e.getMessage());
								Global.showMsgDlg(RegisterActivity.this, "网络通讯失败!" + e.getMessage());
								CheckError.handleExceptionError(RegisterActivity.this, code, e);
							}
							@Override
							public void onDone(String data) {
								Gson gson = new Gson();
								jsRegNameResult = gson.fromJson(data, JSRegNameResult.class);
								// A result of 0 means success; any other code shows the server
								// message and passes code and message to CheckError.
								if (jsRegNameResult.getResult() == 0) {
									Global.showMsgDlg(RegisterActivity.this, "注册成功!");
									Intent intent = new Intent(RegisterActivity.this, RegChildActivity.class);
									intent.putExtra("userId", jsRegNameResult.getiUserID());
									startActivity(intent);
									// Closing here keeps the back button from returning to the
									// filled form.
									finish();
								} else {
									Global.showMsgDlg(RegisterActivity.this, jsRegNameResult.getMsg());
									CheckError.handleSvrErrorCode(RegisterActivity.this, jsRegNameResult.getResult(), jsRegNameResult.getMsg());
								}
							}
						});
			}
		});
	}

	/**
	 * Loads a reduced bitmap from the path, shows it, and saves it again as a new JPEG; that new
	 * path replaces the value in file.
	 */
	private void setImagePath(String path) {
		Bitmap bitmap = DcnBitmapUtils.getCompressImage(path, 500, 500, 200, false);
		this.imageViewPhoto.setImageBitmap(bitmap);
		file = saveBitmapToFile(bitmap);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled or failed pick does nothing. Any exception inside a case, such as a null
		// cursor or a missing extra, is printed and the shown image stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICTURE_REQCODE:
				try {
					Uri uri = data.getData();
					// MediaStore.Images.Media.DATA用来根据照片资源的Uri获取照片的绝对路径
					String[] columns = { MediaStore.Images.Media.DATA };
					// The DATA column holds the file path of the picked image, which setImagePath
					// needs in place of the Uri.
					Cursor cursor = getContentResolver().query(uri, columns, null, null, null);

					cursor.moveToFirst();
					String imagePath = cursor.getString(cursor.getColumnIndex(columns[0]));
					cursor.close();
					setImagePath(imagePath);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_REQCODE:
				try {
					// The camera bitmap is written to disk first because setImagePath reads from a
					// path; setImagePath then writes a second, reduced file.
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					String path = saveBitmapToFile(bm);
					setImagePath(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String saveBitmapToFile(Bitmap bm) {
		// mkdir makes only the last folder, so the data path itself must already exist.
		File noteDir = new File(Global.getDataPath() + File.separator + "note");
		if (!noteDir.exists()) {
			noteDir.mkdir();
		}
		// The name is the current time down to milliseconds (17 digits) plus ".jpg". A file with
		// the same name is deleted first so the new image replaces it.
		String fileName = noteDir + File.separator + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Writes the bitmap as JPEG at quality 90.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The path is returned even when writing failed, so callers may get a name that points to
		// no file.
		return fileName;
	}
}
