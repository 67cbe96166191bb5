/*
 * Shows a paged list of notices fetched from the server: pull down reloads from the first page and
 * pull up appends the next page. On open it clears the stored gonggaoinfo counter and sends a
 * broadcast, then loads the first page. Each fetch shows a wait dialog and requests a URL carrying
 * the session id. On success it parses the JSON with Gson, refills the list the adapter displays
 * and advances the page counter. Returning from the publish screen with needupdate set reloads
 * from page one.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.GonggaoTongzhiAdaoter;
import com.evnevo.teacher.model.JSInformationResult;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.List;

public class GonggaoTongzhiActivity extends Activity {
    private View layout_left_header;
    private View layout_right_header;
    private TextView tv_back;
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_newinfo;
    private PullToRefreshListView ptrInfo;
    private JSInformationResult jsInformationResult;
    /**
     * The adapter is built over this exact list, so the list must be cleared and refilled in
     * place, not reassigned, or the view stops showing new rows.
     */
    private List<JSInformationResult.InformationList> informationDataList = new ArrayList<>();
    /**
     * Holds the next page to request. It advances only after a successful reply, so a failed
     * load-more retries the same page.
     */
    private int iPage = 1;
    private GonggaoTongzhiAdaoter infoAdapter;
    /**
     * Holds only the latest wait dialog; each fetch overwrites it.
     */
    private AlertDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggao_tongzhi);

        setAllViewById();
        setAllEvent();
    }

    private void setAllViewById() {
        layout_left_header = findViewById(R.id.layout_toolbar_left_li);
        layout_right_header = findViewById(R.id.layout_toolbar_right_li);
        iv_back = (ImageView) findViewById(R.id.iv_left_li);
        iv_newinfo = (ImageView) findViewById(R.id.iv_right_li);
        tv_back = (TextView) findViewById(R.id.tv_left_li);
        tv_title = (TextView) findViewById(R.id.tv_toolbarcenter_li);
        ptrInfo = (PullToRefreshListView) findViewById(R.id.lv_gonggaotongzhi);
    }

    private void setAllEvent() {
        // Resets the counter and sends the info_RECEIVER broadcast only when the counter is
        // positive.
        if (MsgServiceDAO.getParamsCount("gonggaoinfo") > 0){
            MsgServiceDAO.resetParams("gonggaoinfo");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.info_RECEIVER");
            sendBroadcast(intent);
        }
        setToolbar();
        // ciType 0 marks the first load, 1 a reload from page one, and 2 a load-more that appends
        // instead of clearing.
        getInfoList(0);
        ptrInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is reset before the call because getInfoList reads iPage when it builds
                // the URL.
                iPage = 1;
                getInfoList(1);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getInfoList(2);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_newinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GonggaoTongzhiActivity.this, InfoPublishActivity.class);
                // Uses request code 0; onActivityResult does not check the code and acts on any
                // result that carries needupdate.
                GonggaoTongzhiActivity.this.startActivityForResult(intent, 0);
            }
        });
    }

    private void setToolbar() {
        layout_left_header.setVisibility(View.VISIBLE);
        layout_right_header.setVisibility(View.VISIBLE);
        tv_back.setText("返回");
        tv_title.setText("公告通知");
    }

    private void getInfoList(final int ciType) {
        // Opened before the request and closed in every callback branch, including parse
        // exceptions, because the user cannot cancel it.
        this.waitDialog = Global.showWaitDlg(GonggaoTongzhiActivity.this, "加载中");
        RequestParams params = new RequestParams();
        String url = Global.serverAddr + "action=message&Session=" + Global.sessionId +
                "&Time=" + params.getTime() + "&Hash=" + params.getHash() + "&rows=20&page=" + iPage;
        DcnHttpConnection.AsyncHttpGetStr(url, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

            @Override
            public void onError(int errorCode, Exception error) {
                Log.e("GetNewInfo", String.valueOf(error.getMessage()));
                Toast.makeText(GonggaoTongzhiActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
                CheckError.handleExceptionError(GonggaoTongzhiActivity.this, errorCode, error);
                // Ends the pull animation so the list can be pulled again after a network error.
                ptrInfo.onRefreshComplete();
                waitDialog.dismiss();
            }

            @Override
            public void onDone(String response) {
                try {
                    Log.e("gonggaotongzhi",response);
                    Gson gson = new Gson();
                    jsInformationResult = gson.fromJson(response, JSInformationResult.class);
                    if(jsInformationResult.getResult() == 0){
                        // Clears the stored notice tip once a page arrives successfully.
                        MsgServiceDAO.delInfoTips();
                        iPage++;
                        // Only load-more (2) keeps the existing rows; the first load and a reload
                        // replace them.
                        if (ciType != 2)
                            informationDataList.clear();
                        informationDataList.addAll(jsInformationResult.getInformationList());
                        // The adapter is created on the first successful reply and reused after
                        // that; notifyDataSetChanged then redraws it from the updated list.
                        if (infoAdapter == null) {
                            infoAdapter = new GonggaoTongzhiAdaoter(informationDataList, GonggaoTongzhiActivity.this);
                            ptrInfo.setAdapter(infoAdapter);
                        }
                        infoAdapter.notifyDataSetChanged();
                        ptrInfo.onRefreshComplete();
                        waitDialog.dismiss();
                    }else {
                        Toast.makeText(GonggaoTongzhiActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
                        // A non-zero result code is passed, with the server's message, to the
                        // shared server error handler.
                        CheckError.handleSvrErrorCode(GonggaoTongzhiActivity.this, jsInformationResult.getResult(), jsInformationResult.getMsg());
                        ptrInfo.onRefreshComplete();
                        waitDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ptrInfo.onRefreshComplete();
                    waitDialog.dismiss();
                } 
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the publish screen finishes without a result intent, and in that case
        // nothing reloads.
        if (data != null) {
            boolean needUpdate = data.getBooleanExtra("needupdate", false);
            if (needUpdate) {
                iPage = 1;
                getInfoList(1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
