/*
 * Builds a roll-call screen: a title bar whose back label closes the activity, a menu list given
 * three fixed rows through MenulistUtil, a button that opens ClassRollToCall2Activity for a
 * result, and a grid of student cells bound with SimpleAdapter. All grid and row values are built
 * locally in onCreate. A separate method can fetch the child total from the server, append it as a
 * menu row and report failures with toasts.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.model.JSChildRecordResult;
import com.evnevo.teacher.util.MenulistUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

//点名
public class ClassRollToCallActivity extends Activity {
    private List<Map<String, String>> studentData = new LinkedList<Map<String, String>>();
    private GridView studentgridView;
    private ListView menulist;
    private MenulistUtil menulistUtil;
    /**
     * Request code passed to startActivityForResult when roll call starts, so a returning result
     * can be matched to this launch.
     */
    protected final int START_TO_ROLL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_roll_to_call);

        // 标题
        TextView titleView = (TextView) findViewById(R.id.title1);
        titleView.setText("班级点名");
        TextView backView = (TextView) findViewById(R.id.title2);
        backView.setText("返回");
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //menulist
        menulist = (ListView) findViewById(R.id.menulist);
        menulistUtil = new MenulistUtil(ClassRollToCallActivity.this, menulist, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // All three rows are added before notifyDataChange, so the list refreshes once with every
        // entry; the third value is rendered from HTML so its text shows in the #cc3333 colour.
        menulistUtil.add("中一班", "29人", true, false);
        menulistUtil.add("已刷卡人数", "29人", true, false);
        menulistUtil.add("请假类型", Html.fromHtml("<font color=\"#cc3333\">未点名</font>"), false, false);
        menulistUtil.notifyDataChange();

        // 开始点名button
        View startRollButton = findViewById(R.id.startroll);
        startRollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClassRollToCallActivity.this, ClassRollToCall2Activity.class);
                // Started for a result rather than with startActivity, so the second roll-call
                // screen can report back under START_TO_ROLL.
                startActivityForResult(intent, START_TO_ROLL);
            }
        });

        //学生gridview
        studentgridView = (GridView) findViewById(R.id.studentgrid);
        // Fills ten placeholder entries, each a map with the same name and status keys the adapter
        // reads.
        for (int i = 0; i < 10; i++) {
            Map<String, String> tempmap = new HashMap<String, String>();
            tempmap.put("name", "lalala");
            tempmap.put("status", "nene");
            studentData.add(tempmap);
        }
        // SimpleAdapter pairs from-keys with view ids by position: name goes to R.id.name and
        // status to R.id.statue in each kk_item_student_grid cell.
        SimpleAdapter adapter = new SimpleAdapter(ClassRollToCallActivity.this, studentData, R.layout.kk_item_student_grid, new String[]{"name", "status"}, new int[]{R.id.name, R.id.statue});
        studentgridView.setAdapter(adapter);


    }

    private void getcountofstudent() {

        RequestParams r = new RequestParams();
        // The session id, time and hash all go into the query string, and the time and hash come
        // from the same RequestParams instance.
        DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=getTotalChild&Session=" + Global.sessionId + "&Time=" + r.getTime() + "&Hash=" + r.getHash(),
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
                    @Override
                    public void onDone(String respData) {
                        Gson gson = new Gson();
                        JSChildRecordResult jsResult = gson.fromJson(respData, JSChildRecordResult.class);
                        // A result of 0 means success; a total of 29 is then shown as the row
                        // value 29人 under the 中一班 label.
                        if (jsResult.getResult() == 0) {
                            int count = jsResult.getTotal();
                            menulistUtil.add("中一班", count + "人", true, false);
                            //如果返回正确，就显示人数
                            menulistUtil.notifyDataChange();
                        } else {
                            Toast.makeText(ClassRollToCallActivity.this, "请求错误", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception e) {
                        // Network failures get their own toast, separate from server-side errors,
                        // whatever the status code.
                        Toast.makeText(ClassRollToCallActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
                    }
                });
    }

}
