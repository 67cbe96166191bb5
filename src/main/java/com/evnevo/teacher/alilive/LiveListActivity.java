/*
 * Shows a pull-to-refresh list of live video rooms for the class id passed in the Intent, and
 * opens AliLiveActivity for a tapped room once the server allows it. getLiveList fetches one page
 * of up to 20 rows and parses it with Gson. When dcCode is 0, it keeps the result in liveJson and
 * hands the rows to the adapter. A tap while online calls isCanPlay, which asks the server about
 * that room and, when dcCode is 0, starts the player with the row's play address. Both requests
 * store their wait dialog in waitDialog, and every callback path dismisses it.
 */
package com.evnevo.teacher.alilive;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.R;
import com.evnevo.teacher.alilive.adapter.LiveListAdapter;
import com.evnevo.teacher.alilive.model.IsCanPlayJson;
import com.evnevo.teacher.alilive.model.LiveListJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

public class LiveListActivity extends AppCompatActivity {
    Button buttonBack;
    private PullToRefreshListView ptrInfo;
    private LiveListJson liveJson;
    /**
     * Is -1 when the Intent has no such extra, and that value is still sent as the class id.
     */
    private int iClassId;
    /**
     * The adapter is created once here and reused on every refresh.
     */
    private LiveListAdapter liveAdapter;
    private AlertDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        iClassId = getIntent().getIntExtra("iClassId", -1);
        liveAdapter = new LiveListAdapter(this);
        InitPTRInfo();
        getLiveList(iClassId);
    }
    private void InitPTRInfo() {
        buttonBack = (Button) findViewById(R.id.button1);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ptrInfo = (PullToRefreshListView) findViewById(R.id.ptr_info);
        // Both pull directions reload the same first page, so pulling up does not page further.
        ptrInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getLiveList(iClassId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getLiveList(iClassId);
            }
        });
        ptrInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Playback is checked only while the client is online; otherwise only the offline
                // tip is shown.
                if (Global.status == Global.ClientStatus.csOnline){
                    // PullToRefreshListView puts a header row at position 0, so position 1 (the
                    // first room) maps to row 0.
                    int posit = position-1;
                    // Reads the row's play address and id from the last successful load, which
                    // matches the rows on screen.
                    isCanPlay(iClassId,liveJson.getRows().get(posit).getcPlayAddress(),liveJson.getRows().get(posit).getiID());
                }else {
                    Global.showOfflineTips(LiveListActivity.this);
                }
            }
        });
    }

    // 获取直播列表
    private void getLiveList(int iClassID) {
        // The dialog is shown before the request starts and is dismissed in each callback below.
        waitDialog = Global.showWaitDlg(LiveListActivity.this,"加载中");
        // The Time and Hash values in the query both come from this one instance, so they belong
        // to the same request.
        RequestParams rs = new RequestParams();
        // rows and page are fixed at 20 and 1, so at most the first 20 rooms are ever listed.
        DcnHttpConnection.AsyncHttpGetStr(Global.webAddr + "/CI/ajax/DcCdVideoRoomManage.ashx?action=GetList&ClassID=" +
                        iClassID + "&Session=" + Global.sessionId + "&Time=" + rs.getTime() + "&Hash=" + rs.getHash() + "&rows=" + 20 + "&page=" + 1,
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
                    @Override
                    public void onError(int iErrorCode, Exception e) {
                        // String.valueOf turns a null exception message into the text "null", so
                        // the log call never receives null.
                        Log.e("GetNewInfo", String.valueOf(e.getMessage()));
                        Toast.makeText(LiveListActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
                        CheckError.handleExceptionError(LiveListActivity.this, iErrorCode, e);
                        ptrInfo.onRefreshComplete();
                        waitDialog.dismiss();
                    }

                    @Override
                    public void onDone(String res) {
                        // An empty body makes fromJson return null, so getDcCode throws; that
                        // lands in the catch below, along with malformed JSON. The catch only ends
                        // the refresh and closes the dialog, with no toast.
                        try {
                            Gson gson = new Gson();
                            // Only a success replaces the list used by item clicks, so it stays
                            // the rows on screen.
                            LiveListJson json = gson.fromJson(res, LiveListJson.class);
                            if (json.getDcCode() == 0) {
                                liveJson = json;
                                liveAdapter.setData(liveJson.getRows());
                                // Setting the same adapter again on each success is harmless, and
                                // notifyDataSetChanged then redraws the new rows.
                                ptrInfo.setAdapter(liveAdapter);
                                liveAdapter.notifyDataSetChanged();
                                ptrInfo.onRefreshComplete();
                                waitDialog.dismiss();
                            } else {
                                Toast.makeText(LiveListActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
                                // The server's own code and message are not passed on; the handler
                                // always gets -1 and an empty string.
                                CheckError.handleSvrErrorCode(LiveListActivity.this, -1, "");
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

    /**
     * url is final so the anonymous callback below can use it when launching the player.
     */
    private void isCanPlay(int clazzId,final String url,int iId) {
        waitDialog = Global.showWaitDlg(LiveListActivity.this, "加载中");
        RequestParams rs = new RequestParams();
        DcnHttpConnection.AsyncHttpGetStr(Global.webAddr + "/CI/ajax/DcCdVideoRoomManage.ashx?action=CanPlay&bIsParent=false&iID=" + iId +"&iClassID=" +
                        clazzId + "&Session=" + Global.sessionId + "&Time=" + rs.getTime() + "&Hash=" + rs.getHash(),
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
                    @Override
                    public void onError(int iErrorCode, Exception e) {
                        Log.e("GetNewInfo", String.valueOf(e.getMessage()));
                        Toast.makeText(LiveListActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
                        CheckError.handleExceptionError(LiveListActivity.this, iErrorCode, e);
                        ptrInfo.onRefreshComplete();
                        waitDialog.dismiss();
                    }

                    @Override
                    public void onDone(String res) {
                        try {
                            Gson gson = new Gson();
                            IsCanPlayJson isCanPlayJson = gson.fromJson(res, IsCanPlayJson.class);
                            // dcCode 0 means the room may be played; the URL passed on comes from
                            // the list row, not from this response.
                            if (isCanPlayJson.getDcCode() == 0) {
                                Intent intent = new Intent(LiveListActivity.this, AliLiveActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                waitDialog.dismiss();
                            } else {
                                // On refusal the server's own message is shown to the user.
                                Toast.makeText(LiveListActivity.this, isCanPlayJson.getDcMessage(), Toast.LENGTH_LONG).show();
                                CheckError.handleSvrErrorCode(LiveListActivity.this, -1, "");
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
}
