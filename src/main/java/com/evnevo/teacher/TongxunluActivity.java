/*
 * Shows the campus address book as an expandable list of groups and their users, and opens a
 * one-to-one chat when a user is tapped. InitAllView hands groupData and childData to the adapter.
 * doInitData then fetches all users in one GET and posts the parsed groups to userHandler, which
 * refills those same two lists and notifies the adapter. At each index, childData holds the user
 * rows of the group at the same index in groupData. setUserPhoto downloads a user's photo to a
 * local file and posts its path to ivHandler, which updates the image view whose id equals the
 * user's id.
 */
package com.evnevo.teacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.TongxunluAdapter;
import com.evnevo.teacher.im.ui.ChatActivity;
import com.evnevo.teacher.model.JSUser;
import com.evnevo.teacher.util.ComUtil;
import com.evnevo.teacher.util.ThumbUtil;
import com.tencent.imsdk.TIMConversationType;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongxunluActivity extends Activity {
    public static List<String> checkedIds = new ArrayList<String>();
    public static List<String> checkedNames = new ArrayList<String>();
    /**
     * These are the same list objects passed to the adapter. userHandler empties and refills them
     * in place rather than reassigning the fields.
     */
    private List<JSUser.Group> groupData = new ArrayList<JSUser.Group>();
    private List<List<JSUser.Group.User>> childData = new ArrayList<List<JSUser.Group.User>>();
    private View layout_left;
    private TextView tv_left, tv_title;
    private ImageView iv_left;
    public Map<JSUser.Group.User, Boolean> checks = new HashMap<JSUser.Group.User, Boolean>();
    public TongxunluAdapter adapter;
    private ExpandableListView elUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongxunlu);

        setAllViewById();
        setAllEvent();
    }

    private void setAllViewById() {
        layout_left = findViewById(R.id.layout_toolbar_left_li);
        tv_left = (TextView) findViewById(R.id.tv_left_li);
        iv_left = (ImageView) findViewById(R.id.iv_left_li);
        tv_title = (TextView) findViewById(R.id.tv_toolbarcenter_li);

        elUser = (ExpandableListView) findViewById(R.id.lv_xytxl);

    }

    private void setAllEvent() {
        setToolbar();
        InitAllView();
        layout_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TongxunluActivity.this.finish();
            }
        });
    }

    private void setToolbar() {
        layout_left.setVisibility(View.VISIBLE);
        tv_left.setText("返回");
        iv_left.setImageResource(R.drawable.te13_1);
        tv_title.setText("校园通讯录");

    }

    private void InitAllView() {
        adapter = new TongxunluAdapter(TongxunluActivity.this, groupData, childData);
        elUser.setAdapter(adapter);

        doInitData();
        elUser.expandGroup(0);
        elUser.setDividerHeight(1);
        elUser.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
                                        long id) {
                // Identity and nickname come from the tapped row's user; the + "" turns the
                // numeric id into a string.
                String identify = groupData.get(groupPosition).getRows().get(childPosition).getiUserID() + "";
                String nick = groupData.get(groupPosition).getRows().get(childPosition).getcUserChiName() + "";


                // The avatar URL is mediaAddr, then the photo URL, the 72/ folder and the file
                // name, the same form setUserPhoto downloads.
                String logo = Global.mediaAddr + groupData.get(groupPosition).getRows().get(childPosition).getcPhotoUrl() + "72/"
                        + groupData.get(groupPosition).getRows().get(childPosition).getcPhotoFileName();

                // A trailing comma on the id is removed, and one character is dropped from the end
                // of the nickname along with it.
                if (identify.endsWith(",")) {
                    identify = identify.substring(0, identify.length() - 1);
                    nick = nick.substring(0, nick.length() - 1);

                }
                // Nicknames longer than 7 characters keep their first 7 followed by ..., so a
                // 10-character name becomes 7 characters plus .... Names of 7 or fewer stay as
                // they are.
                if (nick.length() > 7) {

                    nick = nick.substring(0, 7) + "...";

                }

                Intent intent = new Intent(TongxunluActivity.this, ChatActivity.class);
                intent.putExtra("identify", identify);
                intent.putExtra("nick", nick);
                intent.putExtra("logo", logo);
                // C2C makes the chat a one-to-one conversation with the tapped user.
                intent.putExtra("type", TIMConversationType.C2C);
                startActivity(intent);

                // Returning false leaves the click unconsumed.
                return false;
            }
        });

    }

    private void doInitData() {
        RequestParams params = new RequestParams();
        // rows=2000 with page=1 fetches the whole book in one request. A fresh RequestParams
        // supplies Time and Hash.
        DcnHttpConnection.AsyncHttpGetStr(ComUtil.USER_DATA_URL + "&Session=" + Global.sessionId + "&Time="
                + params.getTime() + "&Hash=" + params.getHash() + "&rows=2000&page=1", new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

            @Override
            public void onError(int errCode, Exception e) {
                CheckError.handleExceptionError(TongxunluActivity.this, errCode, e);
            }

            @Override
            public void onDone(String ret) {
                Gson gson = new Gson();
                JSUser jsUser = gson.fromJson(ret, JSUser.class);
                // A nonzero result goes to CheckError, and the list is left unchanged.
                if (jsUser.getResult() != 0) {
                    CheckError.handleSvrErrorCode(TongxunluActivity.this, jsUser.getResult(), jsUser.getMsg());
                } else {
                    List<JSUser.Group> listGroup = jsUser.getRows();
                    List<List<JSUser.Group.User>> listArrItem = new ArrayList<List<JSUser.Group.User>>();

                    // The child lists are the groups' own row lists in group order, so index i in
                    // both lists refers to the same group.
                    for (JSUser.Group group : listGroup) {
                        listArrItem.add(group.getRows());
                    }
                    // Results travel to userHandler, which is created with the activity, so the
                    // list data is changed on the main thread.
                    Message msg = userHandler.obtainMessage();
                    msg.what = 1;
                    Map<String, Object> userMap = new HashMap<String, Object>();
                    userMap.put("group", listGroup);
                    userMap.put("child", listArrItem);
                    msg.obj = userMap;
                    userHandler.sendMessage(msg);
                }

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler userHandler = new Handler() {
        public void handleMessage(Message msg) {
            // These unchecked casts rely on doInitData having put a group list under "group" and a
            // list of user lists under "child".
            Map<String, Object> userMap = (Map<String, Object>) msg.obj;
            List<JSUser.Group> listGroup = (List<JSUser.Group>) userMap.get("group");
            List<List<JSUser.Group.User>> listArrItem = (List<List<JSUser.Group.User>>) userMap.get("child");
            // Clearing and refilling keeps the list objects the adapter was given;
            // notifyDataSetChanged then redraws from them.
            groupData.clear();
            childData.clear();
            groupData.addAll(listGroup);
            childData.addAll(listArrItem);
            adapter.notifyDataSetChanged();
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler ivHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.what carries the user id and is used as a view id, so only an image view whose
            // id was set to that user id is updated.
            ImageView iv = (ImageView) findViewById(msg.what);
            if (iv != null && msg.obj != null) {
                // The background is cleared before the downloaded bitmap is shown, and the tag
                // stores the file path.
                iv.setBackgroundResource(0);
                iv.setImageBitmap(BitmapFactory.decodeFile(String.valueOf(msg.obj)));
                iv.setTag(msg.obj);
            }
        }
    };

    public void setUserPhoto(final JSUser.Group.User user) {
        try {
            // The download URL is URL-decoded as UTF-8 before use. The file is saved as
            // USER_PHOTO_PATH followed by the user id, so each user has one local photo file.
            DcnHttpConnection.AsyncHttpDownFile(
                    URLDecoder.decode(Global.mediaAddr + user.getcPhotoUrl() + "72/"
                            + user.getcPhotoFileName(), "UTF-8"), ComUtil.USER_PHOTO_PATH
                            + user.getiUserID(), false,
                    new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {

                        @Override
                        public void onError(int errCode, Exception e) {
                            CheckError.handleExceptionError(TongxunluActivity.this, errCode, e);

                        }

                        @Override
                        public void onDone(boolean ret) {
                            // A false result does nothing, so the view keeps its current image.
                            if (ret) {
                                String path = ComUtil.USER_PHOTO_PATH
                                        + user.getiUserID();
                                // ThumbUtil.compress is given the same path before that path is
                                // posted to ivHandler.
                                ThumbUtil.compress(path, TongxunluActivity.this, null);
                                Message msg = ivHandler.obtainMessage();
                                msg.what = user.getiUserID();
                                msg.obj = path;
                                ivHandler.sendMessage(msg);
                            }
                        }

                    });
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch exists only to
            // satisfy the checked exception.
            e.printStackTrace();
        }
    }

}
