/*
 * Startup screen that decides where the app opens and runs the sign-in chain that leads there. If
 * Global.userLogin is already 1 it goes straight to IndexActivity. Otherwise it sets the shared
 * request globals and fetches the server time into Global.timeDiff. It then makes an anonymous
 * login to get a session, and after that an auth POST with the stored credentials. Each step
 * starts the next from its async success callback, so the order is fixed: syncTime, login,
 * userLogin, openTips. Any failure ends on LoginActivity. A failed time sync also offers offline
 * use. updateApp and update hold a separate version check and APK download that end either in the
 * installer or back in userLogin.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.AuthParams;
import com.dcn.commpv1.DcnParams.DcnGlobalVar;
import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSAuthResult;
import com.evnevo.teacher.model.JSLoginResult;
import com.evnevo.teacher.model.JSUpdateResult;
import com.evnevo.teacher.model.SvrTime;
import com.evnevo.teacher.sql.MySqliteHelper;
import com.evnevo.teacher.sql.SystemDAO;
import com.evnevo.teacher.util.SyncTime;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.SystemInfo;
import dcn.libs.Utils.XsAppUtils;

import digicloud.DCNEH.DCNEH;

import java.io.File;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * All results pass through Global and DcnGlobalVar statics rather than instance fields, so later
 * activities read the session, user and clock offset from there.
 */
public class JumpToActivity extends MyBaseActivity {
    /**
     * Kept in a field so the retry button in the sync-error dialog can pass the same callback to
     * syncTime again, and a repeated failure shows the same dialog.
     */
    SyncTime.OnSyncTime syncTimeObj;
    /**
     * Created in onStartDownload and then updated by the later download callbacks, so it only
     * exists after a download has started.
     */
    ProgressDialog progressDialog;
    /**
     * Last parsed responses of the auth, update and login requests, assigned inside the async
     * onDone handlers.
     */
    JSAuthResult jsAuthResult;
    JSUpdateResult jsUpdateResult;
    JSLoginResult jsLoginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump_to);
        // The database helper is created once and shared through Global, so a second pass through
        // this activity reuses it.
        if (Global.myDBHelper == null)
            Global.myDBHelper = new MySqliteHelper(this, "htbbteacher.db", null, Global.dbVersion);
        // The value 1 is set only after a successful auth below, so a relaunch in the same process
        // skips every network step.
        if (Global.userLogin == 1) {
            openTips();
        } else {
            // These globals are set before the first request object is built in login or
            // userLogin.
            DcnGlobalVar.setAndroidId(Global.getAndroid_Id(this));
            DcnGlobalVar.setAppId(Global.appId);
            DcnGlobalVar.setKey(Global.key);
            // Creates the data directory ahead of time; update later writes new.apk into it.
            initPath();
            this.syncTimeObj = new SyncTime.OnSyncTime() {
                @Override
                public void onSyncSuccess(Date svrDate) {
                    updateTime(svrDate);
                    login();
                }
                @Override
                public void onSyncError(int code, Exception e) {
                    // Yes tries offline mode. autoLogin decides whether locally stored credentials
                    // exist. If they do, the status becomes csOffline and the index opens; if not,
                    // the user must sign in by hand. The other button retries the sync.
                    new AlertDialog.Builder(JumpToActivity.this).setTitle("网络不给力").setMessage("在离线模式下使用？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!SystemDAO.autoLogin(JumpToActivity.this)) {
                                        Intent intent = new Intent(JumpToActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        JumpToActivity.this.finish();
                                    } else {
                                        Global.status = Global.ClientStatus.csOffline;
                                        Intent intent = new Intent(JumpToActivity.this, IndexActivity.class);
                                        startActivity(intent);
                                        JumpToActivity.this.finish();
                                    }
                                }
                            })
                            .setNegativeButton("重新登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    syncTime(JumpToActivity.this.syncTimeObj);
                                }
                            }).show();
                }
            };
            // Starts the chain; nothing else happens until the sync callback fires.
            syncTime(this.syncTimeObj);
        }
    }

    private void initPath(){
        File file = new File(Global.getDataPath());
        if(!file.exists())
            file.mkdirs();
    }

    /**
     * Reports one of three error codes to the caller: the transport's own errCode, -998 when the
     * time string cannot be turned into a Date, or -999 when parsing throws. A null syncObj is
     * allowed and only drops the callbacks.
     */
    private void syncTime(final SyncTime.OnSyncTime syncObj) {
        DcnHttpConnection.AsyncHttpGetStr(Global.serverAddrdf + "action=getSvrTime",
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
                    @Override
                    public void onError(int errCode, Exception e) {
                        e.printStackTrace();
                        if (syncObj != null) {
                            syncObj.onSyncError(errCode, e);
                        }
                    }

                    @Override
                    public void onDone(String httpResult) {
                        Log.i("time=", httpResult);
                        Date svrDate;
                        try {
                            Gson gson = new Gson();
                            SvrTime svrTime = gson.fromJson(httpResult, SvrTime.class);
                            // Global.getDateTime returns null for a string it cannot read, which
                            // is what leads to the -998 branch.
                            svrDate = Global.getDateTime(svrTime.getTime());
                            if (svrDate != null) {
                                // The offset is stored before onSyncSuccess runs, so the callback
                                // already sees the corrected Global.timeDiff.
                                updateTime(svrDate);
                                if (syncObj != null) {
                                    syncObj.onSyncSuccess(svrDate);
                                }
                            } else {
                                if (syncObj != null) {
                                    syncObj.onSyncError(-998, new Exception("Date Formate Error!"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (syncObj != null) {
                                syncObj.onSyncError(-999, e);
                            }
                        }
                    }
                });
    }

    /**
     * Gets a server session without user credentials; userLogin depends on Global.sessionId being
     * set here. The offset is pushed to DcnGlobalVar again before AuthParams is created, so the
     * parameters are built after the clock correction is in place.
     */
    private void login() {
        DcnGlobalVar.setTimeDiff(Global.timeDiff);
        AuthParams authParams = new AuthParams();
        // Data, Time and Hash all come from the same AuthParams instance, so they belong to one
        // request.
        DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr +
                        "action=login" + "&Ver=" + Global.ver + "&ClientVer="
                        + String.valueOf(Global.getVerCode(this)) + "&AppId=" +
                        String.valueOf(Global.appId) + "&Data=" + authParams.getEncryptDeviceInfo() +
                        "&Time=" + authParams.getTime() + "&Hash=" + authParams.getHash(),
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
                    @Override
                    public void onError(int errCode, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(JumpToActivity.this, LoginActivity.class);
                        startActivity(intent);
                        JumpToActivity.this.finish();
                    }

                    @Override
                    public void onDone(String httpResult) {
                        try {
                            Gson gson = new Gson();
                            jsLoginResult = gson.fromJson(httpResult, JSLoginResult.class);
                            // The session is stored twice: as an int in DcnGlobalVar and as a
                            // decimal string in Global.sessionId, which the later URLs build on.
                            DcnGlobalVar.setSession(jsLoginResult.getSession());
                            Global.sessionId = Integer.toString(jsLoginResult.getSession());
                            userLogin();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            Intent intent = new Intent(JumpToActivity.this, LoginActivity.class);
                            startActivity(intent);
                            JumpToActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Signs in with stored credentials. When autoLogin returns true, the name, password and auto
     * flag are read from Global.userLoginInfo. They are captured as finals so the success handler
     * can write them back after filling the other fields. Without stored credentials it opens
     * LoginActivity directly.
     */
    private void userLogin() {
        if (SystemDAO.autoLogin(this)) {
            String sysInfo = SystemInfo.getBriefSystemInfo(this);
            final String pwd = Global.userLoginInfo.getPassword();
            final String login = Global.userLoginInfo.getUserLoginName();
            final int auto = Global.userLoginInfo.getAuto();
            RequestParams params = new RequestParams();
            Map<String, Object> postData = new HashMap<String, Object>();
            postData.put("action", "auth");
            postData.put("cLogin", login);
            // Always sent as the string "0" from this screen.
            postData.put("iStudentID", "0");
            // The same params.getTime() value is used to encrypt the password and is sent as the
            // URL's Time parameter next to params.getHash().
            postData.put("cPassword",
                    DCNEH.getAESEncryptStr(pwd, params.getTime()));
            postData.put("sysInfo", sysInfo);
            DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session=" + Global.sessionId +
                            "&Time=" + params.getTime() + "&Hash=" + params.getHash()
                    , postData, "utf-8", 15000, null,
                    new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
                        @Override
                        public void onError(int errCode, Exception e) {
                            CheckError.handleExceptionError(JumpToActivity.this, errCode, e);
                            Intent intent = new Intent(JumpToActivity.this, LoginActivity.class);
                            startActivity(intent);
                            JumpToActivity.this.finish();
                        }

                        @Override
                        public void onDone(String httpResult) {
                            try {
                                Gson gson = new Gson();
                                jsAuthResult = gson.fromJson(httpResult, JSAuthResult.class);
                                // Result 0 is the only success value. Any other value goes back to
                                // LoginActivity without a message.
                                if (jsAuthResult.getResult() == 0) {
                                    // The profile fields come from the response. Password, auto
                                    // flag and login name are then restored from the values
                                    // captured before the request.
                                    Global.userLoginInfo.setUserId(jsAuthResult.getiUserID());
                                    Global.userLoginInfo.setUserName(jsAuthResult.getcUserChiName());
                                    Global.userLoginInfo.setLogoUrl(jsAuthResult.getcPhotoUrl());
                                    Global.userLoginInfo.setKindName(jsAuthResult.getcOrgName());
                                    Global.userLoginInfo.setClassName(jsAuthResult.getcClassName());
                                    Global.userLoginInfo.setcPhotoFileName(jsAuthResult.getcPhotoFileName());
                                    Global.userLoginInfo.setPassword(pwd);
                                    Global.userLoginInfo.setAuto(auto);
                                    Global.userLoginInfo.setUserLoginName(login);
                                    Global.studentDataList = jsAuthResult.getClassList();
                                    // parseInt throws on a non-numeric iUserID. The catch below
                                    // then shows the credential-failure dialog and opens
                                    // LoginActivity.
                                    Global.iUserID = Integer.parseInt(jsAuthResult.getiUserID());
                                    Global.teacherType = jsAuthResult.getiType();
                                    // Runs after all userLoginInfo fields are set, so it works
                                    // with the full profile.
                                    SystemDAO.bindingUser(JumpToActivity.this);
                                    // Marks the process as signed in, which lets onCreate take the
                                    // openTips shortcut next time.
                                    Global.userLogin = 1;
                                    Global.status = Global.ClientStatus.csOnline;
                                    openTips();
                                } else {
                                    Intent intent = new Intent(JumpToActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    JumpToActivity.this.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Global.showMsgDlg(JumpToActivity.this, "用户名密码验证失败，请重新输入！");
                                Intent intent = new Intent(JumpToActivity.this, LoginActivity.class);
                                startActivity(intent);
                                JumpToActivity.this.finish();
                            }
                        }
                    });
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Checks for a newer client using the session from login. An update that is not newer, or a
     * declined optional one, carries on to userLogin. A forced update goes straight to the
     * download. A non-zero result only shows the server message and passes it to CheckError,
     * without changing screen.
     */
    private void updateApp() {
        RequestParams params = new RequestParams();
        DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=update&Session=" + Global.sessionId + "&Time=" +
                        params.getTime() + "&Hash=" + params.getHash(),
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
                    @Override
                    public void onError(int errCode, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(JumpToActivity.this, LoginActivity.class);
                        startActivity(intent);
                        JumpToActivity.this.finish();
                    }

                    @Override
                    public void onDone(String httpResult) {
                        try {
                            Gson gson = new Gson();
                            jsUpdateResult = gson.fromJson(httpResult, JSUpdateResult.class);
                            if (jsUpdateResult.getResult() == 0) {
                                String updateContent = "";
                                if (jsUpdateResult.getUpdateContent() != null) {
                                    // The release notes arrive Base64-encoded and are decoded as
                                    // UTF-8. If they are missing, the prompt shows only the fixed
                                    // question.
                                    updateContent = new String(Base64.decode(jsUpdateResult.getUpdateContent(), Base64.DEFAULT), "UTF-8");
                                }
                                Global.svrClientVer = jsUpdateResult.getClientVer();
                                // URLDecoder.decode throws on a null URL; the catch then falls
                                // back to LoginActivity.
                                Global.clientUrl = URLDecoder.decode(jsUpdateResult.getClientUrl(), "UTF-8");
                                // Compares the local version code with the server's. For example,
                                // local 12 and server 13 means an update is offered, while 13
                                // against 13 skips to userLogin.
                                if (Global.getVerCode(JumpToActivity.this) < Global.svrClientVer) {
                                    if (jsUpdateResult.getForceUpdate() == 1) {
                                        update();
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(JumpToActivity.this);
                                        // The dialog cannot be cancelled, so the user must choose
                                        // upgrade or continue.
                                        builder.setCancelable(false).setMessage("有新版本，是否现在升级？\n" + updateContent).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                update();
                                            }
                                        });
                                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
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
                                Global.showMsgDlg(JumpToActivity.this, jsUpdateResult.getMsg());
                                CheckError.handleSvrErrorCode(JumpToActivity.this, jsUpdateResult.getResult(), jsUpdateResult.getMsg());
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            Intent intent = new Intent(JumpToActivity.this, LoginActivity.class);
                            startActivity(intent);
                            JumpToActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Downloads the new client to the data path as new.apk and hands it to the installer when
     * done. Progress is counted in KB.
     */
    private void update() {
        DcnHttpConnection.AsyncHttpDownFileWithProgress(Global.clientUrl,
                Global.getDataPath() + "new.apk", true,
                new DcnHttpConnection.OnDownLoadListener() {
                    @Override
                    public void onStartDownload(String fileName, long fileSize) {
                        // The cast applies to fileSize before the division. A 5,242,880-byte file
                        // reads as 5M in the message and sets the dialog maximum to 5120 KB.
                        progressDialog = Global.showProgressDlg(JumpToActivity.this,
                                "正在下载最新版客户端,共" + (int) fileSize / (1024 * 1024) + "M，请稍等...",
                                (int) fileSize / 1024, 0);
                    }

                    @Override
                    public void onFinishDownload(long downloadFileSize) {
                        // Moves the bar to the final size before closing the dialog.
                        progressDialog.setProgress((int) downloadFileSize / 1024);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDownloading(long downloadFileSize) {
                        progressDialog.setProgress((int) downloadFileSize / 1024);
                    }
                },
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {
                    @Override
                    public void onError(int errCode, Exception e) {
                        e.printStackTrace();
                        Global.showMsgDlg(JumpToActivity.this, "无法获取升级包" + e.getMessage());
                        // On error the dialog stays on this screen and CheckError handles the
                        // code. No screen change follows here.
                        CheckError.handleExceptionError(JumpToActivity.this, errCode, e);
                    }

                    @Override
                    public void onDone(boolean result) {
                        // Installs the APK from the same path the download wrote to.
                        XsAppUtils.updateApk(JumpToActivity.this, Global.getDataPath() + "new.apk");
                    }
                });
    }

    /**
     * Stores server time minus device time in milliseconds. For example, a server at 10:00:05 and
     * a device at 10:00:00 give 5000. A positive value means the device clock is behind.
     */
    private void updateTime(Date svrTime) {
        Date currentTime = new Date();
        Global.timeDiff = svrTime.getTime() - currentTime.getTime();
        DcnGlobalVar.setTimeDiff(Global.timeDiff);
    }

    /**
     * Reuses the launching intent so its extras carry over, points it at IndexActivity with index
     * 0, and finishes this activity so Back does not return here.
     */
    private void openTips() {
        Intent intent = getIntent();
        intent.setClass(this, IndexActivity.class);
        intent.putExtra("index", 0);
        this.startActivity(intent);
        this.finish();
    }
}
