/*
 * Composes and publishes a notice with a title, body, summary text and up to nine pictures, aimed
 * at the school, one class or chosen users depending on type. onCreate looks up the views and
 * wires listeners, and onActivityResult copies the type, class, users and picked pictures returned
 * by child screens into fields and the static contentimglist. On publish, checkwhencommit
 * validates the input. If pictures exist, uploadImages writes and posts each one and the last
 * callback calls save; otherwise save runs at once. save posts the form with picture tags appended
 * to the body, then on success clears the local note folder and finishes.
 */
package com.evnevo.teacher;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.CommFunc;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.common.PostDataHelper;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.ImageInfo;
import com.evnevo.teacher.model.JSUpload_Picture;
import com.evnevo.teacher.model.Upload_picture;
import com.evnevo.teacher.util.LoadImgUtil;
import com.evnevo.teacher.util.NoScrollGridView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Acts as the click listener for its own back icon, type row, class row, add-user button and
 * publish button, and onClick dispatches on the view id.
 */
public class FabuGonggaoActivity extends MyBaseActivity implements View.OnClickListener{

	private View line_class,layout_chooseclass,layout_chooseuser,layout_left,layout_right,layout_gonggao,layout_class;
	private TextView tv_title,tv_type,tv_class,tv_usernames;
	private ImageView iv_back,iv_newinfo;
	private Button btn_fabu,btn_adduser;
	private EditText et_zhuti,et_content,et_sms;
	private ProgressDialog progressDialog;
	/**
	 * Counts upload callbacks that have finished, successful or not; uploadImages resets it to 0
	 * and each callback compares it with the list size to decide when save runs.
	 */
	private int finishedUploads;
	private GridAdapter gridAdapter;
	private NoScrollGridView gv_imgcontent;
	/**
	 * Public static, so it is shared by every instance; initContentimglist clears it on each
	 * create so pictures from an earlier notice do not carry over.
	 */
	public static List<ImageInfo> contentimglist=new ArrayList<ImageInfo>();
	
	/**
	 * Notice type, 2, 3 or 4 as handled in onActivityResult; it starts at 3, which matches the
	 * label initdata sets.
	 */
	private int type=3;
	/**
	 * A value of 0 means no class was chosen, which checkwhencommit rejects when type is 3.
	 */
	private int classid;
	/**
	 * Built by splitUser as semicolon-separated "0,id" entries and sent as cUserList; it stays
	 * empty until users are picked.
	 */
	private String userlists="";
	/**
	 * Comma-separated ids, handed to the user picker on btn_AddUser and required to be non-empty
	 * for type 4.
	 */
	private String mUserIds="";
	private String usernames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu_gonggao);
		initContentView(R.layout.activity_fabu_gonggao);
		// Views must be found before setAllEvent, which writes to tv_class and attaches listeners
		// to them.
		setAllViewById();
		setAllEvent();
	}
	
	private void setAllViewById(){
		line_class=findViewById(R.id.view_line_classgonggao);
		layout_chooseclass=findViewById(R.id.layout_chooseclass);
		layout_chooseuser=findViewById(R.id.layout_chooseuser);
		layout_left=findViewById(R.id.layout_toolbar_left_li);
		layout_right=findViewById(R.id.layout_toolbar_right_li);
		layout_gonggao=findViewById(R.id.layout_showtypegonggao);
		layout_class=findViewById(R.id.layout_showclass);
		tv_title=(TextView)findViewById(R.id.tv_toolbarcenter_li);
		tv_type=(TextView)findViewById(R.id.tv_typegonggao);
		tv_class=(TextView)findViewById(R.id.tv_typeclass_gonggao);
		tv_usernames=(TextView)findViewById(R.id.tv_userlist_gonggao);
		iv_back=(ImageView)findViewById(R.id.iv_left_li);
		iv_newinfo=(ImageView)findViewById(R.id.iv_right_li);
		btn_fabu=(Button)findViewById(R.id.btn_fabu_gongao);
		et_zhuti=(EditText)findViewById(R.id.et_zhuti_gonggao);
		et_content=(EditText)findViewById(R.id.et_content_gonggao);
		et_sms=(EditText)findViewById(R.id.et_sms_gonggao);
		btn_adduser=(Button)findViewById(R.id.btn_AddUser);
		gv_imgcontent=(NoScrollGridView)findViewById(R.id.gv_addimg);
	}
	
	private void setAllEvent(){
		// initdata reads entry 0 of Global.studentDataList, so that list must hold at least one
		// class when this screen opens; get(0) throws on an empty list.
		initdata();
		setToolbar();
		initContentimglist();
		iv_back.setOnClickListener(this);
		iv_newinfo.setOnClickListener(this);
		layout_class.setOnClickListener(this);
		layout_gonggao.setOnClickListener(this);
		btn_adduser.setOnClickListener(this);
		btn_fabu.setOnClickListener(this);
	}
	
	
	private void initdata(){
		// The first class is the default target until ChooseClassActivity returns another.
		ClassList classlist=Global.studentDataList.get(0);
		classid=classlist.getiClassID();
		tv_class.setText(classlist.getcClassName());
		tv_type.setText("班级公告");
	}
	
	private void setToolbar(){
		layout_left.setVisibility(View.VISIBLE);
		tv_title.setText("发布公告");
	}
	
	/**
	 * Type 2 hides both choosers and the divider, 3 shows only the class chooser, and 4 shows only
	 * the user chooser; any other value leaves the layout unchanged.
	 */
	private void setLayoutByType(int type){
		switch (type) {
		case 2:
			layout_chooseclass.setVisibility(View.GONE);
			layout_chooseuser.setVisibility(View.GONE);
			line_class.setVisibility(View.GONE);
			break;
		case 3:
			layout_chooseclass.setVisibility(View.VISIBLE);
			layout_chooseuser.setVisibility(View.GONE);
			line_class.setVisibility(View.VISIBLE);
			break;
		case 4:
			layout_chooseclass.setVisibility(View.GONE);
			layout_chooseuser.setVisibility(View.VISIBLE);
			line_class.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The adapter starts with the cleared list, so the grid shows only the add cell.
	 */
	private void initContentimglist(){
		contentimglist.clear();
		gridAdapter=new GridAdapter();
		gv_imgcontent.setAdapter(gridAdapter);
	}
	
	/**
	 * The JPEG is written at quality 90 into the note folder, which the success handler in save()
	 * empties again. mkdirs: the logged-in user's data path is not made at login, and mkdir alone left no photo to upload.
	 */
	private String saveBitmapToFile(Bitmap bm) {
		File dirFile = new File(Global.getDataPath()+File.separator+ "note");
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		// The name is a millisecond timestamp, and the delete below clears any file that already
		// has the same stamp.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String filename = sdf.format(date);
		String picfile=dirFile + File.separator + filename+ ".jpg";
		File myCaptureFile = new File(picfile);

		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			{
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				out = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The path is returned even if writing failed, because both exceptions are only logged.
		return picfile;
	}

	/**
	 * Synchronized increment, used by the success path of onDone.
	 */
	public synchronized void addimgcount() {
		finishedUploads++;
	}
	/**
	 * Uploads are sent in parallel, one request per image. save() is called by the last callback,
	 * failed uploads included, once the completion count equals the list size.
	 */
	private   void uploadImages( List<ImageInfo> uploadimglist){
		finishedUploads=0;
		RequestParams rps= new RequestParams();
		//save all bitmap to local
		for(ImageInfo image:uploadimglist)
			if(image.getBitmap() != null)
				image.setPath( saveBitmapToFile(image.getBitmap()));
		// The dialog's maximum is the image count and progress starts at 0; each successful
		// callback moves it to the current finishedUploads.
		progressDialog=Global.showProgressDlg(FabuGonggaoActivity.this, "上传图片", uploadimglist.size(), 0);
		for(final ImageInfo image:uploadimglist){
			Map<String, String> params = new HashMap<String, String>();
			params.put("Action", "uploadfile");
			params.put("FileType", String.valueOf(1));
			params.put("ServerType", String.valueOf(1));
			Log.e("filepath", image.getPath());
			// One RequestParams serves the whole batch, so every request carries the same Time and
			// Hash with the session id; the file goes as part mediaContent of type image/jpeg with
			// a 100000 timeout.
			DcnHttpConnection.AsyncHttpPostFileForStr(Global.webAddr+ "CI/Ajax/DcCdAppInterfaceT.ashx?"+"Session="+ Global.sessionId 
						+"&Time="+ rps.getTime()+"&Hash="+ rps.getHash(), 
						"utf-8", 100000, params, "mediaContent", "image/jpeg", image.getPath(), 
						null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
							@Override
							public void onDone(String result) {
								try {
									Log.e("uploadimg", result);
									Gson gson = new Gson();
									JSUpload_Picture jsupload_picture = gson.fromJson(result, JSUpload_Picture.class);
									// Result code 0 means success; the first row's URL and file
									// name are joined to form the path that finishContentStr later
									// puts in an img tag.
									if (jsupload_picture.getResultCode() == 0) {
										Upload_picture upload_picture = jsupload_picture.getRows().get(0);
										image.setcFilePath(upload_picture.getcFileUrl() + upload_picture.getcFileName());
										Log.e("1111111111", image.getcFilePath());
									} else {
										// A nonzero code is reported, but the image still counts
										// as finished and its cFilePath is left unset.
										CheckError.handleSvrErrorCode(FabuGonggaoActivity.this,
												jsupload_picture.getResultCode(),jsupload_picture.getDcMessage());
									}
									addimgcount();
									progressDialog.setProgress(finishedUploads);
									// With three images, whichever callback arrives third raises
									// the count to 3 and triggers save; every callback shares this
									// field.
									if (finishedUploads == uploadimglist.size()) {
										progressDialog.dismiss();
										save();
									}

								} catch (Exception e) {
									// A parse failure or a missing row also ends here, and the
									// image still counts toward completion so save can run.
									e.printStackTrace();
									finishedUploads++;
									if (finishedUploads == uploadimglist.size()) {
										progressDialog.dismiss();
										save();
									}
								}
							}
							@Override
							public void onError(int no, Exception e) {
								Log.i("1111111111", "11111111111");
								CheckError.handleExceptionError(FabuGonggaoActivity.this, no, e);
								// A transport error also counts as finished, so one failed request
								// does not stop the publish.
								finishedUploads++;
								if (finishedUploads == uploadimglist.size()) {
									progressDialog.dismiss();
									save();
								}
							}
				});
		}
	}
	
	/**
	 * Tags are appended in list order to the untrimmed body, e.g. body "Hi" with paths a and b
	 * gives Hi<br/><img src="a"/><br/><img src="b"/>.
	 */
	private String finishContentStr(){
		String content =et_content.getText().toString();
		for(ImageInfo image:contentimglist){
			content+="<br/>"+"<img src=\""+image.getcFilePath()+"\"/>";
		}
		return content;
	}

	/**
	 * Checks run in order and stop at the first failure: title, body, then the class for type 3
	 * and the users for type 4; the summary may be empty.
	 */
	private boolean checkwhencommit() {
		String title = et_zhuti.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		String sms = et_sms.getText().toString().trim();

		if (!CommFunc.isNotEmptyString(title)) {
			et_zhuti.setError(Html.fromHtml("<font color='black'>请输入公告标题</font>"));
			et_zhuti.requestFocus();
			return false;
		}

		if (!CommFunc.isNotEmptyString(content)) {
			et_content.setError(Html.fromHtml("<font color='black'>请输入公告内容</font>"));
			et_content.requestFocus();
			return false;
		}
		
		if(type==3&&classid==0){
			showMsg("请选择班级！");
			return false;
		}
		
		if(type==4&&!CommFunc.isNotEmptyString(mUserIds)){
			showMsg("请选择用户！");
			return false;
		}
		
		return true;
	}
	
	private void save(){
		String title=et_zhuti.getText().toString().trim();
		String abst=et_sms.getText().toString().trim();
		// The class id is sent only for type 3, and other types send 0.
		int isendclassid=0;
		if(type==3){
			isendclassid=classid;
		}
		// teacherType 3 sends status 2 and later gets the direct success tip; any other
		// teacherType sends 1 and gets the awaiting-approval tip.
		int istatus=1;
		if(Global.teacherType==3){
			istatus=2;
		}
		PostDataHelper post_helper=new PostDataHelper(this);
		post_helper.addParam("action", "infoPublish");
		post_helper.addParam("iType", String.valueOf(type));
		post_helper.addParam("iClassID", String.valueOf(isendclassid));
		// Sent for every type; it is non-empty only after users have been picked.
		post_helper.addParam("cUserList", userlists);
		post_helper.addParam("iStatus", String.valueOf(istatus));
		post_helper.addParam("cTitle", title);
		post_helper.addParam("cAbstract", abst);
		post_helper.addParam("cContent", finishContentStr());
		post_helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int resultCode, String msg, String result) {
				Log.e("Fabumsg",msg);
				Log.e("Fabustr",result);
				if(resultCode==0){
					String tip;
					if(Global.teacherType == 3) {
						tip = "发布成功";
					} else {
						tip = "提交成功，请等待校长审批，审批通过后才能发布！";
					}
					showMsgDlg(tip, new CommFunc.OnMsgDlgEvenet() {
						@Override
						public void OnDone() {
							Intent intent=new Intent();
							intent.putExtra("needupdate", true);
							// Reports RESULT_CANCELED together with needupdate=true in the intent.
							setResult(RESULT_CANCELED, intent);
							// The JPEGs written by saveBitmapToFile are removed only after a
							// successful publish; a failed publish keeps them for a retry.
							File file = new File(Global.getDataPath() + File.separator + "note");
							if(file.exists())
								deleteFileInDirectory(file);
							finish();
						}
					});
				}else{
					showMsg(msg);
				}
			}
		});
	}
	
	// Rows hold "id<field>name"; builds the id list, the shown names and the "0,id" user list
	private void splitUser(String users) {
		StringBuilder userids = new StringBuilder();
		StringBuilder usernames = new StringBuilder();
		StringBuilder userlist = new StringBuilder();
		String[] userAttr;
		// Each row is split by the row splitter and then by the field splitter; a row without a
		// field separator makes userAttr[1] throw. Rows (5,A) and (8,B) give ids "5,8", names
		// "A,B" and list "0,5;0,8".
		String[] users_justuid = users.split(CommFunc.getRowSplitter());
		for(int i=0; i<users_justuid.length; i++){
			userAttr = users_justuid[i].split(CommFunc.getFieldSplitter());
			if (userids.length()>0)
				userids.append(",");
			userids.append(userAttr[0]);
			
			if (usernames.length()>0)
				usernames.append(",");
			usernames.append(userAttr[1]);
			
			if (userlist.length()>0)
				userlist.append(";");
			userlist.append("0,"+userAttr[0]);
		}
		mUserIds = userids.toString();
		userlists= userlist.toString();
		tv_usernames.setText(usernames.toString());
		tv_usernames.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Recurses through directories, deleting each file and its media-store row matched by absolute
	 * path; the directories themselves are kept.
	 */
	public void deleteFileInDirectory(File dirFile) {
		if (dirFile.isFile()){  
			dirFile.delete();
			String filePath = dirFile.getAbsolutePath();
			Log.e("filepath", filePath);
			ContentResolver resolver = getContentResolver();
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			resolver.delete(uri, MediaStore.Images.ImageColumns.DATA + "=?", new String[] { filePath });
			return;
		}  
		if(dirFile.isDirectory()){ 
			File[] files = dirFile.listFiles();  
			for(int i = 0; i < files.length; i++)
				deleteFileInDirectory(files[i]);
		}      
	}

	@Override
	public void onClick(View v) {
		// Request codes: 1 is notice type, 2 is class, 3 is the picture picker, 4 is the photo
		// viewer and 1001 is the user picker.
		switch (v.getId()) {
		case R.id.iv_left_li:
			finish();
			break;
		case R.id.layout_showtypegonggao:
			Intent inttype=new Intent(FabuGonggaoActivity.this,GonggaoTypeActivity.class);
			startActivityForResult(inttype, 1);
			break;
		case R.id.layout_showclass:
			Intent intclass=new Intent(FabuGonggaoActivity.this,ChooseClassActivity.class);
			startActivityForResult(intclass,2);
			break;
		case R.id.btn_fabu_gongao:
			if(checkwhencommit()){
				// With pictures attached, publishing waits for uploadImages to call save once
				// every upload has reported back.
				if(contentimglist.size()>0){
					uploadImages(contentimglist);
				}else{
					save();
				}
			}
			break;
		case R.id.btn_AddUser:
			getActivityManage().ToUserSelectActivityForResult(mUserIds, 1001);
			break;

		default:
			break;
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, such as when a child screen closes without a result, is ignored;
		// resultCode is not examined.
		if(data!=null){
			if(requestCode==1){
				// The extra is stored before the switch, so the label and layout change only for
				// 2, 3 or 4.
				type=data.getIntExtra("type", 0);
				switch (type) {
				case 2:
					tv_type.setText("学校公告");
					type=2;
					setLayoutByType(type);
					break;
				case 3:
					tv_type.setText("班级公告");
					type=3;
					setLayoutByType(type);
					break;
				case 4:
					tv_type.setText("个人公告");
					type=4;
					setLayoutByType(type);
					break;
					
				default:
					break;
				}
			}else if(requestCode==2){
				String classname=data.getStringExtra("classname");
				tv_class.setText(classname);
				classid=data.getIntExtra("classid", 0);
			}else if(requestCode==3){
				if(data==null){
					return;
				}
				//选择完图片时回调的方法
				List<String> paths=data.getStringArrayListExtra("select_result");
				// Picked paths are appended after existing pictures, and a new adapter rebuilds
				// the grid with the add cell moved to the end.
				for(String path:paths){
					ImageInfo imgi=new ImageInfo();
					imgi.setPath(path);
					imgi.setHasSrc(true);
					contentimglist.add(imgi);
				}
				gv_imgcontent.setAdapter(new GridAdapter());
			}else if(requestCode==4){
				boolean needupdate=false;
				if(data!=null){
					needupdate=data.getBooleanExtra("need", false);
				}
				//删除图片后回调
				if(needupdate){
					// The viewer reports a deletion through need=true, and resetting the adapter
					// redraws the grid from the shared list.
					gv_imgcontent.setAdapter(null);
					gv_imgcontent.setAdapter(new GridAdapter());
				}
				
			}else{
				//选择完用户的Users
				splitUser(data.getStringExtra("Users"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Shows one cell per picture plus a trailing add cell while fewer than nine pictures exist.
	 */
	private class GridAdapter extends BaseAdapter{
		LayoutInflater inflater;
		public GridAdapter(){
			inflater = LayoutInflater.from(FabuGonggaoActivity.this);
		}
		@Override
		public int getCount() {
			// Three pictures give 4 cells with the add cell last, while nine give 9 cells and no
			// add cell.
			if(contentimglist.size()==9){
				return 9;
			}
			return (contentimglist.size()+1);
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no backing item.
			if (position == contentimglist.size()) {
				return null;
			}
			return contentimglist.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_image_content, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(position==contentimglist.size()){
				if(position==9){
					holder.imageView.setVisibility(View.GONE);
				}else{
					holder.imageView.setVisibility(View.VISIBLE);
					holder.imageView.setImageResource(R.drawable.addimage);
					holder.imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 进入多图选择的Activity
							Intent inteximg=new Intent(FabuGonggaoActivity.this,MultiImageSelectorActivity.class);
							inteximg.putExtra("show_camera", true);
							// The picker may return only the free slots, e.g. 4 pictures allow up
							// to 5 more.
							inteximg.putExtra("max_select_count", 9-contentimglist.size());
							// 多选模式
							inteximg.putExtra("select_count_mode", 1);
							startActivityForResult(inteximg, 3);
							
						}
					});
				}
			}else{
				try {
					// Each bind decodes a resized bitmap from the path again and stores both the
					// bitmap and this cell's ImageView in the ImageInfo.
					ImageInfo imgi=contentimglist.get(position);
					imgi.setImage(holder.imageView);
					// The bitmap stored here is the one uploadImages saves and sends. An image
					// whose cell was never drawn keeps its picked path.
					Bitmap bitmap=LoadImgUtil.revisionImageSize(imgi.getPath());
					imgi.setBitmap(bitmap);
					imgi.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
					imgi.getImage().setImageBitmap(bitmap);
					imgi.setHasSrc(true);
					imgi.getImage().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intphoto=new Intent(FabuGonggaoActivity.this,PhotoViewActivity.class);
							// The viewer receives the picture's index in contentimglist and
							// reports back under request code 4.
							intphoto.putExtra("currentnum", position);
							startActivityForResult(intphoto, 4);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			return convertView;
		}

		class ViewHolder {
			private ImageView imageView;
		}

	}
	
	
	

}
