/*
 * Edits a child's record. The user picks a photo from the gallery or takes one with the camera,
 * and the image is compressed, shown and written as a JPEG. Save then runs two chained requests:
 * uploadFile checks the name, phone and photo and uploads the JPEG, and on success passes the
 * returned file entry to saveInfo. saveInfo posts the form fields together with the server's file
 * id and name. The shared field file links the photo step to the save step, and waitDialog, opened
 * in uploadFile, is closed by whichever callback ends the chain.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSAuthResult;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.model.JSUploadFileResult;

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

public class EditChildActivity extends MyBaseActivity {
	/**
	 * Path of the last compressed image picked on this screen. It stays empty until a photo is
	 * picked, and saving is refused while it is empty.
	 */
	private String file="";
	/**
	 * Labels for the sex spinner; saveInfo sends the selected index (0 for the first label, 1 for
	 * the second), not the label text.
	 */
	private static final String[] mSex = { "女", "男" };
	Spinner spinnerSex;
	Button buttonSave;
	Button buttonLivePhotograph;
	Button buttonSelectPhoto;
	EditText editTextName;
	EditText editTextChildPhone;
	ImageView imageViewPhoto;
	private ArrayAdapter<String> adapterSex;
	InputMethodManager imm;
	JSAuthResult jsAuthResult;
	private JSResult jsResult;
	AlertDialog waitDialog;
	
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture; any
     * other code is ignored.
     */
    public static final int PICTURE_REQCODE = 1101;
    public static final int PHOTO_REQCODE = 1202;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_child);

		spinnerSex = (Spinner) findViewById(R.id.spinnerSex);
		buttonSave = (Button) findViewById(R.id.buttonRight);
		buttonLivePhotograph = (Button) findViewById(R.id.buttonLivePhotograph);
		buttonSelectPhoto = (Button) findViewById(R.id.buttonSelectPhoto);
		editTextName = (EditText) findViewById(R.id.editTextName);
		editTextChildPhone = (EditText) findViewById(R.id.editTextChildPhone);
		imageViewPhoto = (ImageView) findViewById(R.id.imageViewPhoto);

		adapterSex = new ArrayAdapter<String>(EditChildActivity.this,
				android.R.layout.simple_spinner_item, mSex);
		adapterSex
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSex.setAdapter(adapterSex);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		buttonSelectPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, PICTURE_REQCODE);
			}

		});

		buttonLivePhotograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				EditChildActivity.this.startActivityForResult(intent,PHOTO_REQCODE);
			}

		});

		// Save goes straight to uploadFile, which does the validation, so a tap with missing input
		// only shows an error.
		buttonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadFile(file);
			}

		});
		getChildInfo();

	}

	/**
	 * 载入图库 并压缩
	 * 
	 * @param photoPath
	 * 
	 */
	private void setImagePath(String photoPath) {
		// The compressed bitmap both fills the preview and becomes a new JPEG on disk; reassigning
		// file here means only the latest pick is uploaded.
		Bitmap bitmap = DcnBitmapUtils.getCompressImage(photoPath, 500, 500,
				200, false);
		imageViewPhoto.setImageBitmap(bitmap);
		file = saveBitmapToFile(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed picker leaves file and the preview as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICTURE_REQCODE: {
				try {
					Uri selectedImage = data.getData();
					// The gallery returns a content Uri, so the MediaStore DATA column is queried
					// to get a file path that setImagePath can read. A null Uri or cursor throws
					// inside the try and is only printed.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor
							.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					setImagePath(picturePath);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case PHOTO_REQCODE: {
				try {
					// 相机返回的缩略图先存为文件再压缩载入
					setImagePath(saveBitmapToFile((Bitmap) data.getExtras().get("data")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String saveBitmapToFile(Bitmap mBitmap) {
		// Images go under a note folder in the directory returned by Global.getDataPath().
		File f = new File(Global.getDataPath() + File.separator + "note");
		if (!f.exists()) {
			// mkdirs: the logged-in user's data path is not made at login, and mkdir alone left no photo to upload.
			f.mkdirs();
		}
		// Names come from the current time to the millisecond, so each save normally gets a new
		// file; if the name already exists, the old file is deleted and rewritten.
		String path = f + java.io.File.separator
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ ".jpg";
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream fOut = new FileOutputStream(file);
			// Written as JPEG at quality 90. Write errors are only printed, and the path is
			// returned in every case.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 子女头像上传
	 * 
	 * @param path
	 */
	private void uploadFile(String path) {
		String name = editTextName.getText().toString();
		String mobilePhone = editTextChildPhone.getText().toString();
		// Checks run in the order name, phone, photo. The first one that fails marks its field,
		// focuses it and raises the keyboard before returning; a missing photo uses a dialog
		// because there is no field to mark.
		if (name == null || name.trim().toString().equals("")) {
			editTextName.setError("请输入幼儿姓名！");
			editTextName.requestFocus();
			imm.showSoftInput(editTextName, 0);
			return;
		}
		if (mobilePhone == null || mobilePhone.trim().toString().equals("")) {
			editTextChildPhone.setError("请输入手机号码！");
			editTextChildPhone.requestFocus();
			imm.showSoftInput(editTextChildPhone, 0);
			return;
		}
		if (path == null || path.equals("")) {
			Global.showMsgDlg(EditChildActivity.this,
					"请选择头像!");
			return;
		}
		// One wait dialog spans both requests. The callbacks in saveInfo dismiss it after the
		// second one, or those of the upload when it fails.
		waitDialog = Global
				.showWaitDlg(EditChildActivity.this, "正在获取数据，请耐心等待");
		HashMap<String, String> postParams = new HashMap<String, String>();
		RequestParams params = new RequestParams();
		// The URL carries the session id plus a time and hash taken from one RequestParams object.
		// The file goes in the multipart part mediaContent as image/jpeg, with a timeout argument
		// of 100000 against 15000 in saveInfo.
		String saveUrl = Global.serverAddr + "action=uploadfile&Session="
				+ Global.sessionId + "&Time=" + params.getTime() + "&Hash="
				+ params.getHash() + "&ServerType=1&FileType=1";
		DcnHttpConnection.AsyncHttpPostFileForStr(saveUrl, "utf-8",
				1000 * 100, postParams, "mediaContent", "image/jpeg", path, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						CheckError
								.handleExceptionError(
										EditChildActivity.this, errorCode, e);
						waitDialog.dismiss();

					}

					@Override
					public void onDone(String response) {
						try {
							final Gson gson = new Gson();
							final JSUploadFileResult jfr = gson.fromJson(response,
									JSUploadFileResult.class);
							// A non-zero result is a server error. With result 0, only the first
							// row is used; an empty row list makes get(0) throw, which lands in
							// the catch and shows the parse-failure message.
							if (jfr.getResult() != 0) {
								CheckError.handleSvrErrorCode(
										EditChildActivity.this, jfr.getResult(),
										jfr.getMsg());
								waitDialog.dismiss();
							}
							else if (jfr.getRows() != null) {
								saveInfo(jfr.getRows().get(0));
							}
							else {
								Global.showMsgDlg(EditChildActivity.this,
										"服务器解释失败，请重试！");
								waitDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Global.showMsgDlg(EditChildActivity.this,
									"服务器解释失败，请重试！");
							waitDialog.dismiss();
						}
					}

				});
	}

	/**
	 * Second step of Save, called only from the upload callback with the first row it returned.
	 * The form fields are reread from the views here, so edits made while the upload ran are what
	 * get sent.
	 */
	private void saveInfo(JSUploadFileResult.UploadFileList photo) {
		RequestParams params = new RequestParams();
		Map<String, String> postParams = new HashMap<String, String>();

		postParams.put("action", "editChild");
		postParams.put("cUserChiName", editTextName.getText().toString());
		postParams.put("cPMobileNO", editTextChildPhone.getText().toString());
		postParams.put("cSex", Integer.toString(spinnerSex.getSelectedItemPosition()));
		postParams.put("userId", Global.userLoginInfo.getUserId());
		// The server id and file name from the upload result tie the uploaded photo to this
		// record.
		postParams.put("iServerID",String.valueOf(photo.getiServerID()));
		postParams.put("cPhotoFileName", photo.getcFileName());

		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session="
				+ Global.sessionId + "&Time=" + params.getTime() + "&Hash="
				+ params.getHash(), postParams, "utf-8", 1000 * 15, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("LoginAuth", String.valueOf(e.getMessage()));
						Global.showMsgDlg(EditChildActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(
								EditChildActivity.this, errorCode, e);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String rst) {
						try {
							Gson gson = new Gson();
							// Each branch below dismisses waitDialog, which ends the dialog that
							// uploadFile opened.
							jsResult = gson.fromJson(rst, JSResult.class);
							if (jsResult.getResult() == 0) {
								waitDialog.dismiss();
								Global.showMsgDlg(EditChildActivity.this,
										"修改信息成功!");
								return;
							} else {
								Global.showMsgDlg(EditChildActivity.this,
										"修改信息失败" + jsResult.getMsg());
								CheckError.handleSvrErrorCode(
										EditChildActivity.this,
										jsResult.getResult(),
										jsResult.getMsg());
								waitDialog.dismiss();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Global.showMsgDlg(EditChildActivity.this,
									"服务器解释失败，请重试！");
							waitDialog.dismiss();
						}
					}
				});
	}
	

	private void getChildInfo(){
	}

}
