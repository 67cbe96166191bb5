/*
 * Startup activity that prepares local storage and shared settings, asks for runtime permissions,
 * then runs a chain of server calls: syncTime, login, updateApplication and userLogin. Each step
 * starts the next from its own success callback, so the order is fixed. Progress is shared through
 * fields such as jsLoginResult, isLogin and jumpToPage, and through the static state in Global and
 * DcnGlobalVar. Leaving the screen is handled by gotoPage, which needs both the five-second timer
 * and the login chain to have finished. While an update download is in progress, neither condition
 * is cleared for leaving, so the screen stays up.
 */
package com.evnevo.teacher;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.AuthParams;
import com.dcn.commpv1.DcnParams.DcnGlobalVar;
import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.AdvertisementHelper;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.im.IMInit;
import com.evnevo.teacher.model.JSADResult;
import com.evnevo.teacher.model.JSAuthResult;
import com.evnevo.teacher.model.JSLoginResult;
import com.evnevo.teacher.model.JSUpdateResult;
import com.evnevo.teacher.model.SvrTime;
import com.evnevo.teacher.sql.MySqliteHelper;
import com.evnevo.teacher.sql.SystemDAO;
import com.evnevo.teacher.util.ADUtil;
import com.evnevo.teacher.util.SyncTime;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnFileLoader;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.SystemInfo;
import dcn.libs.Utils.XsAppUtils;

import digicloud.DCNEH.DCNEH;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

public class InitActivity extends MyBaseActivity {

	/**
	 * Response of the device-level login. It holds the session and the server's client version,
	 * update text and download URL that updateApplication reads.
	 */
	JSLoginResult jsLoginResult;
	JSAuthResult jsAuthResult;
	JSUpdateResult jsUpdateResult;
	/**
	 * isTimeOut and isLogin are 0/1 flags. Whichever of the timer or the login chain sets its flag
	 * second is the one whose gotoPage call actually moves on.
	 */
	int isTimeOut = 0;
	int isLogin = 0;
	/**
	 * Set to "Index" only after a successful auto-login. Every other outcome that calls gotoPage
	 * sets it to "Login".
	 */
	String jumpToPage = "Login";
	List<JSADResult.ADList> ad;
	GifImageView mGifImageView;
	DcnFileLoader dcnFileLoader;
	/**
	 * Screen width in pixels, read in onCreate and used to scale the advertisement image to full
	 * width.
	 */
	private int sWidth = 0;
	/**
	 * Request code that onRequestPermissionsResult matches to resume the startup deferred by
	 * onCreate.
	 */
	private final int REQUEST_PHONE_PERMISSIONS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		// Runs first so the data directory and the advertisement image directory exist before
		// dcnFileLoader is pointed at ADUtil.IMAGE_PATH().
		initPath();
		sWidth = getWindowManager().getDefaultDisplay().getWidth();
		Global.myDBHelper=new MySqliteHelper(this, "htbbteacher.db", null, Global.dbVersion);
		DcnGlobalVar.setAndroidId(Global.getAndroid_Id(this));
		DcnGlobalVar.setAppId(Global.appId);
		DcnGlobalVar.setKey(Global.key);
		// On API 23 and above, only the permissions not yet granted are collected. With none
		// missing, startup continues at once; otherwise init and IM setup wait for the permission
		// result. Older releases take the else branch and start directly.
		List<String> permissionsList = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.CAMERA);
			}
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (permissionsList.size() == 0) {
				init();
				IMInit.initIM(this);
			} else {
				// The answer comes back through the first case below.
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
			}
		} else {
			init();
			IMInit.initIM(this);
		}

		// Created whether or not a permission request is still pending, so it exists before any
		// later callback runs.
		dcnFileLoader=new DcnFileLoader(this, ADUtil.IMAGE_PATH());
	}

	/**
	 * Resumes the startup that onCreate deferred. On refusal, it shows a toast and then a dialog
	 * whose only button closes the activity, so the app cannot continue without the permissions.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PHONE_PERMISSIONS:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					init();
					IMInit.initIM(this);
				}else{
					Toast.makeText(this, this.getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您需要到应用权限管理界面开启相关权限,然后重启应用").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									InitActivity.this.finish();
								}
							}).show();
				}
				break;
			default:
				// Other request codes are passed to the base class unchanged.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Starts the login chain and the minimum splash timer in parallel. The sync callback is stored
	 * in syncTimeObj so that the retry button can hand the same callback back to syncTime.
	 */
	private void init() {
		syncTimeObj = new SyncTime.OnSyncTime() {

			@Override
			public void onSyncSuccess(Date currentDate) {
				// Success moves the chain on to the device login once the clock offset is known.
				updateTime(currentDate);
				login();
			}

			@Override
			public void onSyncError(int code, Exception e) {
				// On a failed time sync the user chooses: the positive button finishes the
				// activity, and the negative button calls syncTime again with the same callback.
				// Retries can therefore repeat as often as the user asks.
				new AlertDialog.Builder(InitActivity.this).setTitle("网络不给力").setMessage("重新登录？")
						.setPositiveButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						syncTime(syncTimeObj);
					}
				}).show();
			}

		};
		syncTime(syncTimeObj);

		mGifImageView = (GifImageView) findViewById(R.id.gifImageView);

		// Enforces a minimum splash time of 5000 ms. runOnUiThread is needed because a TimerTask
		// runs on the Timer's own thread, while gotoPage starts activities.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isTimeOut = 1;
						gotoPage();
					}
				});
			}
		}, 5 * 1000);

	}


	/**
	 * Loads the advertisement registered under "TeacherInit" into the GIF view. When the drawable
	 * arrives, the view is resized through getLayoutParams to the screen width with the image's
	 * aspect ratio.
	 */
	private void initAdvertisement() {
		new AdvertisementHelper(InitActivity.this, "TeacherInit", mGifImageView, new AdvertisementHelper.OnImageloadEvent() {
			@Override
			public void OnDone(GifImageView imageView, Drawable drawable) {
				imageView.setLayoutParams(InitActivity.getLayoutParams(drawable, sWidth));
			}
		});
	}

	/**
	 * Creates the app data directory when it is absent, then lets ADUtil set up its own image
	 * path.
	 */
	private void initPath() {
		File path = new File(Global.getDataPath());
		if (!path.exists()) {
			path.mkdirs();
		}
		ADUtil.initPath();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.init, menu);
		return true;
	}

	SyncTime.OnSyncTime syncTimeObj;

	/**
	 * Fetches the server time as JSON, turns it into a Date through Global.getDateTime, and
	 * records the offset before notifying the listener. A null date is reported as -998. Any
	 * exception while parsing, including a null result object, is reported as -999. A network
	 * failure passes on the library's own error code. Each callback is null-checked, so a null
	 * listener is accepted.
	 */
	private void syncTime(final SyncTime.OnSyncTime onSyncTime) {
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddrdf + "action=getSvrTime",
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						ex.printStackTrace();
						if (onSyncTime != null) {
							onSyncTime.onSyncError(errorCode, ex);
						}
					}

					@Override
					public void onDone(String content) {
						Log.i("time=", content);
						try {
							Gson gson = new Gson();
							SvrTime result = gson.fromJson(content, SvrTime.class);
							Date currentDate = Global.getDateTime(result.getTime());
							if (currentDate != null) {
								updateTime(currentDate);
								if (onSyncTime != null) {
									onSyncTime.onSyncSuccess(currentDate);
								}
							} else {
								if (onSyncTime != null) {
									onSyncTime.onSyncError(-998, new Exception("Date Formate Error!"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (onSyncTime != null) {
								onSyncTime.onSyncError(-999, e);
							}
						}
					}

				});

	}

	/**
	 * Device-level login that yields the session used by every later request. The time offset is
	 * handed to DcnGlobalVar before the AuthParams time and hash are read into the URL.
	 */
	private void login() {
		DcnGlobalVar.setTimeDiff(Global.timeDiff);
		AuthParams params = new AuthParams();
		DcnHttpConnection.AsyncHttpGetStr(
				Global.serverAddr + "action=login" + "&Ver=" + Global.ver + "&ClientVer=" + Global.getVerCode(this)
						+ "&AppId=" + Global.appId + "&Data=" + params.getEncryptDeviceInfo() + "&Time="
						+ params.getTime() + "&Hash=" + params.getHash(),
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String content) {

						try {
							Gson gson = new Gson();
							jsLoginResult = gson.fromJson(content,
									JSLoginResult.class);
							// The session is kept in DcnGlobalVar as a number and in
							// Global.sessionId as a string, and userLogin places the string form
							// in its URL. A null or malformed response throws here and takes the
							// catch path to the login page.
							DcnGlobalVar.setSession(jsLoginResult.getSession());
							Global.sessionId = Integer.toString(jsLoginResult
									.getSession());
							updateApplication();
						} catch (Exception e) {
							Global.showMsgDlg(InitActivity.this, "通信失败");
							e.printStackTrace();
							isLogin = 1;
							jumpToPage = "Login";
							gotoPage();
						}
					}

					@Override
					public void onError(int errorCode, Exception ex) {
						// A network failure marks the chain as finished with the login page as the
						// destination.
						Global.showMsgDlg(InitActivity.this, "通信失败");
						isLogin = 1;
						jumpToPage = "Login";
						gotoPage();
					}

				});

	}

	/**
	 * Attempts an automatic login with stored credentials only when SystemDAO.autoLogin returns
	 * true. The password is encrypted by DCNEH together with the same time value sent in the URL,
	 * and the form is posted with a 15-second timeout.
	 */
	private void userLogin() {
		if (SystemDAO.autoLogin(this)) {
			String sysInfo = SystemInfo.getBriefSystemInfo(this);
			// The stored values are captured before the request because the success handler writes
			// them back into Global.userLoginInfo alongside the profile fields from the response.
			final String password = Global.userLoginInfo.getPassword();
			final String userLoginName = Global.userLoginInfo
					.getUserLoginName();
			final int isAuto = Global.userLoginInfo.getAuto();

			RequestParams params = new RequestParams();
			Map<String, String> paramsMap = new HashMap<>();
			paramsMap.put("action","auth");
			paramsMap.put("cLogin",userLoginName);
			paramsMap.put("iStudentID","0");
			paramsMap.put("cPassword",DCNEH.getAESEncryptStr(password,params.getTime()));
			paramsMap.put("bIsForce", "0");
			paramsMap.put("sysInfo",sysInfo);
			DcnHttpConnection.AsyncHttpPostStr(
					Global.serverAddr + "Session=" + Global.sessionId + "&Time="+params.getTime()+"&Hash="+params.getHash(),
					paramsMap,
					"utf-8",
					15 * 1000,
					null,
					new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

						@Override
						public void onError(int errorCode, Exception ex) {
							Log.e("LoginAuth",String.valueOf(ex.getMessage()));
							CheckError.handleExceptionError(InitActivity.this,
									errorCode, ex);
							isLogin = 1;
							jumpToPage = "Login";
							gotoPage();
						}

						@Override
						public void onDone(String content) {
							try {
								Gson gson = new Gson();
								jsAuthResult = gson.fromJson(content,
										JSAuthResult.class);
								// A result of 0 means the credentials were accepted. Any other
								// value sends the user to the login page without a message.
								if (jsAuthResult.getResult() == 0) {
									Global.userLoginInfo.setcMobile(jsAuthResult
											.getcMobileNO());
									Global.userLoginInfo.setSex(jsAuthResult
											.getcSex());
									Global.userLoginInfo.setiOrgID(jsAuthResult
											.getiOrgID());
									Global.userLoginInfo.setUserId(jsAuthResult
											.getiUserID());
									Global.userLoginInfo.setUserName(jsAuthResult
											.getcUserChiName());
									Global.userLoginInfo.setLogoUrl(jsAuthResult
											.getcPhotoUrl());
									Global.userLoginInfo
											.setKindName(jsAuthResult
													.getcOrgName());
									Global.userLoginInfo.setClassName(jsAuthResult.getcClassName());
									Global.userLoginInfo
											.setcPhotoFileName(jsAuthResult.getcPhotoFileName());
									Global.userLoginInfo
											.setPassword(password);
									Global.userLoginInfo.setAuto(isAuto);
									Global.userLoginInfo
											.setUserLoginName(userLoginName);
									Global.studentDataList = jsAuthResult.getClassList();
									// A user id that is not numeric makes parseInt throw. The
									// catch below then sends the user to the login page, even
									// though the profile fields above are already set.
									Global.iUserID = Integer.parseInt(jsAuthResult.getiUserID());
									Global.teacherType=jsAuthResult.getiType();
									// SystemDAO.bindingUser runs after all the profile fields are
									// filled in, and only then is the client marked online and the
									// index page chosen.
									SystemDAO.bindingUser(InitActivity.this);
									Global.status = Global.ClientStatus.csOnline;
									Global.userLogin = 1;
									isLogin = 1;
									jumpToPage = "Index";
									gotoPage();
								} else {
									isLogin = 1;
									jumpToPage = "Login";
									gotoPage();
								}
							} catch (Exception e) {
								e.printStackTrace();
								isLogin = 1;
								jumpToPage = "Login";
								gotoPage();
							}

						}
					});
		} else {
			isLogin = 1;
			jumpToPage = "Login";
			gotoPage();
		}
	}

	/**
	 * Decides between updating and continuing to the user login, based on jsLoginResult. The
	 * optional update text is Base64-decoded as UTF-8 for the dialog, and the client URL is
	 * URL-decoded for update(). When the installed version code is below the server's, a forced
	 * update starts the download directly. Otherwise a dialog that cannot be cancelled lets the
	 * user update or carry on. An equal or higher version carries on at once. Any exception while
	 * decoding goes to the login page.
	 */
	private void updateApplication() {
		try {
			String updateContent = "";
			if (jsLoginResult.getUpdateContent() != null) {
				updateContent = new String(Base64.decode(
						jsLoginResult.getUpdateContent(), Base64.DEFAULT),
						"UTF-8");
			}
			Global.svrClientVer = jsLoginResult.getClientVer();
			Global.clientUrl = URLDecoder.decode(
					jsLoginResult.getClientUrl(), "UTF-8");

			if (Global.getVerCode(this) < Global.svrClientVer) {
				if (jsLoginResult.getForceUpdate() == 1) {
					// On the update path isLogin stays 0, so the timer's gotoPage call does not
					// leave this screen.
					update();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(InitActivity.this);
					builder.setCancelable(false)
							.setMessage(
									"有新版本，是否现在升级？" + "\n"
											+ updateContent)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											update();
										}
									});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
									userLogin();
									// Declining the update continues exactly like the no-update
									// branch: user login plus advertisement.
									initAdvertisement();
								}
							});
					builder.create();
					builder.show();
				}

			} else {
				userLogin();
				initAdvertisement();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isLogin = 1;
			jumpToPage = "Login";
			gotoPage();
		}

	}

	/**
	 * Separate update check through action=update. It uses the same version comparison as
	 * updateApplication, but declining continues to userLogin without loading the advertisement. A
	 * non-zero result shows the server message and passes the code to CheckError without calling
	 * gotoPage, so the splash screen stays up.
	 */
	@SuppressWarnings("unused")
	private void updateApp() {
		RequestParams params = new RequestParams();
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr
						+ "action=update&Session=" + Global.sessionId + "&Time="
						+ params.getTime() + "&Hash=" + params.getHash(),
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String content) {

						try {
							Gson gson = new Gson();
							jsUpdateResult = gson.fromJson(content,
									JSUpdateResult.class);
							if (jsUpdateResult.getResult() == 0) {
								String updateContent = "";
								if (jsUpdateResult.getUpdateContent() != null) {
									updateContent = new String(Base64
											.decode(jsUpdateResult
															.getUpdateContent(),
													Base64.DEFAULT), "UTF-8");
								}
								Global.svrClientVer = jsUpdateResult
										.getClientVer();
								Global.clientUrl = URLDecoder.decode(
										jsUpdateResult.getClientUrl(), "UTF-8");
								if (Global.getVerCode(InitActivity.this) < Global.svrClientVer) {
									if (jsUpdateResult.getForceUpdate() == 1) {
										update();
									} else {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												InitActivity.this);
										builder.setCancelable(false)
												.setMessage(
														"有新版本，是否现在升级？"
																+ "\n"
																+ updateContent)
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.cancel();
																update();
															}
														});
										builder.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
														userLogin();
													}
												});
										builder.create();
										builder.show();
									}

								} else {
									userLogin();
								}

							} else {
								Global.showMsgDlg(InitActivity.this,
										jsUpdateResult.getMsg());
								CheckError.handleSvrErrorCode(InitActivity.this,
										jsUpdateResult.getResult(),
										jsUpdateResult.getMsg());
							}
						} catch (Exception e) {
							Global.showMsgDlg(InitActivity.this, "通信失败");
							e.printStackTrace();
							isLogin = 1;
							jumpToPage = "Login";
							gotoPage();
						}

					}

					@Override
					public void onError(int errorCode, Exception ex) {
						Global.showMsgDlg(InitActivity.this, "通信失败");
						isLogin = 1;
						jumpToPage = "Login";
						gotoPage();
					}

				});
	}

	/**
	 * Created in onStartDownload and then updated by the progress callbacks of the same download.
	 */
	ProgressDialog progressDialog;
	/**
	 * Downloads the client from Global.clientUrl to new.apk in the data directory and installs it
	 * only after the signature check. Progress is counted in KiB. For example, a 5,242,880-byte
	 * file gives a maximum of 5120 and a size text of 5M, and the integer division turns a 1.5 MiB
	 * file into 1M.
	 */
	private void update() {
		DcnHttpConnection.AsyncHttpDownFileWithProgress(
				Global.clientUrl,
				Global.getDataPath() + "new.apk",
				true,
				new DcnHttpConnection.OnDownLoadListener() {

					@Override
					public void onStartDownload(String path,
												long totalFileLength) {
						int max = (int) totalFileLength;
						progressDialog = Global.showProgressDlg(
								InitActivity.this, "正在下载最新版客户端,共"
										+ (max / (1024 * 1024))
										+ "M，请稍等...", max / 1024, 0);
					}

					@Override
					public void onFinishDownload(long finishedFileLength) {
						progressDialog.setProgress((int) finishedFileLength
								/ 1024);
						progressDialog.dismiss();

					}

					@Override
					public void onDownloading(long currentFileLength) {
						progressDialog.setProgress((int) currentFileLength
								/ 1024);

					}
				},
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {

					@Override
					public void onDone(boolean result) {
						// Rebuilt from the same expression passed to the download, so it names the
						// file just written.
						String apkPath = Global.getDataPath() + "new.apk";
						// Installs only when the archive carries this app's package name and the
						// same signer set as the installed app. Otherwise an error dialog is shown
						// and nothing is installed.
						if (isSignedLikeInstalled(apkPath)) {
							XsAppUtils.updateApk(InitActivity.this, apkPath);
						} else {
							Global.showMsgDlg(InitActivity.this, "无法获取升级包");
						}
					}

					@Override
					public void onError(int errorCode, Exception ex) {
						ex.printStackTrace();
						Global.showMsgDlg(InitActivity.this, "无法获取升级包"
								+ ex.getMessage());
						CheckError.handleExceptionError(InitActivity.this,
								errorCode, ex);
					}

				});
	}

	/**
	 * Compares signers as sets, so the order of signatures does not matter, but an extra or
	 * missing signer fails the check. It returns false when the archive cannot be parsed, has no
	 * signatures, or names another package, and also on any exception.
	 */
	private boolean isSignedLikeInstalled(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Offset in milliseconds between server time and device time. For example, server 10:00:05
	 * against device 10:00:00 gives 5000, which means the device clock is behind.
	 */
	private void updateTime(Date currentDate) {
		Global.timeDiff = (currentDate.getTime() - (new Date()).getTime());
		DcnGlobalVar.setTimeDiff(Global.timeDiff);
	}

	// Leaves the splash screen only after both the delay has elapsed and login has finished.
	private void gotoPage() {
		if ((isTimeOut == 1) && (isLogin == 1)) {
			// The index page opens only after the IM login succeeds; if it fails, the login page opens.
			if (jumpToPage.equals("Index")) {
				IMInit.imLogin(this, new IMInit.IMLoginCallBack() {

					@Override
					public void onSuccess() {
						// finish() after each startActivity removes the splash screen from the
						// back stack, so Back does not return to it.
						Intent i = new Intent(InitActivity.this, IndexActivity.class);
						startActivity(i);
						finish();
					}

					@Override
					public void onError() {
						Intent i = new Intent(InitActivity.this, LoginActivity.class);
						startActivity(i);
						finish();
					}
				});

			} else {
				Intent i = new Intent(InitActivity.this, LoginActivity.class);
				startActivity(i);
				finish();
			}
		}

	}

	/**
	 * Scales the drawable to the given width while keeping its aspect ratio. For example, a
	 * 540×270 drawable with sWidth 1080 gives height 270 × 1080 / 540 = 540, so the result is
	 * 1080×540. A null drawable yields 0×0 parameters.
	 */
	public static LinearLayout.LayoutParams getLayoutParams(Drawable drawable, int sWidth) {
		float height = 0;
		float width = 0;
		if (drawable != null) {
			float dWidth = drawable.getIntrinsicWidth();
			float dHeight = drawable.getIntrinsicHeight();
			if (dWidth > sWidth) {
				width = sWidth;
				height = width * (dHeight / dWidth);
			} else {
				width = sWidth;
				height = dHeight * width / dWidth;
			}
		}
		return new LinearLayout.LayoutParams((int) width, (int) height);
	}

}
