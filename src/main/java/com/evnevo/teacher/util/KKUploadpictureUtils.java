/*
 * Lets the user take a photo or pick one from the gallery, crops it to a square of the given size,
 * saves the crop as a JPEG and uploads it, then hands the returned file URL, id and name to the
 * caller's Dowhenok. Control passes through the host Activity: showselectdialog starts the camera
 * or the picker, the Activity must forward its onActivityResult here, the camera and gallery
 * results start the crop, and the crop result is saved and uploaded. The context must be an
 * Activity, because every launch casts it. photouri is the state shared between the camera launch
 * and its result.
 */
package com.evnevo.teacher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.model.JSUploadFileResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 *  图片上传的拓展封装
 *
 */
public class KKUploadpictureUtils {
	
	/**
	 * Request codes 1, 2 and 3 tell onActivityResult which of the three launched activities
	 * (gallery, camera, crop) is returning.
	 */
	protected final int PHOTO_REQUEST_GALLERY = 1;
	Context context;
	private Dowhenok dowhenok;
	/**
	 * Edge length in pixels of the square crop output, sent as both outputX and outputY.
	 */
	private int size;
	public KKUploadpictureUtils(Context context,int size,Dowhenok dowhenok) {
		super();
		this.size=size;
		this.context = context;
		this.dowhenok=dowhenok;
	}

	public void showselectdialog(){
		new AlertDialog.Builder(context)
		.setTitle("选择图片来源")
			.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The camera writes its photo to external storage, so when storage is not
					// mounted only a toast is shown and nothing is launched.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
						Intent intent = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// The file name is fixed, so each capture overwrites the previous one.
						File out = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
						// Kept in a field because the camera result carries no data when
						// EXTRA_OUTPUT is set. The PHOTO_REQUEST_CAMERA branch reads it back.
						photouri = Uri.fromFile(out); 
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri); 
						((Activity) context).startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
					}else{
						Toast.makeText(context, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
					}
				}
			})
		.setNegativeButton("本地图片", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			// Picks any image type from the shared image store; the picked item's URI comes back
			// as the result data that the gallery branch crops.
			Intent i = new Intent(
					Intent.ACTION_PICK);
			i.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			((Activity) context).startActivityForResult(i, PHOTO_REQUEST_GALLERY);
		}
	})
		.show();
	}
	
	
	/**
	 * Shows a wait dialog and posts the file as the multipart field "mediaContent" with type
	 * image/jpeg; the dialog is dismissed on both the done path and the error path.
	 */
	private void uploadMedia(String photofilepath) {

		final AlertDialog alertDialog = Global.showWaitDlg(context, "上传图片中");
		alertDialog.show();

		Map<String, Object> params = new HashMap<String, Object>();
		RequestParams param = new RequestParams();
		DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr listener =  new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onDone(String response) {
				Log.i("55555555", response);
				try {
					JSUploadFileResult js = new Gson().fromJson(response,JSUploadFileResult.class);
					// A nonzero result is a server error code and goes to CheckError with its
					// message. On zero with rows, only the first row is reported. On zero with
					// null rows, nothing happens beyond closing the dialog.
					if(js.getResult()!=0){
						CheckError.handleSvrErrorCode(context, js.getResult(),js.getMsg());
					}else if(js.getRows()!=null){
						dowhenok.dowhenok(js.getRows().get(0).getcFileUrl(), js.getRows().get(0).getiServerID()+"", js.getRows().get(0).getcFileName());
					}
					
				} catch (Exception e) {
					// Any exception from parsing or from the callback lands here, including get(0)
					// on an empty rows list, and a retry message is shown.
					e.printStackTrace();
					Global.showMsgDlg(context, "服务器解释失败，请重试！");
				}finally {
					// Placed in finally so the wait dialog closes whether parsing succeeds or
					// throws.
					alertDialog.dismiss();
				}
			}

			@Override
			public void onError(int errorCode, Exception e) {
				alertDialog.dismiss();
				CheckError.handleExceptionError(context, errorCode, e);
			}
		};

		// The query carries the session id plus the time and hash from a fresh RequestParams; the
		// params map sent with the file is empty.
		String url = Global.serverAddr + "action=uploadfile" + "&Session=" + Global.sessionId + "&Time="
				+ param.getTime() + "&Hash=" + param.getHash()+"&ServerType=1&FileType=1";
		// 100000 ms, about 100 s, which is much longer than the 15 s used for plain posts in
		// KK_OnlineUtil.
		int timeout = 100000;
		DcnHttpConnection.AsyncHttpPostFileForStr(url, "utf-8", timeout, params, "mediaContent", "image/jpeg",
				photofilepath, null, listener);
	}
	
	public interface Dowhenok{
		public void dowhenok(String imgurl,String imgid,String imgname);
	}
	
	
	/**
	 * Must be called from the host Activity's onActivityResult. resultCode is not consulted: the
	 * gallery and crop branches continue only when data is non-null, while the camera branch
	 * always crops photouri.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData(),size);
			break;
		case PHOTO_REQUEST_CAMERA:
			startPhotoZoom(photouri,size);
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null)
				setPicToView(data);
			break;
		}
	}

	/**
	 * 将Bitmap写入SD卡中的一个文件中,并返回写入文件的路径
	 * 
	 * @param bm
	 * @return
	 */
	private String saveBitmapToFile(Bitmap bm) {
		// Output goes to a "note" folder under Global.getADDataPath(); mkdir creates only that
		// last folder level.
		File dirFile = new File(
				Global.getADDataPath()
						+ File.separator + "note");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		// Fixed name textphoto.jpg, deleted before writing, so each upload replaces the previously
		// saved crop.
		String imgpath = dirFile + File.separator + "textphoto.jpg";
		File myCaptureFile = new File(imgpath);
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		FileOutputStream bos;
		try {
			bos = new FileOutputStream(myCaptureFile);
			// Written at JPEG quality 100. IO errors are only printed and the path is still
			// returned, so the upload runs on whatever file exists.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imgpath;
	}

	

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {

			// The "data" extra holds the cropped bitmap because startPhotoZoom asks for
			// return-data.
			Bitmap bitmap =  extras.getParcelable("data");
			String imgpath = saveBitmapToFile(bitmap);
			uploadMedia(imgpath);
		}
		
	}

	/***
	 * 图片的缩放方法
	 * 
	 * @param uri
	 *            ：图片的Url
	 * @param size
	 *            ：大小的尺寸
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// The crop result returns as PHOTO_REQUEST_CUT, which onActivityResult passes to
		// setPicToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// Makes the crop return the bitmap inside the result extras rather than as a file, which
		// is what setPicToView reads.
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent,
				PHOTO_REQUEST_CUT);
	}

	/**
	 * Set when the camera is launched and read when its result returns; it stays null if this
	 * instance never launched the camera.
	 */
	Uri photouri;
	protected final String PHOTO_FILE_NAME = "textphoto";
	protected final int PHOTO_REQUEST_CAMERA = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
}
