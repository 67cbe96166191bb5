/*
 * Shows the signed-in teacher's account details as a menu list and lets the user change the photo,
 * name and sex. Each change is sent as an "EditTeacher" form post through saveInfo, and when the
 * reply's result code is 0 the shared Global.userLoginInfo is updated and the matching row is
 * added again and refreshed. Photo edits first open ImageViewActivity for a result. Only when it
 * reports "isChange" is a KKUploadpictureUtils created, and onActivityResult then passes later
 * results on to it. After a successful save, saveInfo also sets RESULT_OK with "havechange", so
 * the activity that opened this screen learns that the data changed.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.model.JSAuthResult;
import com.evnevo.teacher.util.KKUploadpictureUtils;
import com.evnevo.teacher.util.KK_ToRounBitmapUtil;
import com.evnevo.teacher.util.KKnavUtil;
import com.evnevo.teacher.util.MenulistUtil;
import com.evnevo.teacher.util.ShareMediaUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.HttpConnection.DcnImageLoader;

import java.util.HashMap;
import java.util.Map;

import xs.Utils.MD5Util;

public class KK_PersonInfoActivity extends Activity {
	private EditText fixeditText;
	private AlertDialog.Builder fixdialog;
	private AlertDialog dialog_name;
	private InputMethodManager imm;
	/**
	 * Indexed by Global.teacherType - 1 in onCreate, so teacherType 1 picks the first entry and 4
	 * picks the last.
	 */
	private String[] jobtype = new String[] {"家长","老师","校长","未知"};
	protected KKUploadpictureUtils uploadpicture;
	/**
	 * Request code for the image viewer, which onActivityResult matches before it starts an
	 * upload.
	 */
	private int SHOWIMAGE =1022;
	private MenulistUtil menulistUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		new KKnavUtil(this).show(true, "账号信息", "返回");
		ListView listView = (ListView) findViewById(R.id.listView);
		// This single EditText and Builder serve every name edit, and the name dialog is built
		// from them only on the first tap.
		fixeditText = new EditText(this);
	    fixeditText.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
		fixdialog = new AlertDialog.Builder(this)
			.setView(fixeditText);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		menulistUtil = new MenulistUtil(this, listView, new AdapterView.OnItemClickListener() {
			// index of the sex chosen in the selection dialog
			private int selectsex;

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions 2, 3 and 4 match the photo, name and sex rows in the order onCreate
				// adds them.
				if (position==2) {//头像
					String mediaUrl = Global.mediaAddr
							+ Global.userLoginInfo.getLogoUrl()
							+ Global.userLoginInfo.getcPhotoFileName();
					Intent i = new Intent(KK_PersonInfoActivity.this, ImageViewActivity.class);
					i.putExtra("image", mediaUrl);
					i.putExtra("type", "http");
					// The local file handed to the viewer as "showImage" is named by the MD5 of
					// the 500-size URL and lives under IMAGE_PATH_H, while "image" carries the
					// plain URL without a size segment.
					String imgName0 = MD5Util.createMD5(Global.mediaAddr
							+ Global.userLoginInfo.getLogoUrl() + 500 + "/"
							+ Global.userLoginInfo.getcPhotoFileName()); // 保存的文件名
					i.putExtra("showImage",
							ShareMediaUtil.IMAGE_PATH_H+imgName0);
					i.putExtra("canfix", true);
					startActivityForResult(i, SHOWIMAGE);
					
				}
				if (position ==3) {//姓名
					fixeditText.setText(Global.userLoginInfo.getUserName());
					fixeditText.requestFocus();
					// Later taps reuse the dialog, and its OK listener reads fixeditText only when
					// clicked, so it always sends the text that is shown at that moment.
					if (dialog_name ==null) {
						
					dialog_name = fixdialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						// All whitespace is removed, not only the ends, so " Li  Ming " is sent as
						// "LiMing".
						String name = fixeditText.getText().toString().trim().replaceAll("\\s+", "");
						

							Map<String, String> map = new HashMap<String, String>();
							map.put("action", "EditTeacher");
							map.put("iUserID", Global.userLoginInfo.getUserId());
							map.put("cUserChiName", name);
							
							saveInfo(map,new Ifsucessonline() {
								
								@Override
								public void onSuccess(JSAuthResult jsauthresult) {
									 // The stored name comes from the server's reply rather than
									 // from the typed text.
									 Global.userLoginInfo.setUserName(jsauthresult.getcUserChiName());
									 menulistUtil.add("姓名", Global.userLoginInfo.getUserName(), true, false);
								     menulistUtil.notifyDataChange();
								}
							});
						}
						
					}).create();
					dialog_name.setOnShowListener(new DialogInterface.OnShowListener() {
						
						@Override
						public void onShow(DialogInterface arg0) {
							// Asks for the soft keyboard only once the dialog is on screen, so the
							// EditText is attached when the request arrives.
							imm.showSoftInput(fixeditText,
									InputMethodManager.HIDE_IMPLICIT_ONLY);
							 
						}
					});}
					 dialog_name.show();
				
								
			}
				if (position ==4) {
					final char[] sex = new char[]{'M','F'};
					// Starts from the current sex, with 'M' giving 0 and any other value giving 1.
					// Radio clicks overwrite the index, and OK maps it back through sex[], so
					// choosing the second item sends "F".
					selectsex = Global.userLoginInfo.getSex()=='M'?0:1;
					
					new AlertDialog.Builder(KK_PersonInfoActivity.this).setSingleChoiceItems(new String[]{"男","女"}, selectsex, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int which) {
							selectsex = which;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("action", "EditTeacher");
							map.put("cSex", ""+sex[selectsex]);
							map.put("iUserID", Global.userLoginInfo.getUserId());
							saveInfo(map, new Ifsucessonline() {
								
								@Override
								public void onSuccess(JSAuthResult jsauthresult) {
									
									 // The local value is the chosen char, while the row shows the
									 // server's cSexDesc text.
									 Global.userLoginInfo.setSex(sex[selectsex]);
									 menulistUtil.add("性别", jsauthresult.getcSexDesc(), true, false);
								     menulistUtil.notifyDataChange();
								}
							});
						}
					}).show();
					
				}
				
			}
			
			
		});
		menulistUtil.add("示例学校", Global.userLoginInfo.getKindName(),false,true 
				);
		String job = jobtype[Global.teacherType - 1];
		menulistUtil.add("职务", job,
				false,false);
		
		// Shows "无" until setphotoimage gets a bitmap and setlook adds the same row again with the
		// image.
		menulistUtil.add("头像", "无",true,true);
		menulistUtil.add("姓名", Global.userLoginInfo.getUserName(),true,false); 
		menulistUtil.add("性别", Global.userLoginInfo.getSex()=='M'?"男":"女",true,false);
		menulistUtil.add("联系电话", Global.userLoginInfo.getcMobile(),true,false);
		menulistUtil.notifyDataChange();
		setphotoimage();
	}


	


	/**
	 * The loader either returns a cached bitmap at once or returns null and calls refresh later,
	 * and both paths end in setlook. The URL uses the 72 size segment.
	 */
	void setphotoimage() {
		
		Log.i("55555555", Global.mediaAddr+"____"+Global.userLoginInfo.getLogoUrl() );
		Bitmap bitmap = new DcnImageLoader(this,
				ShareMediaUtil.IMAGE_PATH_H,500, 500,1).loadImage(Global.mediaAddr
				+ Global.userLoginInfo.getLogoUrl() + 72
				+ "/" + Global.userLoginInfo.getcPhotoFileName(),
				new DcnImageLoader.OnImageCallback() {

					@Override
					public void refresh(Bitmap newbitmap, String path) {
						if (newbitmap != null)
							setlook(newbitmap);
					}
				});
		if (bitmap != null)
			setlook(bitmap);
	}

	
	/**
	 * The round, 150x150 scaled bitmap is wrapped in an ImageSpan over all four characters of
	 * "icon", so the row's value draws as the picture instead of text.
	 */
	private void setlook(Bitmap bitmap){
		Bitmap bitmapR = new KK_ToRounBitmapUtil().toRoundBitmap(bitmap);
		Bitmap bm = Bitmap.createScaledBitmap(bitmapR, 150,
				150, true); // 缩放图片

		ImageSpan imageSpan = new ImageSpan(this, bm);
		SpannableString spannableString = new SpannableString("icon");
		spannableString.setSpan(imageSpan, 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		menulistUtil.add("头像", spannableString,true,true);
		menulistUtil.notifyDataChange();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new upload starts only when the viewer reports "isChange".
		if (resultCode == RESULT_OK && requestCode == SHOWIMAGE) {
			if (data.getBooleanExtra("isChange", false)) {
				uploadpicture = new KKUploadpictureUtils(this, 200, new KKUploadpictureUtils.Dowhenok() {
					
					@Override
					public void dowhenok(String path, String PhotoID,final String photoFileName) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("action", "EditTeacher");
						map.put("iUserID", Global.userLoginInfo.getUserId());
						map.put("iServerID", PhotoID);
						map.put("cPhotoFileName", photoFileName);
						saveInfo(map, new Ifsucessonline() {
							
							@Override
							public void onSuccess(JSAuthResult jsauthresult) {
								// The base URL is rebuilt by cutting the file name out of the
								// returned photo URL, so that mediaAddr + logoUrl + size + "/" +
								// fileName forms image URLs again. For example, "p/q/x.jpg" with
								// "x.jpg" leaves "p/q/".
								Global.userLoginInfo.setLogoUrl(jsauthresult.getcPhotoUrl().replace(photoFileName, ""));
								
								Global.userLoginInfo.setcPhotoFileName(photoFileName);
								 setphotoimage();
								
							}
						});
					}
				});
				uploadpicture.showselectdialog();
			}
		}
		// Runs for every result, including the viewer result just handled. This lets the picker or
		// camera results started by showselectdialog reach the uploader once it exists.
		if (uploadpicture!=null) {
			uploadpicture.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * Posts the map to serverAddr with Session, Time and Hash query values from a fresh
	 * RequestParams, using UTF-8 and a 15000 ms timeout. The wait dialog is dismissed on the
	 * network error path, the success path, the failure path and the parse failure path.
	 */
	private void saveInfo(Map<String, String> map,final Ifsucessonline onSuccessListener){
		final RequestParams request = new RequestParams();
		final Dialog waitDialog = Global.showWaitDlg(this, "上传中");
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr
				+ "Session=" + Global.sessionId + "&Time=" + request.getTime() + "&Hash=" + request.getHash(), map,
				"utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int errcode, Exception e) {
						Log.e("LoginAuth", e.getMessage());
						Global.showMsgDlg(KK_PersonInfoActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(KK_PersonInfoActivity.this, errcode, e);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String string) {
						Log.i("55555555", string);
						try {

							Gson gson = new Gson();
							JSAuthResult jsauthresult = gson.fromJson(string,
									JSAuthResult.class);
							// A result of 0 counts as success, and any other code shows the server
							// message and goes to CheckError.
							if (jsauthresult.getResult() == 0) {
								setResult(Activity.RESULT_OK,new Intent().putExtra("havechange", true));
								if (onSuccessListener != null) {
									onSuccessListener.onSuccess(jsauthresult);
								}
								waitDialog.dismiss();
								Toast.makeText(KK_PersonInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							} else {
								Global.showMsgDlg(KK_PersonInfoActivity.this,
										"修改信息失败" + jsauthresult.getMsg());
								CheckError.handleSvrErrorCode(KK_PersonInfoActivity.this,
										jsauthresult.getResult(), jsauthresult.getMsg());
								waitDialog.dismiss();
							}

						} catch (Exception e) {
							e.printStackTrace();
							Global.showMsgDlg(KK_PersonInfoActivity.this,
									"服务器解释失败，请重试！");
							waitDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Callback that saveInfo runs only after a zero result code, before it dismisses the wait
	 * dialog.
	 */
	private interface Ifsucessonline{
		void onSuccess(JSAuthResult jsauthresult);
		
	}
	

	
}
