/*
 * Lets the user pick a notice type and returns it to the caller as an integer extra named type,
 * with RESULT_OK. Everyone sees class and personal notices; a school notice is added only when
 * Global.teacherType is 3, so the third position exists only for that teacher type. The back arrow
 * closes the screen without setting a result.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.util.NoScrollListView;

public class GonggaoTypeActivity extends Activity implements View.OnClickListener{
    private View layout_left;
    private View layout_gonggao;
    private View layout_class;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_banji;
    private TextView tv_geren;
    private TextView tv_xuexiao;
    private NoScrollListView lv_typelist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggao_type);

        setAllViewById();
        setAllEvent();
    }
    private void setAllViewById() {
        layout_left = findViewById(R.id.layout_toolbar_left_li);
        layout_gonggao = findViewById(R.id.layout_showtypegonggao);
        layout_class = findViewById(R.id.layout_showclass);
        tv_title = (TextView) findViewById(R.id.tv_toolbarcenter_li);
        iv_back = (ImageView) findViewById(R.id.iv_left_li);
        lv_typelist = (NoScrollListView) findViewById(R.id.lv_typelist);
    }
    private void setAllEvent() {
        setToolbar();
        initTypeData();
        iv_back.setOnClickListener(this);
        lv_typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions map to type codes that do not follow list order: position 0 (班级公告)
                // returns 3, position 1 (个人通知) returns 4, and position 2 (学校公告) returns 2.
                // Reordering the items in initTypeData means changing this mapping too.
                switch (position) {
                case 0:
                    Intent intentClass = new Intent();
                    intentClass.putExtra("type", 3);
                    setResult(Activity.RESULT_OK, intentClass);
                    finish();
                    break;
                case 1:
                    Intent intentPerson = new Intent();
                    intentPerson.putExtra("type", 4);
                    setResult(Activity.RESULT_OK, intentPerson);
                    finish();
                    break;
                case 2:
                    Intent intentSchool = new Intent();
                    intentSchool.putExtra("type", 2);
                    setResult(Activity.RESULT_OK, intentSchool);
                    finish();
                    break;

                default:
                    break;
                }
            }
        });        
    }
    private void setToolbar() {
        layout_left.setVisibility(View.VISIBLE);
        tv_title.setText("公告类型");
    }
    private void initTypeData() {
        ArrayAdapter<String> adapter;
        // Global.teacherType is read only once, here, so it must already hold the right value when
        // the screen opens.
        if (Global.teacherType == 3){
            String[] typeItems = new String[]{"班级公告","个人通知","学校公告"};
            adapter = new ArrayAdapter<String>(this, R.layout.item_classlist, typeItems);
        }else {
            String[] typeItems = new String[]{"班级公告","个人通知"};
            adapter = new ArrayAdapter<String>(this, R.layout.item_classlist, typeItems);
        }
        lv_typelist.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data intent.
        case R.id.iv_left_li:
            finish();
            break;

        default:
            break;
        }
    }
}
