/*
 * Displays a list of comment templates that arrive as a JSON string in the "commentList" extra,
 * inside a pull-to-refresh list. onCreate parses that JSON once into descList, sets up the pull
 * listeners, and makes the first getInfoList call. Every getInfoList call, whatever trigger it is
 * given, binds the same descList to the adapter and ends the refresh indicator. Pulling down or up
 * therefore redisplays the templates passed in, without fetching anything.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.teacher.adapter.TCTempletCommentAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSQueResult;
import com.evnevo.teacher.model.TCDescriptionsList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TCCommentSelectActivity extends MyBaseActivity {

    private Button btnBack;
    private PullToRefreshListView ptrInfo;
    private TCTempletCommentAdapter descAdapter;
    private AlertDialog waitDialog;

    private List<JSQueResult.QueList> queDataList = new ArrayList<>();
    private int iPage = 1;

    private List<TCDescriptionsList> descList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_comment_select);
        descAdapter = new TCTempletCommentAdapter(this);

        btnBack = (Button) findViewById(R.id.buttonBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // If the extra is absent, str is null and Gson returns null, leaving descList null.
        String str = intent.getStringExtra("commentList");

        Gson gson = new Gson();
        descList = gson.fromJson(str, new TypeToken<List<TCDescriptionsList>>() {
        }.getType());

        InitPTRInfo();
        getInfoList(POST);
    }

    private void InitPTRInfo() {
        ptrInfo = (PullToRefreshListView) findViewById(R.id.ptr_que);
        // Set a listener to be invoked when the list should be refreshed.
        ptrInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down resets iPage to 1 before reloading.
                iPage = 1;
                getInfoList(UPDATE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInfoList(ADD);
            }
        });

    }

    /**
     * These codes mark what caused a load: the first display, a pull-down, or a pull-up.
     */
    private static final int POST = 0;
    private static final int UPDATE = 1;
    private static final int ADD = 2;

    private void getInfoList(final int iPostType) {
            // Binds the same descList parsed in onCreate on every call, so the list contents never
            // change after the first display.
            descAdapter.setData(descList);
            ptrInfo.setAdapter(descAdapter);

        descAdapter.notifyDataSetChanged();
        // Ends the pull indicator; without this call the list would stay in its refreshing state
        // after a pull.
        ptrInfo.onRefreshComplete();
    }

}
