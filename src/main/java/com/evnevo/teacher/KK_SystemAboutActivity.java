/*
 * Shows the about screen as a three-row menu: installed version, update check, and the terms page.
 * The update flow runs behind the second row. checkupdate asks the server for the latest client
 * version and stores that version and the download URL in Global. It then reports the app as
 * current, starts update at once, or asks the user first. update downloads the package as new.apk
 * under Global's data path with a progress dialog, and hands it to the installer only after
 * isSignedLikeThisApp approves it; update reads Global.clientUrl, so it must run after checkupdate
 * has filled it in.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.model.JSUpdateResult;
import com.evnevo.teacher.util.KKnavUtil;
import com.evnevo.teacher.util.MenulistUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.XsAppUtils;

import java.net.URLDecoder;
import java.util.Arrays;

//关于页面
public class KK_SystemAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_about);

        new KKnavUtil(this).show(true, "关于宝宝366", "");
        ListView listView = (ListView) findViewById(R.id.listView1);

        MenulistUtil menulistUtil = new MenulistUtil(KK_SystemAboutActivity.this, listView,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row positions follow the add order below: 0 is the version row and has
                        // no action, 1 runs the update check, 2 opens the terms and privacy page.
                        if (position == 1) {
                            checkupdate();
                            //version
                        }
                        if (position == 2) {
                            //隐私
                            Intent intent = new Intent(KK_SystemAboutActivity.this, ShiYongTiaoKuanActivity.class);
                            startActivity(intent);
                        }

                    }
                });
        // The version name stays empty if the package lookup fails or the manifest has no
        // versionName, so the first row then shows a blank value.
        String versionName = "";
        PackageManager manager = getPackageManager();
        try {

            PackageInfo info2 = manager.getPackageInfo(getPackageName(), 0);
            if (info2.versionName != null && info2.versionName.length() > 0) {
                versionName = info2.versionName;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        menulistUtil.add("当前版本", "" + versionName, false, true);
        menulistUtil.add("版本检测", "", false, false);
        menulistUtil.add("使用条款与隐私策略", "", true, false);
        menulistUtil.notifyDataChange();
    }


    /**
     * Requests the update action with the session id plus the time and hash from a fresh
     * RequestParams, keeping the wait dialog up until the reply is handled.
     */
    private void checkupdate() {
        final RequestParams requestParams = new RequestParams();
        final AlertDialog waitdlg = Global.showWaitDlg(this, "加载中...");
        DcnHttpConnection.AsyncHttpGetStr(
                Global.serverAddr + "action=update" + "&Session=" + Global.sessionId + "&Time=" + requestParams.getTime()
                        + "&Hash=" + requestParams.getHash(),
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

                    @Override
                    public void onDone(String result) {
                        try {
                            Gson gson = new Gson();
                            JSUpdateResult sysUpdateInfo = gson.fromJson(result, JSUpdateResult.class);
                            // A result of 0 means the server returned version data; any other
                            // value is shown to the user and passed to CheckError together with
                            // the server's message.
                            if (sysUpdateInfo.getResult() == 0) {
                                String strMsg = "";
                                // The changelog arrives Base64-encoded and is decoded as UTF-8
                                // text; when it is absent the prompt shows only the fixed
                                // question.
                                if (sysUpdateInfo.getUpdateContent() != null)
                                    strMsg = new String(Base64.decode(sysUpdateInfo.getUpdateContent(), Base64.DEFAULT), "UTF-8");

                                Global.svrClientVer = sysUpdateInfo.getClientVer();
                                // The download URL arrives URL-encoded and is stored decoded in
                                // Global.clientUrl, which is where update reads it.
                                Global.clientUrl = URLDecoder.decode(sysUpdateInfo.getClientUrl(), "UTF-8");

                                // Compares integer version codes: with an installed code of 12, a
                                // server clientVer of 12 ends here with a toast, while 13 goes on
                                // to the forced or optional update.
                                if (Global.getVerCode(KK_SystemAboutActivity.this) >= Global.svrClientVer) {
                                    waitdlg.dismiss();
                                    Toast.makeText(KK_SystemAboutActivity.this, "已为最新版", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // A forceUpdate of 1 skips the prompt and starts the download
                                // straight away.
                                if (sysUpdateInfo.getForceUpdate() == 1) {
                                    update();
                                    return;
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(KK_SystemAboutActivity.this);
                                // The dialog is not cancelable, so the user must pick one of the
                                // two buttons; only the positive one calls update.
                                builder.setCancelable(false)
                                        .setMessage("有新版本，是否现在升级？\n" + strMsg)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                update();
                                            }
                                        });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.create();
                                builder.show();
                            } else {
                                Global.showMsgDlg(KK_SystemAboutActivity.this, sysUpdateInfo.getMsg());
                                CheckError.handleSvrErrorCode(KK_SystemAboutActivity.this, sysUpdateInfo.getResult(), sysUpdateInfo.getMsg());
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed or decoded is treated like a network
                            // failure: the user is sent to the login screen and this activity
                            // closes.
                            Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            Intent intent = new Intent(KK_SystemAboutActivity.this, LoginActivity.class);
                            startActivity(intent);
                            KK_SystemAboutActivity.this.finish();
                        } finally {
                            // Runs on every path out of onDone, so the wait dialog is closed even
                            // when a prompt or an exception follows.
                            waitdlg.dismiss();
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        // A transport failure ends the same way as a bad reply: the login screen
                        // opens, then this activity finishes.
                        Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(KK_SystemAboutActivity.this, LoginActivity.class);
                        startActivity(intent);
                        KK_SystemAboutActivity.this.finish();
                        waitdlg.dismiss();

                    }
                });
    }


    /**
     * Downloads the package from Global.clientUrl to new.apk under Global's data path and shows
     * the progress in kilobytes.
     */
    private void update() {

        DcnHttpConnection.AsyncHttpDownFileWithProgress(Global.clientUrl, Global.getDataPath() + "new.apk", true, new DcnHttpConnection.OnDownLoadListener() {
            // The dialog is created in onStartDownload, and the later progress callbacks use it,
            // so they depend on the start callback arriving first.
            private ProgressDialog progressDialog;


            @Override
            public void onStartDownload(String Url, long totalsize) {

                // The size is shown in whole megabytes and tracked in kilobytes: a 5,242,880-byte
                // package reads as 5 M with a dialog maximum of 5120.
                progressDialog = Global.showProgressDlg(KK_SystemAboutActivity.this, "正在下载最新版客户端,共" + (int) totalsize / 1024 / 1024 + "M，请稍等...", (int) totalsize / 1024, 0);
            }

            @Override
            public void onFinishDownload(long downloadedSize) {
                // Sets the final position before closing the dialog.
                progressDialog.setProgress((int) downloadedSize / 1024);
                progressDialog.dismiss();
            }

            @Override
            public void onDownloading(long downloadedSize) {
                progressDialog.setProgress((int) downloadedSize / 1024);
            }
        }, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {
            @Override
            public void onError(int errorCode, Exception e) {
                e.printStackTrace();
                // Shows the failure with the exception message, then lets CheckError handle the
                // error code.
                Global.showMsgDlg(KK_SystemAboutActivity.this, "无法获取升级包" + e.getMessage());
                CheckError.handleExceptionError(KK_SystemAboutActivity.this, errorCode, e);
            }

            @Override
            public void onDone(boolean ret) {
                // Rebuilds the same path the download wrote to, so the two strings must stay in
                // step.
                String apkPath = Global.getDataPath() + "new.apk";
                // Installation goes ahead only when the downloaded file passes the signature
                // check; otherwise the user sees only the could-not-get-package message.
                if (isSignedLikeThisApp(apkPath)) {
                    XsAppUtils.updateApk(KK_SystemAboutActivity.this, apkPath);
                } else {
                    Global.showMsgDlg(KK_SystemAboutActivity.this, "无法获取升级包");
                }
            }
        });
    }

    /**
     * Returns true only when the file parses as a package whose name equals this app's and carries
     * at least one signature. Its signature array must also equal the installed app's element by
     * element and in the same order. A missing package or a parse failure yields false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // The archive info is null when the file is missing or is not a readable package.
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
