/*
 * Adds text to a captured photo, voice recording or video and saves the result as a local share
 * entry. mediaType from the launching intent chooses the fixed temp file, its preview and the
 * action taken when the preview is clicked. When Global.status is online, Save first opens
 * ShareMediaUserActivity to choose receivers; otherwise it saves at once with no receivers. The
 * picker's reply returns through onActivityResult into saveMedia. saveMedia copies the temp file
 * to a timestamp-named file, records it through MediaDAO with the text and receivers, shows a
 * toast and returns RESULT_OK. uploadMedia and sendShareMedia chain a file upload with an AddShare
 * post.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.model.JSUploadFileResult;
import com.evnevo.teacher.model.ShareMediaList;
import com.evnevo.teacher.sql.MediaDAO;
import com.evnevo.teacher.util.DateUtils;
import com.evnevo.teacher.util.ShareMediaUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaContentActivity extends MyBaseActivity {
	private int mediaType = 1;//1.文字2.图片3.录音4.录像
	/**
	 * Comma-free raw receiver string from the picker; it stays null until chosen and is set to ""
	 * when saving offline or with type 0.
	 */
	public String userIds = null;
	public String userNames = null;
	AlertDialog waitDialog;
	private ImageView iv_play;
	/**
	 * Captured once in onCreate, so the saved file name reflects when the screen opened, not when
	 * Save was pressed.
	 */
	private Calendar now;
	private Button btnSave;
	private Button btnCancel;
	private EditText editText1;
	ImageView iv_currentPhoto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_content);
		// A missing extra gives 0, which matches no preview branch and falls back to the image
		// paths in saveMedia.
		mediaType = this.getIntent().getIntExtra("mediaType", 0);
		now = Calendar.getInstance();
		doInitViewHolder();
		doInitView();
		doBindEvent();
	}
	
	private void doInitViewHolder()
	{
        iv_currentPhoto = ((ImageView) findViewById(R.id.iv_currentPhoto));
        iv_play = ((ImageView) findViewById(R.id.iv_play));
        btnSave = (Button) findViewById(R.id.button1);
        btnCancel = (Button) findViewById(R.id.btnLeft);
        editText1 = (EditText) findViewById(R.id.editText1);
        editText1.requestFocus();

        btnSave.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView) {
            	// Save goes through selectedUser, so receivers are chosen, or skipped when
            	// offline, before anything is written.
            	selectedUser();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView)
            {
            	finish();
            }
        });
	}
	
	private void doInitView()
	{
		if(mediaType == 2)
		{
			// The image is decoded at full size from temp.jpg, while video gets only a micro
			// thumbnail and voice a fixed icon.
			iv_currentPhoto.setImageBitmap(BitmapFactory.decodeFile(ShareMediaUtil.IMAGE_PATH + "temp.jpg"));
		}else if(mediaType == 4)
		{
			iv_currentPhoto.setImageBitmap(ThumbnailUtils.createVideoThumbnail(ShareMediaUtil.VIDEO_PATH + "temp.3gp",MediaStore.Video.Thumbnails.MICRO_KIND));
		}else if(mediaType == 3)
		{
			iv_currentPhoto.setImageResource(R.drawable.voice_big);
		}
		
		// The play overlay marks only video previews.
		if(mediaType == 4)
		{
			iv_play.setVisibility(View.VISIBLE);
		}else
		{
			iv_play.setVisibility(View.GONE);
		}
	}
	
	private void doBindEvent()
	{
		iv_currentPhoto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Images open in ImageViewActivity under the "image" extra, and videos open in
				// VideoActivity under the "filename" extra.
				if(mediaType == 2)
				{
					String filename = ShareMediaUtil.IMAGE_PATH + "temp.jpg"; 
					Intent intent = new Intent(MediaContentActivity.this, ImageViewActivity.class);
					intent.putExtra("image", filename);
					startActivity(intent);
				}else if(mediaType == 4)
				{
					String filename = ShareMediaUtil.VIDEO_PATH + "temp.3gp";
					Intent intent = new Intent(MediaContentActivity.this, VideoActivity.class);
					intent.putExtra("filename", filename);
					startActivity(intent);
				}else if(mediaType == 3)
				{
					String filename = ShareMediaUtil.VOICE_PATH + "temp.3gpp";
				}
			}
		});
	}
	
	private void saveMedia(int type){
		// type 0 comes from the 1002 result and normalizes a null receiver list to empty before it
		// is stored.
		if (type == 0 && userIds == null) {
			userIds = "";
		}
		// Fourteen digits in the form yyyyMMddHHmmss; the database gets this bare stamp, while the
		// copied file adds the extension chosen below.
		String fileName = DateUtils.format(now.getTime(), "yyyyMMddHHmmss");
		// Image paths are the default, so text entries (type 1) and unset types also attempt to
		// copy temp.jpg, which is skipped silently if absent.
		String tfilename = ShareMediaUtil.IMAGE_PATH + "temp.jpg"; 
		String sfilename = ShareMediaUtil.IMAGE_PATH + fileName + ".jpg"; 
		if (this.mediaType == 2) {
			tfilename = ShareMediaUtil.IMAGE_PATH + "temp.jpg"; 
			sfilename = ShareMediaUtil.IMAGE_PATH + fileName + ".jpg"; 
		} else if (this.mediaType == 3) {
			tfilename = ShareMediaUtil.VOICE_PATH + "temp.3gpp"; 
			sfilename = ShareMediaUtil.VOICE_PATH + fileName + ".3gpp"; 
		} else if (this.mediaType == 4)
		{
			tfilename = ShareMediaUtil.VIDEO_PATH + "temp.3gp";
			sfilename = ShareMediaUtil.VIDEO_PATH + fileName + ".3gp";
		}
		// Overwrite is requested; copyfile reports no failure, so the entry below is recorded even
		// when the copy did not happen.
		copyfile(new File(tfilename), new File(sfilename), true);
		saveGrowData(this.mediaType, editText1.getText().toString(), fileName);
		// Types other than 0 (picker or offline path) show the background-submission toast; type 0
		// shows the saved toast.
		if(type != 0 )
		{
			Toast.makeText(getApplicationContext(), "新建的历程正在后台提交中，请耐心等待……",Toast.LENGTH_LONG).show();
		}else
		{
			Toast.makeText(getApplicationContext(),"保存成功", Toast.LENGTH_LONG).show();
		}
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * 复制文件
	 * 
	 * @param sourceFile
	 *            要复制的文件
	 * @param targetFile
	 *            目标文件
	 * @param overwrite
	 *            如果已存在是否覆盖
	 */
	public static void copyfile(File sourceFile, File targetFile,
			Boolean overwrite) {

		// 检查原文件是否存在
		if (!sourceFile.exists()) {
			// Missing, non-regular or unreadable sources return without copying and without any
			// signal to the caller.
			return;
		}

		// 检查原文件是否可读
		if (!sourceFile.isFile()) {
			return;
		}
		if (!sourceFile.canRead()) {
			return;
		}

		// 检查目标文件所在目录是否存在
		if (!targetFile.getParentFile().exists()) {
			// 如果目标文件所在的目录不存在，则创建目录
			targetFile.getParentFile().mkdirs();
		}

		// 检查目标文件是否存在
		if (targetFile.exists() && overwrite) {
			targetFile.delete();
		}
		FileInputStream input;
		try {
			input = new FileInputStream(sourceFile);
			FileOutputStream output = new FileOutputStream(targetFile);
			// Copies in 1 KB chunks until read returns -1; a 2500-byte file is written as 1024,
			// 1024 and 452 bytes.
			byte[] buf = new byte[1024];
			
			int bytesRead;
			
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
			input.close();
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private void uploadMedia(int fileType, String filePath, final String content)
	{
		waitDialog = Global.showWaitDlg(MediaContentActivity.this, "正在保存，请耐心等待");
		Map<String, String> paramsMap = new HashMap<String, String>();
		RequestParams params = new RequestParams();
		
		// The share type sent later is 3 for an upload of FileType 2 and 2 for anything else.
		final int sendType = (fileType == 2) ? 3 : 2;
		
		// Multipart upload with ServerType=1 and the given FileType, sending the file as field
		// mediaContent with timeout argument 100000.
		DcnHttpConnection.AsyncHttpPostFileForStr(Global.serverAddr 
				+ "action=uploadfile&Session="+Global.sessionId+"&Time="+params.getTime()+"&Hash="+params.getHash()+"&ServerType=1&FileType="+String.valueOf(fileType), 
				"utf-8", 100000, paramsMap, "mediaContent", "image/jpeg", filePath, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr(){

					@Override
					public void onDone(String json) {
						Gson gson = new Gson();
						final JSUploadFileResult result = gson.fromJson(json, JSUploadFileResult.class);
						if(result.getResult()!= 0)
						{
							CheckError.handleSvrErrorCode(MediaContentActivity.this, result.getResult(), result.getMsg());
							waitDialog.dismiss();
						}else
						{
							// On success, the first returned row's server id and file name are
							// passed to sendShareMedia with the same text.
							if(result.getRows() != null)
							{
								sendShareMedia(sendType, result.getRows().get(0).getiServerID(), result.getRows().get(0).getcFileName(), content);
							}
						}
					}

					@Override
					public void onError(int errorCode, Exception e) {
						CheckError.handleExceptionError(MediaContentActivity.this, errorCode, e);
						waitDialog.dismiss();
					}
		});
	}
	
	private void sendShareMedia(int fileType, int iServerId, String cFileName, String content)
	{
		// Teacher type 3 posts with status 2; every other type posts with status 1.
		int iStatus = (Global.teacherType == 3) ? 2 : 1;
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		paramsMap.put("iServerID", String.valueOf(iServerId));
		paramsMap.put("cFileName", cFileName);
		// Fixed values: not a collection, with an empty location and address.
		paramsMap.put("bCollection", "false");
		paramsMap.put("fLongitude", "");
		paramsMap.put("fLatitude", "");
		paramsMap.put("cAddress", "");
		paramsMap.put("iType", String.valueOf(fileType));
		paramsMap.put("cContent", content);
		paramsMap.put("receiver", userIds);
		paramsMap.put("iStatus", String.valueOf(iStatus));
		
		RequestParams params = new RequestParams();
		
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "action=AddShare" + "&Session=" + Global.sessionId 
				+"&Time="+params.getTime()+"&Hash="+params.getHash(), paramsMap, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr(){

					@Override
					public void onDone(String json) {
						Gson gson = new Gson();
						JSResult result = gson.fromJson(json, JSResult.class);
						if(result.getResult()!= 0)
						{
							CheckError.handleSvrErrorCode(MediaContentActivity.this, result.getResult(), result.getMsg());
							waitDialog.dismiss();
						}else
						{
							// The wait dialog is dismissed before the success message and before
							// the activity closes.
							waitDialog.dismiss();
							Global.showMsgDlg(MediaContentActivity.this, "保存成功！");
							finish();
						}
					}

					@Override
					public void onError(int errorCode, Exception e) {
						CheckError.handleExceptionError(MediaContentActivity.this, errorCode, e);
						waitDialog.dismiss();
					}
		});
	}

	private void selectedUser() {
		// Receivers can be picked only while online; the request code equals the command code sent
		// as iCode.
		if (Global.status == Global.ClientStatus.csOnline) {
			Intent i = new Intent(this, ShareMediaUserActivity.class);
			i.putExtra("iCode", Const.CMD_USER_SELECT);
			startActivityForResult(i, Const.CMD_USER_SELECT);
		} else {
			// Offline saves go straight to saveMedia with an empty receiver list.
			this.userIds = "";
			saveMedia(1);
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// The reply is told apart by result code: CMD_USER_SELECT carries chosen receivers and
		// saves with type 1, while 1002 saves with type 0.
		if (resCode == Const.CMD_USER_SELECT) {
			resolverUser(data);
			saveMedia(1);
		}
		if (resCode == 1002) {
			saveMedia(0);
		}
		super.onActivityResult(reqCode, resCode, data);
	}

	private void resolverUser(Intent data) {
		// Receiver ids and names arrive as single strings under the "ids" and "names" extras.
		this.userIds = data.getStringExtra("ids");
		this.userNames = data.getStringExtra("names");
	}

	private void saveGrowData(int mediaType, String cContent, String fileName) {
		// This local now shadows the field, so the creation time is the save moment while the file
		// name uses the onCreate time.
		Calendar now = Calendar.getInstance();
		List<ShareMediaList> list = new ArrayList<ShareMediaList>();
		ShareMediaList smModel = new ShareMediaList();
		// A new local entry has share id 0, an empty file URL and zeroed coordinates.
		smModel.setiSharedID(0);
		smModel.setbCollection(false);
		smModel.setcAddress("");
		smModel.setcContent(cContent);
		smModel.setcFileName(fileName);
		smModel.setcFileUrl("");
		smModel.setdCreationDt(DateUtils.format(now
				.getTime(), "yyyy-MM-dd HH:mm:ss"));
		smModel.setfLatitude(0);
		smModel.setfLongitude(0);
		smModel.setiType(mediaType);
		smModel.setReceiver(userIds);
		list.add(smModel);
		// A one-element list is passed to MediaDAO, which is the only place this entry is
		// recorded.
		MediaDAO.saveDownLoadMedia(list);
	}
}
