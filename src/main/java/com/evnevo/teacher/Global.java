/*
 * Holds process-wide state and helpers shared by the app's screens. This state covers server
 * addresses built from one base address, the session id and login fields that request code appends
 * to URLs, cached push and class lists, and the database helper, all kept as mutable statics
 * without locking. Alongside these are stateless helpers for dialogs, version lookup, date
 * formatting and parsing, dp/px conversion and screen size. Screens call checkResult after a
 * server reply to detect a lost session. The IM friend map is replaced whole through its setter
 * rather than copied.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.evnevo.teacher.common.CommFunc;
import com.evnevo.teacher.im.FriendInfo;
import com.evnevo.teacher.model.ChatPushList;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.EduPushList;
import com.evnevo.teacher.model.InfoPushList;
import com.evnevo.teacher.model.PickupPushList;
import com.evnevo.teacher.model.ShareStudyPushList;
import com.evnevo.teacher.model.UserLoginInfo;
import com.evnevo.teacher.sql.MySqliteHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Global {
    /**
     * Connection state; it starts as csOffline and only other code moves it to another value.
     */
    public enum ClientStatus {csOnline, csOffline, csSessionFail}
    public static ClientStatus status = ClientStatus.csOffline;

    public static String imageThumbnail = "thumbnail/";
    /**
     * The base address is read once from the webAddr system property, with the built-in default as
     * fallback. The addresses below are concatenated from it when the class loads, so assigning
     * webAddr later does not change serverAddr, applyAddr, mediaAddr or serverAddrdf.
     */
    public static String webAddr = System.getProperty("webAddr", "http://www.school-app.example/");
    public static String mediaAddr = webAddr;
    public static String clientUrl = "";

    public static String serverAddr = webAddr + "CI/Ajax/DcCdAppInterfaceT.ashx?";
    public final static String METHOD_UPLOADFILE = "CI/Ajax/DcCdAppInterfaceT.ashx";
    public static String applyAddr = webAddr + "CI/Ajax/DcCdUserLeaveManage.ashx?";
    public static String key = "YOUR_HASH_KEY";
    /**
     * Stays empty until a login stores a value; request URLs such as the notice list send it as
     * the Session parameter.
     */
    public static String sessionId = "";
    public static String lastuserid = "0";
    public static int lastteacherType = 1;
    public static int dbVersion = 7;
    public static boolean production = false;
    public static String pushUserId = "";
    public static String pushChannelId = "";

    public static String ver = "1";
    public static int appId = 3;
    public static int teacherType = 1;
    public static Boolean isSysLogin = true;
    public static Boolean isPushTimerRun = false;
    public static int iUserID = 0;
    public static String serverAddrdf = webAddr + "ajax/DcCdMobileInterface.ashx?";

    public static int uploading = 0;

    public static long timeDiff = 1;

    public static String offlineTips = "您现在处于离线状态，请检查网络";
    /**
     * Shows the fixed offline text as a long toast; it needs a context that can show toasts.
     */
    public static void showOfflineTips(Context context) {
        Toast.makeText(context, offlineTips, Toast.LENGTH_LONG).show();
    }
    
    public static UserLoginInfo userLoginInfo = new UserLoginInfo();
    public static List<String> pushDataList = null;
    public static List<ClassList> studentDataList = null;
    public static List<PickupPushList> pickupPushDataList = null;
    public static List<EduPushList> eduPushDataList = null;
    public static List<InfoPushList> infoPushDataList = null;
    public static List<ChatPushList> chatPushDataList = null;
    public static List<ShareStudyPushList> shareStudyPushDataList = null;
    
    public static MySqliteHelper myDBHelper = null;
    public static int svrClientVer = 1;
    public static int userLogin = 0;

    public static String getADDataPath() {
        return Environment.getExternalStorageDirectory().toString() + "/htbbteacher/";
    }

    /**
     * Reads iUserID at call time, so a path taken while iUserID is still 0 points at a folder
     * named 0 rather than the logged-in user's folder.
     */
    public static String getDataPath() {
        return Environment.getExternalStorageDirectory().toString() + "/htbbteacher/" + iUserID + "/";
    }

    public static String getAndroid_Id(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /**
     * The OK button has an empty listener, so tapping it only closes the dialog. The dialog is
     * already showing when it is returned, and callers keep it only if they want to dismiss it
     * themselves.
     */
    public static AlertDialog showMsgDlg(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Builds a horizontal, non-cancelable progress bar. The caller must update and dismiss the
     * returned dialog, because back cannot close it.
     */
    public static ProgressDialog showProgressDlg(Context context, String msg, int maxProgress, int currProgress) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(msg);
        dialog.setMax(maxProgress);
        dialog.setProgress(currProgress);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Returns the spinner typed as AlertDialog, which ProgressDialog extends. Because the dialog
     * is non-cancelable, every path that opens it has to dismiss it, as the notice list does in
     * its success, error and exception branches.
     */
    public static AlertDialog showWaitDlg(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(msg);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Looks up this app's own package by its fixed name and returns -1 if the lookup throws;
     * getVerName below returns an empty string in the same case.
     */
    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    "com.evnevo.teacher", 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("vercode", e.getMessage());
        }
        return verCode;
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.evnevo.teacher", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("vername", e.getMessage());
        }
        return verName;
    }

    /**
     * Parses a 14-digit year-to-second stamp written without separators. It returns null when the
     * text does not match, so callers must check for null.
     */
    public static Date getDateTime(String dateStr){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dateTime = null;
        try {
            dateTime = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * dp转换成px
     * @param context
     * @param dip dp
     * @return px
     */
    public static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
        return (int)(dip * scale + 0.5f);
    }

    /**
     * px转换成dp
     * @param context
     * @param px px
     * @return dp
     */
    public static int px2dip(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 5px at density 1.5 gives 3.33 + 0.5 = 3.83, which
        // truncates to 3dp.
        return (int)(px / scale + 0.5f);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Returns false only for the session-failure codes -102 and -107, or for -1 with the message
     * 请登录. Success (0) and every other error code return true, so true means the session is still
     * usable, not that the call succeeded. The timeout dialog is skipped when the caller passes
     * CheckSession, but false is still returned.
     */
    public static boolean checkResult(Context context, String callType, int result, String msg) {
        if (result != 0 ){
            if (result == -102 || result == -107 || (result == -1 && msg.equals("请登录"))) {
                if (!callType.equals("CheckSession"))
                    CommFunc.showMsgDlg(context, "Session超时，自动登录后请重新操作",
                        new CommFunc.OnMsgDlgEvenet() {
                            @Override
                            public void OnDone() {

                            }
                        });
                return false;
            } else
                return true;
        }  else
            return true;
    }

    /**
     * This helper and getZhidingDate produce the 年月日 display form, while getZhidingDateForJiekou
     * produces the dashed yyyy-MM-dd form.
     */
    public static String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getZhidingDate(Date thedate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(thedate);
    }

    public static String getZhidingDateForJiekou(Date thedate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(thedate);
    }

    /**
     * Keeps only the text before the first space; for example, "abc def" becomes "abc". A string
     * that starts with a space yields an empty result.
     */
    public static String strchuli(String str) {
        String aims = "";
        if (str.contains(" "))
            aims = str.split(" ")[0];
        else aims = str;
        return aims;
    }

    /**
     * The getter returns this same map instance, so edits made through it are seen by every
     * caller. The setter swaps the reference rather than merging entries.
     */
    private static HashMap<String,FriendInfo> mIMFriendsInfo = new HashMap<String,FriendInfo>();// 全部好友列表

    public static HashMap<String, FriendInfo> getIMFriendsInfo() {
        return mIMFriendsInfo;
    }

    public static void setIMFriendsInfo(HashMap<String, FriendInfo> mIMFriendsInfo) {
        Global.mIMFriendsInfo = mIMFriendsInfo;
    }
}
