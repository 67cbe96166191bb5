/*
 * Loads contact groups and their users from the server, shows them in an expandable list and turns
 * the checked users into comma-separated id, name and photo strings. doInitData sends an async
 * request, splits the reply into a group list and an aligned list of user lists, and posts both
 * through userHandler, which swaps them into the lists the adapter was built on. setUserPhoto
 * downloads one user's photo to a local file and posts the path to ivHandler, which looks up the
 * ImageView whose id equals the user id. Check state lives in the checks map, keyed by user.
 */
package com.evnevo.teacher;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.CommuUserAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSUser;
import com.evnevo.teacher.util.ComUtil;
import com.evnevo.teacher.util.ThumbUtil;
import com.evnevo.teacher.util.UIUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//通信联系人
public class CommuUserSelectedActivity extends MyBaseActivity {

    /**
     * Static, so these two lists are shared by every instance of this activity and outlive any one
     * screen.
     */
    public static List<String> checkedIds = new ArrayList<String>();
    public static List<String> checkedNames = new ArrayList<String>();
    public Button btnBack;
    public Button btnRight;
    public ExpandableListView elUser;
    public CommuUserAdapter adapter;
    private List<JSUser.Group> groupData = new ArrayList<JSUser.Group>();
    private List<List<JSUser.Group.User>> childData = new ArrayList<List<JSUser.Group.User>>();
    /**
     * Maps each user to whether it is checked; only entries whose value is true go into the
     * selection built by the right button.
     */
    public Map<JSUser.Group.User, Boolean> checks = new HashMap<JSUser.Group.User, Boolean>();

    @SuppressLint("HandlerLeak")
    private Handler userHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The message object must be the map built in doInitData, whose group and child keys
            // hold lists of matching length and order.
            Map<String, Object> map = (Map) msg.obj;
            List<JSUser.Group> groups = (List) map.get("group");
            List<List<JSUser.Group.User>> childs = (List) map.get("child");
            // The lists are cleared and refilled instead of replaced, so groupData and childData
            // stay the same objects handed to CommuUserAdapter in doInitView.
            groupData.clear();
            childData.clear();
            groupData.addAll(groups);
            childData.addAll(childs);
            adapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler ivHandler = new Handler() {
        //更新照片
        public void handleMessage(android.os.Message msg) {
            // msg.what is a user id, so an image is only found when some view in the layout was
            // given that user id as its view id; otherwise nothing happens.
            ImageView iv = (ImageView) findViewById(msg.what);
            if (iv != null && msg.obj != null) {
                // Clears the background before showing the decoded file, and the tag records which
                // local file the view now shows.
                iv.setBackgroundResource(0);
                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(msg.obj));
                iv.setImageBitmap(bitmap);
                iv.setTag(msg.obj);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commu_user_selected);
        doInitView();
    }

    private void doInitView() {
        // The adapter is created before the data request, so it starts with the empty lists that
        // userHandler fills later.
        adapter = new CommuUserAdapter(this, groupData, childData);
        btnRight = (Button) findViewById(R.id.user_btn_right);
        btnBack = (Button) findViewById(R.id.user_btn_back);
        elUser = (ExpandableListView) findViewById(R.id.el_user);
        elUser.setAdapter(adapter);
        doInitData();
        elUser.expandGroup(0);
        elUser.setDividerHeight(1);
        /*
        设置分割线
         */
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ids = "", names = "", photos = "";
                // HashMap key order is unspecified, so the order of ids in the result is too, but
                // ids, names and photos stay aligned because all three grow in the same pass. For
                // checked users 5 and 9 the loop yields 5,9, and the trim below turns it into 5,9.
                for (JSUser.Group.User child : checks.keySet()) {
                    if (checks.get(child)) {
                        ids += child.getiUserID() + ",";
                        names += child.getcUserChiName() + ",";
                        photos += Global.mediaAddr + child.getcPhotoUrl() + "72/" + child.getcPhotoFileName() + ",";
                    }
                }

                // Checking only ids is enough because all three strings grow together, so each has
                // one trailing comma exactly when ids does.
                if (ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                    names = names.substring(0, names.length() - 1);
                    photos = photos.substring(0, photos.length() - 1);
                    /*
                    如果以逗号结束，就去掉
                     */
                }

                if (ids.equals("")) {
                    Global.showMsgDlg(CommuUserSelectedActivity.this, "请选择联系人!");
                    // 一定要选择了联系人才能继续
                    return;
                }
            }
        });
    }


    private void doInitData() {
        RequestParams r = new RequestParams();
        UIUtil.showLoading(this, true);
        String url =
                ComUtil.USER_DATA_URL + "&Session=" + Global.sessionId + "&Time=" + r.getTime() + "&Hash=" + r.getHash() + "&rows=2000&page=1";
        DcnHttpConnection.AsyncHttpGetStr(url, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            public void onDone(String respData) {
                JSUser jsResult = new Gson().fromJson(respData, JSUser.class);
                // Any nonzero result is handed to CheckError with the server's message, and the
                // lists are left as they were.
                if (jsResult.getResult() != 0) {
                    CheckError.handleSvrErrorCode(CommuUserSelectedActivity.this, jsResult.getResult(), jsResult.getMsg());
                } else {
                    List<JSUser.Group> groups = jsResult.getRows();
                    List<List<JSUser.Group.User>> childs = new ArrayList<List<JSUser.Group.User>>();
                    // childs is filled in the same order as groups, keeping the indexes aligned.
                    for (JSUser.Group group : groups) {
                        childs.add(group.getRows());
                    }
					/*
					groups是父列表 childs是对应的字列表，用一个holder装起来丢给userHandler，发送信息，用更新函数接收信息
					 */
                    Message msg = userHandler.obtainMessage();
                    msg.what = 1;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("group", groups);
                    map.put("child", childs);
                    msg.obj = map;
                    // Posting through userHandler, which is created along with the activity, makes
                    // the list update run on that handler's looper thread.
                    userHandler.sendMessage(msg);
                }
                // Loading is hidden on both the success and error-code paths here, and again in
                // onError.
                UIUtil.hideLoading(CommuUserSelectedActivity.this);
            }

            public void onError(int statusCode, Exception e) {
                UIUtil.hideLoading(CommuUserSelectedActivity.this);
                CheckError.handleExceptionError(CommuUserSelectedActivity.this, statusCode, e);
            }
        });
    }

    public void setUserPhoto(final JSUser.Group.User child) {
        try {
            // The URL is built like the photo strings in the right button, then URL-decoded as
            // UTF-8 before downloading.
            String url = URLDecoder.decode(Global.mediaAddr + child.getcPhotoUrl()
                    + "72/" + child.getcPhotoFileName(), "UTF-8");
            //根据照片的相关信息去拉服务器吧。
            DcnHttpConnection.AsyncHttpDownFile(url, ComUtil.USER_PHOTO_PATH + child.getiUserID(), false, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {
                public void onDone(boolean isSucc) {
                    if (isSucc) {
                        String path = ComUtil.USER_PHOTO_PATH + child.getiUserID();
                        //如果拉取成功，就存储好并发送信息
                        ThumbUtil.compress(path, CommuUserSelectedActivity.this, null);
                        Message msg = ivHandler.obtainMessage();
                        // what carries the user id so ivHandler can find the ImageView with that
                        // id.
                        msg.what = child.getiUserID();
                        msg.obj = path;
                        ivHandler.sendMessage(msg);
                    }
                }

                public void onError(int statusCode, Exception e) {
                    CheckError.handleExceptionError(CommuUserSelectedActivity.this, statusCode, e);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
