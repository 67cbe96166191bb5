/*
 * Base screen for the app. Subclasses call initContentView, which sets the layout and creates the
 * ActivityManage helper. It also offers shortcuts to the shared message dialogs and manages a
 * single loading spinner kept in the public dialog field: showLoading reuses it while it is shown,
 * and the two dismissLoading methods close it at once or after a delay.
 */
package com.evnevo.teacher.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evnevo.teacher.ActivityManage;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Timer;
import java.util.TimerTask;

public class MyBaseActivity extends AppCompatActivity {
    public KProgressHUD dialog;
    private ActivityManage mActivityManage;

    public ActivityManage getActivityManage() {
        return mActivityManage;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initContentView(int id) {
        this.setContentView(id);

        // getActivityManage returns null until this has run.
        mActivityManage = new ActivityManage(this);
    }

    public void closeActivity(View view) {
        finish();
    }

    public String getSimpleClassName() {
        String className = this.getClass().getSimpleName();

        // getSimpleName already has no package part, so lastIndexOf gives -1 and the whole name
        // comes back, for example "LoginActivity" through substring(0).
        return className.substring(className.lastIndexOf(".") + 1);
    }

    public void showMsg(String message) {
        CommFunc.showMsg(this, message);
    }

    public AlertDialog.Builder showMsgDlg(String message) {
        return CommFunc.showMsgDlg(this, message, null);
    }

    public AlertDialog.Builder showMsgDlg(String message,
                                          CommFunc.OnMsgDlgEvenet onDlgMsgEvenet) {
        return CommFunc.showMsgDlg(this, message, onDlgMsgEvenet);
    }

    /**
     * Only one spinner at a time: a second call while it is showing keeps the old label.
     */
    public void showLoading(String msg) {
        //已在显示时不再重复创建对话框
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 延迟cnt秒关闭等待对话框
     *
     * @param cnt
     */
    public void dismissLoading(int cnt) {
        // Each call makes its own Timer, and the task moves back to the UI thread before touching
        // the dialog. cnt=3 waits 3000 ms. The dialog field is checked when the timer fires, so a
        // spinner opened by showLoading in the meantime is the one that gets closed.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog!=null&&dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

            }
        }, cnt * 1000);
    }
    // 返回当前的Activity
    public Activity getActivity() {
        return this;
    }
}
