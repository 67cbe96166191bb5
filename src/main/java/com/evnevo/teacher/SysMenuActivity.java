/*
 * Shows a fixed five-entry system menu and hands the tapped choice back to the calling screen. A
 * tap stores an integer "type" extra in a result Intent with RESULT_OK and closes the screen, so
 * the caller decides what each choice does. The back button closes the screen without setting any
 * result.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSAuthResult;

import java.util.List;
import java.util.Map;

public class SysMenuActivity extends MyBaseActivity {
    Button btnBack;
    ListView listView1;
    private List<Map<String, Object>> list;
    private JSAuthResult jsAuthResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_menu);

        btnBack = (Button) findViewById(R.id.btnLeft);
        listView1 = (ListView) findViewById(R.id.listView1);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The order of these titles fixes the codes returned: the row at position n returns type
        // n.
        String[] titles = {"系统信息", "修改密码", "问题反馈", "退出当前账号", "退出系统"};
        ArrayAdapter<String> adapterStr = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
        listView1.setAdapter(adapterStr);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts at 0, so the first row (position 0) returns 0 through its empty case;
                // tapping the fourth row, position 3, returns type 3.
                int type = 0;
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 4:
                        type = 4;
                        break;
                }

                Intent intent = new Intent();
                intent.putExtra("type", type);
                // The result must be set before finish so that it is delivered to the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
