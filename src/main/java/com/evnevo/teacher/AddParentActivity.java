/*
 * Lets the user enter a parent's name, phone and relationship, attach a photo from the gallery or
 * the camera, and then register the parent through two server calls. Both photo routes end in
 * setImagePath, which shows a compressed copy of the image and saves it as a JPEG whose path is
 * stored in file. Save first uploads that file in uploadFile. Only when the upload succeeds and
 * returns rows does saveInfo post the form, using the first returned file's server id and name.
 * One wait dialog covers both requests, and a successful registration closes the screen.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.model.JSUploadFileResult;
import com.evnevo.teacher.model.JSUploadFileResult.UploadFileList;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr;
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

public class AddParentActivity extends MyBaseActivity {
	Button buttonBack;
	Button buttonSave;
	Button buttonLivePhotograph;
	Button buttonSelectPhoto;
	EditText editTextName;
	EditText editTextPhone;
	ImageView imageViewPhoto;
	Spinner spinnerRelation;
	/**
	 * Relationship choices; their order sets the code that saveInfo sends.
	 */
	private static final String[] str_relation = { "爸爸", "妈妈", "亲属" };
	private ArrayAdapter<String> adapterRelation;
	/**
	 * Path of the photo picked on this screen; empty until one is picked, and saving is refused
	 * while it is empty.
	 */
	private String file = "";
	private JSResult jsResult;
	AlertDialog waitDialog;
	InputMethodManager imm; // 键盘事件消息处理器
	/**
	 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
	 */
	public static final int PICTURE_REQCODE = 1101;
	public static final int PHOTO_REQCODE = 1202;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_parent);
		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonSave = (Button) findViewById(R.id.buttonRight);
		buttonLivePhotograph = (Button) findViewById(R.id.buttonParentPhotograph);
		buttonSelectPhoto = (Button) findViewById(R.id.buttonParentSelectImage);
		editTextName = (EditText) findViewById(R.id.editTextParentName);
		editTextPhone = (EditText) findViewById(R.id.editTextPhone);
		imageViewPhoto = (ImageView) findViewById(R.id.imageViewParentPhoto);
		spinnerRelation = (Spinner) findViewById(R.id.spinnerRelation);
		adapterRelation = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, str_relation);
		adapterRelation
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRelation.setAdapter(adapterRelation);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 键盘事件消息处理器

		buttonBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		buttonSelectPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PICTURE_REQCODE);
			}
		});

		buttonLivePhotograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, PHOTO_REQCODE);
			}
		});
		buttonSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				uploadFile(file);
			}
		});
	}

	/**
	 * Compresses the image at sPath through DcnBitmapUtils, shows it, and points file at a new
	 * JPEG of the compressed bitmap, so the upload sends this copy rather than the source image.
	 */
	private void setImagePath(String sPath) {
		Bitmap bmp = DcnBitmapUtils.getCompressImage(sPath, 500, 500, 200,
				false);
		imageViewPhoto.setImageBitmap(bmp);
		file = saveBitmapToFile(bmp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result only reaches the superclass, so file keeps its earlier
		// value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICTURE_REQCODE: // 从相册中获取
				try {
					// The gallery returns a content Uri, and the file path is read from the DATA
					// column of its first row. Any failure here, such as a null cursor, is printed
					// and swallowed, so the previous photo stays in place.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					setImagePath(picturePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_REQCODE: // 拍照获取
				try {
					// Without an output target the camera returns only a small bitmap in the
					// "data" extra. It is written to a file first because setImagePath takes a
					// path, so this route leaves two JPEGs in the note folder.
					Bundle extras = data.getExtras();
					setImagePath(saveBitmapToFile((Bitmap) extras.get("data")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String saveBitmapToFile(Bitmap bmp) {

		// mkdirs: the logged-in user's data path is not made at login, and mkdir alone left no photo to upload.
		File filetemp = new File(Global.getDataPath() + File.separator + "note");
		if (!filetemp.exists())
			filetemp.mkdirs();
		// Names the file with a 17-digit timestamp down to the millisecond, so two saves in the
		// same millisecond get the same name and the later save deletes the earlier file below.
		String filepath = filetemp
				+ File.separator
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ ".jpg";

		File file = new File(filepath);
		if (file.exists())
			file.delete();

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			// 最后通过压缩来改变文件大小
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filepath;
	}

	/**
	 * Checks the name first and the photo second, and stops at the first one that is missing; the
	 * phone field is never required.
	 */
	private void uploadFile(String path) {
		if (editTextName.getText().toString().trim() == null
				|| editTextName.getText().toString().trim().toString()
						.equals("")) {
			editTextName.setError("请输入家长姓名！");
			editTextName.requestFocus();
			imm.showSoftInput(editTextName, 0);
			return;
		}
		if (path == null || path.equals("")) {
			Global.showMsgDlg(AddParentActivity.this, "请选择头像!");
			return;
		}
		// The wait dialog opened here is closed by saveInfo's callbacks, or here when the upload fails.
		waitDialog = Global.showWaitDlg(AddParentActivity.this, "正在获取数据，请耐心等待");
		HashMap<String, String> postParams = new HashMap<String, String>();
		RequestParams param = new RequestParams();
		// Session, Time and Hash come from the login session and a fresh RequestParams. The photo
		// is sent as part mediaContent with type image/jpeg and no other form fields.
		String url = Global.serverAddr + "action=uploadfile&Session="
				+ Global.sessionId + "&Time=" + param.getTime() + "&Hash="
				+ param.getHash() + "&ServerType=1&FileType=1";
		DcnHttpConnection.AsyncHttpPostFileForStr(url, "utf-8", 100000,
				postParams, "mediaContent", "image/jpeg", path, null,
				new OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						CheckError.handleExceptionError(
								AddParentActivity.this, errorCode, ex);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String response) {
						try {
							Gson gson = new Gson();
							JSUploadFileResult jsUploadFileResult = gson.fromJson(
									response, JSUploadFileResult.class);
							// A non-zero result is a server error. A zero result with rows passes
							// the first row to saveInfo and leaves the wait dialog open for it. An
							// empty rows list makes get(0) throw, which goes to the catch below
							// and shows the parse-failure message.
							if (jsUploadFileResult.getResult() != 0) {
								CheckError.handleSvrErrorCode(
										AddParentActivity.this,
										jsUploadFileResult.getResult(),
										jsUploadFileResult.getMsg());
								waitDialog.dismiss();
							} else {
								if (jsUploadFileResult.getRows() != null) {
									saveInfo(jsUploadFileResult.getRows().get(0));
								} else {
									Global.showMsgDlg(AddParentActivity.this, "服务器解释失败，请重试！");
									waitDialog.dismiss();
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Global.showMsgDlg(AddParentActivity.this, "服务器解释失败，请重试！");
							waitDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Posts regParent with the logged-in user's id, Global.iUserID.
	 */
	private void saveInfo(UploadFileList photo) {
		RequestParams param = new RequestParams();
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "regParent");
		postParams.put("iUserID", Integer.toString(Global.iUserID));
		postParams.put("cParentName", editTextName.getText().toString().trim());
		postParams.put("cMobileNO", editTextPhone.getText().toString().trim());
		// Sends the index plus one, so the first choice is sent as 1 and the third (index 2) as 3.
		postParams.put("iRelationship",
				String.valueOf(spinnerRelation.getSelectedItemPosition() + 1));
		// Links the parent to the uploaded photo through the server id and file name that the
		// upload returned.
		postParams.put("iServerID", String.valueOf(photo.getiServerID()));
		postParams.put("cPhotoFileName", photo.getcFileName());
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session="
				+ Global.sessionId + "&Time=" + param.getTime() + "&Hash="
				+ param.getHash(), postParams, "utf-8", 15 * 1000, null,
				new OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("LoginAuth", String.valueOf(ex.getMessage()));
						Global.showMsgDlg(AddParentActivity.this,
								"网络通讯失败!");
						CheckError.handleExceptionError(
								AddParentActivity.this, errorCode, ex);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String response) {
						try {
							Gson gson = new Gson();
							jsResult = gson.fromJson(response, JSResult.class);
							// Result 0 ends the save flow by closing the dialog and the screen,
							// without setting an activity result. Any other code shows the server
							// message and keeps the form open for another try.
							if (jsResult.getResult() == 0) {
								waitDialog.dismiss();
								finish();
							} else {
								Global.showMsgDlg(AddParentActivity.this,
										jsResult.getMsg());
								CheckError.handleSvrErrorCode(
										AddParentActivity.this,
										jsResult.getResult(), jsResult.getMsg());
								waitDialog.dismiss();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Global.showMsgDlg(AddParentActivity.this, "服务器解释失败，请重试！");
							waitDialog.dismiss();
						}
					}
				});
	}
}
