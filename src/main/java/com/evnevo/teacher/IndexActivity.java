/*
 * The main tabbed screen of the teacher app hosts five fragments, switched by a bottom radio group
 * through FragmentTabAdapter, and keeps currentTabIndex in step with the tab on show. An intent's
 * "tiptype" extra selects the starting tab and can open StudentDailyActivity on top, both at
 * creation and when a new intent arrives. Settings results with request code 3001 and the options
 * menu share the same actions: version dialog, password change, help, logout with a push unbind,
 * and exit. Back presses go to the health report web view on tab 3 first, then need a second press
 * within two seconds. Receivers registered in onCreate are unregistered in onDestroy, and color
 * resources are copied into public static fields for use elsewhere.
 */
package com.evnevo.teacher;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.FragmentTabAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.fragment.CommuFragment;
import com.evnevo.teacher.fragment.GrowingFragment;
import com.evnevo.teacher.fragment.HealthReportFragment;
import com.evnevo.teacher.fragment.InfoFragment2;
import com.evnevo.teacher.fragment.KinderGartenFragment;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.evnevo.teacher.sql.MySqliteHelper;
import com.evnevo.teacher.sql.SystemDAO;
import com.evnevo.teacher.util.ComUtil;
import com.evnevo.teacher.util.PushUtils;
import com.evnevo.teacher.util.ShareMediaUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexActivity extends MyBaseActivity{

	protected static final String TAG = "IndexActivity";
	private RadioButton radioBtn0,radioBtn1,radioBtn2,radioBtn3,radioBtn4;
	private TextView unreadLabel;
	private TextView unreadInfoLabel,unreadShareLabel,unreadRecordLabel;
	private FragmentManager fragmentManager;
	private CommuFragment conversationListFragment;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTabAdapter tabAdapter;
	private RadioGroup radioGroup;
	/**
	 * Index of the tab on show, from 0 to 4. It is set by the radio listener, the adapter
	 * callback, openCommu and setRadioButton, and onKeyDown reads it to decide whether back goes
	 * to the health report web view first.
	 */
	private int currentTabIndex;
	private MyReceiver receiver;
	/**
	 * Saved in onSaveInstanceState; onResume returns at once when it is true.
	 */
	public boolean isConflict = false;
	private  boolean isCurrentAccountRemoved = false;
	/**
	 * Armed by the first back press in exit() and cleared by mHandler 2000 ms later; a back press
	 * while it is true leaves the app.
	 */
	private boolean isExit;
	private AlertDialog.Builder accountRemovedBuilder;
	private AlertDialog.Builder conflictBuilder;
	private BroadcastReceiver internalDebugReceiver;
	private boolean isAccountRemovedDialogShow;
	private boolean isConflictDialogShow;
	//延时复位退出标记
		Handler mHandler = new   Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isExit = false;
			}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		// Sets up the storage paths of ShareMediaUtil and ComUtil before the fragments and the
		// push work below are created.
		init();
		// A new user's session: no class chosen yet (the tab 0 rows then take his first class).
		KinderGartenFragment.classid = 0;
		KinderGartenFragment.classindex = -1;
		
		// Starts the push service with the value of the "api_key" meta-data entry, which PushUtils
		// reads for this activity.
		PushManager.startWork(getApplicationContext(),
				0,
				PushUtils.getMetaValue(IndexActivity.this, "api_key"));
		
		
		// 取颜色 
		Calendar_DayBgColor = getResources().getColor(R.color.Calendar_DayBgColor);
		Calendar_WeekFontColor = getResources().getColor(R.color.Calendar_WeekFontColor);
		Calendar_WeekBgColor = getResources().getColor(R.color.Calendar_WeekBgColor);
		unPresentMonth_FontColor = getResources().getColor(R.color.unPresentMonth_FontColor);
		isPresentMonth_FontColor = getResources().getColor(R.color.isPresentMonth_FontColor);
		isToday_BgColor = getResources().getColor(R.color.isToday_BgColor);
		special_Reminder = getResources().getColor(R.color.specialReminder);
		attence_Reminder1 = getResources().getColor(R.color.specialReminder);
		attence_Reminder2 = getResources().getColor(R.color.atten_orange);
		attence_Reminder3 = getResources().getColor(R.color.specialReminder);
		attence_Reminder7 = getResources().getColor(R.color.atten_blue);
		attence_Reminder5 = getResources().getColor(R.color.atten_red);
		attence_apply = getResources().getColor(R.color.atten_gray);
		attence_Transparent = getResources().getColor(R.color.atten_trans);
		
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		unreadInfoLabel = (TextView) findViewById(R.id.unread_notice_number);
		unreadShareLabel = (TextView) findViewById(R.id.unread_share_number);
		unreadRecordLabel = (TextView) findViewById(R.id.unread_record_number);

		fragmentManager =  getSupportFragmentManager();
		
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		//Fragment底部选项
		radioBtn0 = (RadioButton) findViewById(R.id.nav_radio0);
		radioBtn1 = (RadioButton) findViewById(R.id.nav_radio1);
		radioBtn2 = (RadioButton) findViewById(R.id.nav_radio2);
		radioBtn3 = (RadioButton) findViewById(R.id.nav_radio3);
		radioBtn4 = (RadioButton) findViewById(R.id.nav_radio4);
		
		//初始化在第1页
		currentTabIndex = 0;
		
		// Maps the checked button's id to its tab index. An id that matches no button leaves
		// currentTabIndex unchanged.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radioBtn0.getId()) {
					currentTabIndex = 0;
				} else if (checkedId == radioBtn1.getId() ) {
					currentTabIndex = 1;
				} else if (checkedId == radioBtn2.getId()) {
					currentTabIndex = 2;
				} else if (checkedId == radioBtn3.getId()) {
					currentTabIndex = 3;
				} else if (checkedId == radioBtn4.getId()) {
					currentTabIndex = 4;
				}
			}
		});
		
		//Fragment主体
		conversationListFragment = new CommuFragment();
		// The order of these adds fixes each tab's index: 0 info, 1 growing, 2 kindergarten, 3
		// health report, 4 KK_infofragment. It must match nav_radio0 to nav_radio4 and the tab-3
		// check in onKeyDown.
		fragments.add(new InfoFragment2());
		fragments.add(new GrowingFragment());
		fragments.add(new KinderGartenFragment());
		fragments.add(new HealthReportFragment());
		fragments.add(new KK_infofragment());
		// The adapter gets the fragment list, the R.id.content container and the radio group, and
		// reports each switch through the callback set next.
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.content, radioGroup);
		//选项切换监听
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener(){

			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
				
				System.out.println("Extra---- " + index + " checked!!! ");

				// Second path that sets the index; it gives the same value as the radio listener
				// for the same button.
				currentTabIndex = index;
			}
			
		});
		
		// Runs after the adapter exists, so the tab picked from the launching intent is checked on
		// a group the adapter already holds.
		openCommu();
		
		// Both registrations are paired with the unregister calls in onDestroy.
		registerBroadcastReceiver();
		regReceiver();
	}
	
	private void init(){
		ShareMediaUtil.initPath();
		ComUtil.initPath();
	}
	
	//根据推送类型切换到对应页面
	private void openCommu(){
		// A missing extra gives -1, which hits default and keeps tab 0. Codes 1, 4, 9, 10 and 13
		// go to tab 0; 2 and 12 to tab 1; 3 to tab 3; 5 to 8 to tab 4 with StudentDailyActivity.
		// Any other value changes nothing.
		int tipType = getIntent().getIntExtra("tiptype", -1);
		switch (tipType) {
		case 1:
			radioBtn0.setChecked(true);
			currentTabIndex = 0;
			break;
		case 2:
			radioBtn1.setChecked(true);
			currentTabIndex = 1;
			break;				
		case 3:
			radioBtn3.setChecked(true);
			currentTabIndex = 3;
			if(Global.chatPushDataList!=null && Global.chatPushDataList.size()>0){
				//如果只有一条未读消息
				if(Global.chatPushDataList.size()==1){
					String senderId = String.valueOf(Global.chatPushDataList.get(0).getiSenderID());
					String senderName = Global.chatPushDataList.get(0).getcUserChiName();
					String senderPhotoUrl = Global.mediaAddr+Global.chatPushDataList.get(0).getcPhotoUrl()+"72/"+Global.chatPushDataList.get(0).getcPhotoFileName();
				}
			}
			// The pending chat push list is set to null whether or not it held entries.
			Global.chatPushDataList = null;
			break;
		case 4:
			radioBtn0.setChecked(true);
			currentTabIndex = 0;
			break;			
		case 5:
			radioBtn4.setChecked(true);
			currentTabIndex = 4;
			// StudentDailyActivity opens on top of tab 4, with type 3 for code 5, type 1 for codes
			// 6 and 7, and type 2 for code 8.
			Intent toMedical5 = new Intent(this, StudentDailyActivity.class);
			toMedical5.putExtra("type", 3);
			startActivity(toMedical5);
			break;
		case 6:
			radioBtn4.setChecked(true);
			currentTabIndex = 4;
			Intent toMedical6 = new Intent(this, StudentDailyActivity.class);
			toMedical6.putExtra("type", 1);
			startActivity(toMedical6);
			break;
		case 7:
			radioBtn4.setChecked(true);
			currentTabIndex = 4;
			Intent toMedical7 = new Intent(this, StudentDailyActivity.class);
			toMedical7.putExtra("type", 1);
			startActivity(toMedical7);
			break;	
		case 8:
			radioBtn4.setChecked(true);
			currentTabIndex = 4;
			Intent toMedical8 = new Intent(this, StudentDailyActivity.class);
			toMedical8.putExtra("type", 2);
			startActivity(toMedical8);
			break;
		case 12:
			radioBtn1.setChecked(true);
			currentTabIndex = 1;
			break;
		case 13:
			radioBtn0.setChecked(true);
			currentTabIndex = 0;
			break;	
		case 10:
			radioBtn0.setChecked(true);
			currentTabIndex = 0;
			break;
		case 9:
			radioBtn0.setChecked(true);
			currentTabIndex = 0;
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. For code 3001, data must be non-null, since
		// resolverResult reads its "type" extra.
		if(resultCode == RESULT_OK) {
			resolverResult(data, getContentResolver(), requestCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void resolverResult(Intent data,
			ContentResolver resolver, int requestCode){

		// Code 3001 serves both the settings result and EditPwdActivity, so an OK result from the
		// password screen also passes through this "type" switch.
		if(requestCode == 3001)
		{
			//选择系统功能
			switch (data.getIntExtra("type", -1)) {
			//版本号
			case 0:
				Global.showMsgDlg(this, "当前版本号：" + Global.getVerName(this));
				break;
			//修改密码
			case 1:
				// Restarted with 3001, so its result comes back through this same method.
				startActivityForResult(new Intent(this, EditPwdActivity.class),3001);
				break;
			//用户使用问题    
	        case 2:
	        	startActivity(new Intent(this, UserQueActivity.class));
	        	break;
	        //停止推送服务
	        case 3:
				AlertDialog.Builder builder = new AlertDialog.Builder(IndexActivity.this);
				// The dialog has only a confirm button. Confirming clears Global.isSysLogin and
				// calls pushUnbind, which ends on the login screen on every path.
				builder.setMessage("注销后将不再接收系统信息提醒！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Global.isSysLogin = false;
						pushUnbind();
					}
				});
				builder.create();
				builder.show();
	        	break;
	        //退出程式
	        case 4:
		       	 
				// Sends the user to the home screen before System.exit(0) ends the process.
				Intent home = new Intent(Intent.ACTION_MAIN);   
		           home.addCategory(Intent.CATEGORY_HOME);   
		           startActivity(home);   
				
				System.exit(0);
	        	break;
	        //注销   
	        case 5:
	        	// Opens login, clears the stored user through SystemDAO, then finishes so back
	        	// cannot return here.
	        	startActivity(new Intent(IndexActivity.this, LoginActivity.class));
	    		SystemDAO.userLogout(IndexActivity.this);
	        	finish();
	        	break;
			default:
				break;
			}
		}
		//new intent
		if(requestCode == 3002)
		{
			// The result intent replaces this activity's intent, so later getIntent calls, such as
			// the one in openCommu, read its extras.
			setIntent(data);
		}
	}

	/**
	 * 菜单响应
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Mirrors the 3001 result actions. Quit only finishes this activity, unlike "type" 4,
		// which ends the process. Every item returns true, known or not.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
        //版本号
        case R.id.action_Ver:
        	Global.showMsgDlg(this, "当前版本号：" + Global.getVerName(this));
        	
        	break;
        //修改密码
        case R.id.action_Edit:
        	startActivityForResult(new Intent(this, EditPwdActivity.class),3001);
        	break;
        //用户问题   
        case R.id.action_Que:
        	startActivity(new Intent(this, UserQueActivity.class));
        	break;
        //注销
        case R.id.action_Logout:
			AlertDialog.Builder builder = new AlertDialog.Builder(IndexActivity.this);
			builder.setMessage("注销后将不再接收系统信息提醒！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Global.isSysLogin = false;
					pushUnbind();
				}
			});
			builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					return;
				}
			});
			builder.create();
			builder.show();
        	break;
        //退出        
        case R.id.action_Quit:
        	finish();
        	break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * 使用Key弹出提示确定退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is always taken here and super is not called for it. Returning false therefore
		// skips the default back action, and exit() or the web view handles the press instead.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(currentTabIndex==3){
				// On tab 3, a null web view or one with no history leaves through exit().
				if(HealthReportFragment.webview==null || !HealthReportFragment.webview.canGoBack()){
					exit();
				}else{
					// Anywhere but the report center page, the page's clnGoBack script is run
					// instead of leaving. On that page, back falls through to exit().
					if(HealthReportFragment.webview!=null && !HealthReportFragment.webview.getUrl().equals("http://test.kindergarten.example/CI/Mobile/ReportCenter.aspx")){
						Log.e("url", HealthReportFragment.webview.getUrl());
						HealthReportFragment.webview.loadUrl("javascript:clnGoBack()");
					}else{
						exit();
					}
				}
			}else{
				exit();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void exit(){
		// On the first press with uploads pending (Global.uploading not 0), a confirm dialog is
		// shown and isExit stays false, so each press asks again. With no uploads, the toast is
		// shown and the 2-second window is armed.
		if(!isExit)
		{
			if(Global.uploading!=0){
				AlertDialog.Builder exitBuilder = new AlertDialog.Builder(IndexActivity.this);
				exitBuilder.setMessage("还有分享学习正在提交,退出后将终止提交，确定退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Moves to the home screen before finishing, as the second-press branch
						// below also does.
						Intent home = new Intent(Intent.ACTION_MAIN);   
				        home.addCategory(Intent.CATEGORY_HOME);   
				        startActivity(home); 
				        finish();
					}
				});
				exitBuilder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				exitBuilder.create();
				exitBuilder.show();
			}else{
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);	
			}
		}else{
			Intent home = new Intent(Intent.ACTION_MAIN);   
	        home.addCategory(Intent.CATEGORY_HOME);   
	        startActivity(home);   
	        finish();
		}
	}
	
	private void alertStudentDialog() {
		 // The two lists run in parallel, so the picked position indexes itemsIds directly.
		 List<String> itemsList = new ArrayList<String>();
		 final List<String> itemsIds = new ArrayList<String>();
		 for (ClassList p:Global.studentDataList) {
			 itemsList.add(p.getcClassName());
			 itemsIds.add(String.valueOf(p.getiClassID()));
		 }
		 String[] items = new String[itemsList.size()];
		 itemsList.toArray(items);
		 
		 new AlertDialog.Builder(IndexActivity.this)
		 					.setTitle("切换幼儿")
		 					.setItems(items, new DialogInterface.OnClickListener(){
		 						@Override
		 						public void onClick(DialogInterface dialog, int item) {
		 							try {
		 								// changeStudent is skipped when the picked class id string
		 								// equals the user id. Any exception shows the decode
		 								// failure dialog.
		 								if(!itemsIds.get(item).equals(Global.userLoginInfo.getUserId())){
		 									changeStudent(itemsIds.get(item));
		 								}
	 									dialog.dismiss();
		 							} catch (Exception e) {
		 								e.printStackTrace();
		 								Global.showMsgDlg(IndexActivity.this, "数据解码失败!");
		 							}
		 						}
		 					})
		 					.show();
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent); 
		
		// Rebuilds the shared database helper when it is null, with the same file name and
		// Global.dbVersion.
		if (Global.myDBHelper==null) {
			Global.myDBHelper = new MySqliteHelper(IndexActivity.this,"htbbteacher.db", null, Global.dbVersion);
		}
		
		// Replaces the stored intent so that openCommu reads the new tiptype, not the one from
		// creation.
		setIntent(intent);
		openCommu();
	}
	
	private void changeStudent(final String studentId){
		// RequestParams gives the Time and Hash placed in the URL beside Session. The body carries
		// action changeUser and iStudentID, sent as utf-8 with a 15000 ms timeout.
		RequestParams requestParams = new RequestParams();
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("action", "changeUser");
		httpParams.put("iStudentID", studentId);
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr+
				"Session="+Global.sessionId+
				"&Time="+requestParams.getTime()+
				"&Hash="+requestParams.getHash(),
				httpParams, "utf-8", 15000, null,
				
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception error) {					

						// On failure, the error is logged, a network failure dialog is shown, and
						// the error is handed to CheckError.
						Log.e("LoginAuth", String.valueOf(error.getMessage()));
						Global.showMsgDlg(IndexActivity.this, "网络通讯失败!");
						
						CheckError.handleExceptionError(IndexActivity.this, errorCode, error);
					}

					@Override
					public void onDone(String response) {
						try {
							Gson gson = new Gson();
							JSResult result = gson.fromJson(response, JSResult.class);
							// Result 0 opens ChangeStudentActivity and finishes this screen. Other
							// codes show the server's message, and a parse failure shows the
							// server-parse error.
							if(result.getResult() == 0){
								Intent intent = new Intent(IndexActivity.this, ChangeStudentActivity.class);
								startActivity(intent);
								finish();
							}else{
								Global.showMsgDlg(IndexActivity.this, result.getMsg());
							}

						} catch (Exception e) {e.printStackTrace();
							Global.showMsgDlg(IndexActivity.this, "服务器解释失败，请重试！");
						}
					};

				}
				);
	}
	
	private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        // Matches by the fully qualified class name string, so moving or renaming that service
	        // needs this literal changed.
	        if ("com.evnevo.teacher.service.CommuService".equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	private void pushUnbind(){

		// Sends the push channel and user ids with action=Logout in the URL.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("cBChannelID", Global.pushChannelId);
		httpParams.put("cBUserID", Global.pushUserId);
	
		RequestParams requestParams = new RequestParams();

		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr+
				"action=Logout"+
				"&Session="+Global.sessionId+
				"&Time="+requestParams.getTime()+
				"&Hash="+requestParams.getHash(),
				httpParams,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					
					// Network error, any result code and a parse failure all end the same way:
					// login screen, SystemDAO.userLogout, finish. Only result 0 also shows a
					// toast.
					@Override
					public void onError(int errorCode, Exception error) {
						error.printStackTrace();
						//解绑失败后直接注销
						startActivity(new Intent(IndexActivity.this, LoginActivity.class));
			    		SystemDAO.userLogout(IndexActivity.this);
						finish();
					}
					
					@Override
					public void onDone(String response) {

						try {
							Gson gson = new Gson();
							JSResult result = gson.fromJson(response, JSResult.class);

							if(result.getResult() == 0 ){
								Toast.makeText(getApplicationContext(), "退出成功", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(IndexActivity.this, LoginActivity.class));
					    		SystemDAO.userLogout(IndexActivity.this);
								finish();
							}else{
								startActivity(new Intent(IndexActivity.this, LoginActivity.class));
					    		SystemDAO.userLogout(IndexActivity.this);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							//解绑失败后直接注销
							startActivity(new Intent(IndexActivity.this, LoginActivity.class));
				    		SystemDAO.userLogout(IndexActivity.this);
							finish();
						}
					}
				});
	}

	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();

		if(isConflict){
			return;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// receiver and broadcastReceiver are registered in regReceiver and registerBroadcastReceiver
		// during onCreate, so this pairs with them. Clearing the static web view stops it outliving
		// this activity.
		unregisterReceiver(receiver);
		broadcastManager.unregisterReceiver(broadcastReceiver);
		if(HealthReportFragment.webview!=null){
			HealthReportFragment.webview = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		super.onSaveInstanceState(outState);
	}

	private void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (currentTabIndex == 3) {
					CommuFragment commFragment = conversationListFragment;
				}
			}
		});
	}

	public void updateUnreadLabel() {
		}

	/**
	 * Both are set in registerBroadcastReceiver, which must run before onDestroy unregisters them.
	 */
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver broadcastReceiver;

	/**
	 * 注册广播
	 */
	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (currentTabIndex == 3) {
					CommuFragment commFragment = conversationListFragment;
				}
				String action = intent.getAction();
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 动态注册系统消息监听
	 */
	private void regReceiver(){
		 // Registered as a system-wide receiver for five custom actions and removed with
		 // unregisterReceiver in onDestroy.
		 receiver = new MyReceiver();  
         IntentFilter iFilter = new IntentFilter();  
         iFilter.addAction("android.intent.action.info_RECEIVER");
         iFilter.addAction("android.intent.action.record_RECEIVER");
         iFilter.addAction("android.intent.action.infoApproval_RECEIVER");
         iFilter.addAction("android.intent.action.shareApproval_RECEIVER");
         iFilter.addAction("android.intent.action.leaveApproval_RECEIVER");
         registerReceiver(receiver, iFilter);
         
	}
	
	/**
	 * 系统消息广播接收者
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the three approval actions have their own branch; the info and record actions
			// match none.
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			if (action.equals("android.intent.action.infoApproval_RECEIVER")) {
			}else if (action.equals("android.intent.action.shareApproval_RECEIVER")) {
			}else if (action.equals("android.intent.action.leaveApproval_RECEIVER")) {
			}
		}

	}
	
	/**
	 * 清除未读标记
	 */
	public void removeUnread(String tag){
		// Maps the tag to a MsgServiceDAO key and stores a single space. Unknown tags do nothing,
		// and tag must not be null because equals is called on it.
		if(tag.equals("info")){
			MsgServiceDAO.setParams("infoApproval", " ");
		}else if(tag.equals("share")){
			MsgServiceDAO.setParams("shareApproval", " ");
		}else if(tag.equals("leave")){
			MsgServiceDAO.setParams("leaveApproval", " ");
		}
	}
	/**
	 * 切换页面item
	 */
	public void setRadioButton(int whichRadio){
		// Lets other code switch tabs. Values 0 to 4 check the matching button and set the index;
		// any other value is ignored.
		switch (whichRadio) {
		case 0:
			radioBtn0.setChecked(true);
			currentTabIndex = 0;
			break;
		case 1:
			radioBtn1.setChecked(true);
			currentTabIndex = 1;
			break;
		case 2:
			radioBtn2.setChecked(true);
			currentTabIndex = 2;
			break;
		case 3:
			radioBtn3.setChecked(true);
			currentTabIndex = 3;
			break;		
		case 4:
			radioBtn4.setChecked(true);
			currentTabIndex = 4;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Filled by onCreate from color resources and 0 before that.
	 */
	public static int Calendar_DayBgColor;
	public static int Calendar_WeekFontColor;
	public static int Calendar_WeekBgColor;
	public static int isToday_BgColor;
	public static int isPresentMonth_FontColor;
	public static int unPresentMonth_FontColor;
	public static int special_Reminder;
	public static int attence_Reminder1;
	public static int attence_Reminder2;
	public static int attence_Reminder3;
	public static int attence_Reminder5;
	public static int attence_Reminder7;
	public static int attence_apply;
	public static int attence_Transparent;

	/**
	 * logout
	 */
	public void logout(){
		// Logs out of the IM SDK only. A failure is logged with its code and message, success does
		// nothing, and the app's own login state is untouched.
		TIMManager.getInstance().logout(new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				Log.d("TIMManager", "logout failed. code: " + code + " errmsg: " + desc);
			}

			@Override
			public void onSuccess() {

			}
	    });
	}
}
