/*
 * Collects a child's name, phone, sex and photo, then registers the child for userId in two
 * chained requests. uploadFile checks the form and posts the compressed photo. On success,
 * saveInfo posts editChild with the server id and file name the upload returned. The photo arrives
 * from the gallery or the camera through onActivityResult, and setImagePath stores the compressed
 * copy's path in file, which uploadFile requires. The wait dialog opened before the upload is
 * dismissed by whichever callback ends the chain, and a successful save finishes the activity.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSUploadFileResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.DcnBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Second step of RegisterActivity: the child of the newly registered parent (int extra "userId").
 * Posted as EditChildActivity posts a child (uploadfile for the photo, then editChild), with that
 * user id instead of the logged-in teacher's.
 */
public class RegChildActivity extends MyBaseActivity {
	/** The spinner position is posted as cSex: 0 女, 1 男. */
	private static final String[] mSex = { "女", "男" };
	/**
	 * The two request codes tell gallery results from camera results in onActivityResult.
	 */
	private static final int PICTURE_REQCODE = 1101;
	private static final int PHOTO_REQCODE = 1202;

	/**
	 * Defaults to 0 when the extra is absent; it is posted as the editChild userId.
	 */
	private int userId;
	/** Compressed copy of the chosen photo; empty until one is chosen. */
	private String file = "";
	private Spinner spinnerSex;
	private EditText editTextName;
	private EditText editTextPhone;
	private ImageView imageViewPhoto;
	private InputMethodManager imm;
	private AlertDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_child);
		userId = getIntent().getIntExtra("userId", 0);

		spinnerSex = (Spinner) findViewById(R.id.reg_child_sex);
		editTextName = (EditText) findViewById(R.id.reg_child_name);
		editTextPhone = (EditText) findViewById(R.id.reg_child_phone);
		imageViewPhoto = (ImageView) findViewById(R.id.reg_child_photo);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		ArrayAdapter<String> adapterSex = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSex);
		adapterSex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSex.setAdapter(adapterSex);

		findViewById(R.id.reg_child_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.reg_child_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A pick from external images returns a content Uri, which onActivityResult turns
				// into a file path through the DATA column.
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, PICTURE_REQCODE);
			}
		});
		findViewById(R.id.reg_child_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQCODE);
			}
		});
		Button buttonSave = (Button) findViewById(R.id.reg_child_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadFile();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture leaves the current photo and file unchanged.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == PICTURE_REQCODE) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					// The path is read from the first row of the picked item's DATA column.
					cursor.moveToFirst();
					String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
					cursor.close();
					setImagePath(picturePath);
				} else if (requestCode == PHOTO_REQCODE) {
					// The camera returns a small bitmap: stored first, then compressed like a pick.
					setImagePath(saveBitmapToFile((Bitmap) data.getExtras().get("data")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setImagePath(String photoPath) {
		// The compressed bitmap is both shown and saved, so the uploaded file is this copy and
		// never the original.
		Bitmap bitmap = DcnBitmapUtils.getCompressImage(photoPath, 500, 500, 200, false);
		imageViewPhoto.setImageBitmap(bitmap);
		file = saveBitmapToFile(bitmap);
	}

	/**
	 * JPEG (quality 90) in the "note" folder under the data path, named by the time to the
	 * millisecond.
	 */
	private String saveBitmapToFile(Bitmap bitmap) {
		File dir = new File(Global.getDataPath() + File.separator + "note");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Names follow yyyyMMddHHmmssSSS, that is 17 digits, plus .jpg.
		String path = dir + File.separator + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Checks the form, uploads the photo, then saveInfo posts the child.
	 */
	private void uploadFile() {
		// Checks run in the order name, phone, photo. The first failure marks its field or shows a
		// message and stops before any request.
		String name = editTextName.getText().toString();
		String phone = editTextPhone.getText().toString();
		// Only the trimmed text must be non-empty; saveInfo posts the untrimmed text.
		if (name.trim().equals("")) {
			editTextName.setError("请输入幼儿姓名！");
			editTextName.requestFocus();
			imm.showSoftInput(editTextName, 0);
			return;
		}
		if (phone.trim().equals("")) {
			editTextPhone.setError("请输入手机号码！");
			editTextPhone.requestFocus();
			imm.showSoftInput(editTextPhone, 0);
			return;
		}
		if (file.equals("")) {
			Global.showMsgDlg(this, "请选择头像!");
			return;
		}
		waitDialog = Global.showWaitDlg(this, "正在提交，请耐心等待");
		RequestParams params = new RequestParams();
		String url = Global.serverAddr + "action=uploadfile&Session=" + Global.sessionId + "&Time=" + params.getTime()
				+ "&Hash=" + params.getHash() + "&ServerType=1&FileType=1";
		// The photo goes out as the mediaContent part with type image/jpeg and no other form
		// fields.
		DcnHttpConnection.AsyncHttpPostFileForStr(url, "utf-8", 1000 * 100, new HashMap<String, String>(), "mediaContent",
				"image/jpeg", file, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						CheckError.handleExceptionError(RegChildActivity.this, errorCode, e);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String response) {
						JSUploadFileResult result = new Gson().fromJson(response, JSUploadFileResult.class);
						if (result.getResult() != 0) {
							CheckError.handleSvrErrorCode(RegChildActivity.this, result.getResult(), result.getMsg());
							waitDialog.dismiss();
						} else if (result.getRows() != null) {
							// Only the first returned file entry is used; its server id and file
							// name link the photo to the child in editChild.
							saveInfo(result.getRows().get(0));
						}
					}
				});
	}

	private void saveInfo(JSUploadFileResult.UploadFileList photo) {
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "editChild");
		postParams.put("cUserChiName", editTextName.getText().toString());
		postParams.put("cPMobileNO", editTextPhone.getText().toString());
		postParams.put("cSex", Integer.toString(spinnerSex.getSelectedItemPosition()));
		postParams.put("userId", String.valueOf(userId));
		postParams.put("iServerID", String.valueOf(photo.getiServerID()));
		postParams.put("cPhotoFileName", photo.getcFileName());

		RequestParams params = new RequestParams();
		// The action travels in the post body, so the URL carries only the session and signature.
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session=" + Global.sessionId + "&Time=" + params.getTime()
				+ "&Hash=" + params.getHash(), postParams, "utf-8", 1000 * 15, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Global.showMsgDlg(RegChildActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(RegChildActivity.this, errorCode, e);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String response) {
						// Closed first, so every outcome of the save leaves no dialog behind.
						waitDialog.dismiss();
						try {
							JSResult result = new Gson().fromJson(response, JSResult.class);
							if (result.getResult() == 0) {
								Toast.makeText(RegChildActivity.this, "登记成功!", Toast.LENGTH_SHORT).show();
								// Registration ends here, returning to the screen that opened this
								// one.
								finish();
							} else {
								Global.showMsgDlg(RegChildActivity.this, "登记失败" + result.getMsg());
								CheckError.handleSvrErrorCode(RegChildActivity.this, result.getResult(), result.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							Global.showMsgDlg(RegChildActivity.this, "服务器解释失败，请重试！");
						}
					}
				});
	}
}
