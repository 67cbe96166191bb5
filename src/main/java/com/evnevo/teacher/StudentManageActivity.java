/*
 * Shows the children of one kindergarten class in a list. The teacher can switch class through a
 * single-choice dialog, and tapping a child opens that child's parents list. onCreate wires the
 * views, then InitDialog picks the starting class from Global.studentDataList at
 * KinderGartenFragment.classindex and sets iClassId, and only then does getStudentList request
 * that class from the server. A successful response fills studentList, which both the adapter and
 * the item-click handler read by position. Picking a class in the dialog changes iClassId and
 * repeats the same request.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.StudentAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.fragment.KinderGartenFragment;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSStudentResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.List;

public class StudentManageActivity extends MyBaseActivity {

    private ImageView iv_Back;
    private TextView tv_Back;//返回

    private ListView listViewStudent;
    private StudentAdapter studentAdapter;
    private TextView textViewClass;
    private AlertDialog alert;
    /**
     * Stays 0 when Global.studentDataList is null or empty, because InitDialog then assigns
     * nothing; the request still goes out with iClassID=0.
     */
    private int iClassId=0;
    private JSStudentResult jsStudentResult;
    /**
     * Set only on a successful server response; item clicks index into it by the tapped list
     * position.
     */
    private List<JSStudentResult.StudentList> studentList;

    /**
     * Replaced on every getStudentList call; the callbacks dismiss whichever dialog this field
     * holds when they run.
     */
    private AlertDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_manage);
        studentAdapter = new StudentAdapter(this);
        // initControl must run before InitDialog, because InitDialog writes the class name into
        // textViewClass.
        initControl();
        InitDialog();
        // Runs after InitDialog so the first request carries the class id chosen there.
        getStudentList();
    }

    private void initControl() {
        listViewStudent = (ListView) findViewById(R.id.listViewStudent);
        textViewClass = (TextView) findViewById(R.id.textViewClass);
        iv_Back=(ImageView) findViewById(R.id.ivLeft);
        tv_Back=(TextView) findViewById(R.id.tvLeft);
        textViewClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击按钮弹出对话框
                if (alert != null) alert.show();
            }
        });

        tv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listViewStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the first successful load studentList is null, so the lookup throws and
                // the tap only prints a stack trace.
                try {
                    Intent intent = new Intent(StudentManageActivity.this, ParentsListActivity.class);
                    // Passes the tapped child's user id to the next screen under the key "id".
                    intent.putExtra("id", studentList.get(position).getiUserID());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void InitDialog(){
        // Builds parallel name and id lists so a dialog row index maps straight to a class id; for
        // example, if classindex is 1, the second class's name is shown and its id is used.
        if (Global.studentDataList != null && Global.studentDataList.size() > 0) {
            final List<String> classNames = new ArrayList<String>();
            final List<Integer> classIds = new ArrayList<Integer>();
            for (ClassList classList : Global.studentDataList) {
                classNames.add(classList.getcClassName());
                classIds.add(classList.getiClassID());
            }
            textViewClass.setText(classNames.get(KinderGartenFragment.classindex));
            iClassId =  classIds.get(KinderGartenFragment.classindex);

            final String[] items = classNames.toArray(new String[classNames.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择班级");
            // The same classindex preselects the matching row in the dialog.
            builder.setSingleChoiceItems(items, KinderGartenFragment.classindex, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    textViewClass.setText(classNames.get(which));
                    iClassId = classIds.get(which);
                    // Picking a row reloads the list at once with the new id, then closes the
                    // dialog.
                    getStudentList();
                    alert.dismiss();
                }
            });
            alert = builder.create();
        }
    }
    private void getStudentList(){
        waitDialog = Global.showWaitDlg(this, "加载中");
        RequestParams requestParams = new RequestParams();

        // Asks for page 1 with at most 100 rows, so a class with more children returns only the
        // first 100; Time and Hash come from the same RequestParams instance.
        DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr +
                        "action=getClassChild" +
                        "&Session=" + Global.sessionId +
                        "&Time=" + requestParams.getTime() +
                        "&Hash=" + requestParams.getHash()+
                        "&rows=100"+
                        "&page=1"+
                        "&iClassID=" + iClassId,
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
                    @Override
                    public void onError(int errCode, Exception ex) {
                        Log.e("GetNewInfo", String.valueOf(ex.getMessage()));
                        Global.showMsgDlg(StudentManageActivity.this, "网络通讯失败!");
                        CheckError.handleExceptionError(StudentManageActivity.this, errCode, ex);
                        // Closes the wait dialog after the failure message is shown and the error
                        // is handed to CheckError.
                        waitDialog.dismiss();
                    }
                    @Override
                    public void onDone(String response) {
                        Log.e("huamingce", response);
                        try {
                            Gson gson = new Gson();
                            jsStudentResult = gson.fromJson(response, JSStudentResult.class);
                            // A result of 0 means success; any other code shows the server's
                            // message and passes the code to CheckError.
                            if (jsStudentResult.getResult() == 0) {
                                 studentList = jsStudentResult.getRows();
                                 studentAdapter.setData(studentList);
                                 // The adapter is attached again on every load so the new rows are
                                 // displayed.
                                 listViewStudent.setAdapter(studentAdapter);
                                waitDialog.dismiss();

                            } else {
                                Global.showMsgDlg(StudentManageActivity.this, jsStudentResult.getMsg());
                                CheckError.handleSvrErrorCode(StudentManageActivity.this, jsStudentResult.getResult(), jsStudentResult.getMsg());
                                waitDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            waitDialog.dismiss();
                        }
                    }
                });
    }
}
