/*
 * Lists the classes from Global.studentDataList and, on a tap, returns that class's id and name as
 * the extras classid and classname, then finishes. A row's position indexes straight into
 * Global.studentDataList, so that list must keep its order between building the adapter and a tap.
 * The back icon finishes without setting any data.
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

import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.util.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassActivity extends Activity implements View.OnClickListener {

	private NoScrollListView lv_classlist;
	private View layout_left;
	private TextView tv_title, tv_back;
	private ImageView iv_back;

	private List<Integer> mClassIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_class);

		setAllViewById();
		setAllEvent();
	}

	private void setAllViewById() {
		layout_left = findViewById(R.id.layout_toolbar_left_li);
		tv_title = (TextView) findViewById(R.id.tv_toolbarcenter_li);
		iv_back = (ImageView) findViewById(R.id.iv_left_li);
		tv_back = (TextView) findViewById(R.id.tv_left_li);
		lv_classlist = (NoScrollListView) findViewById(R.id.lv_classlist);
	}

	private void setAllEvent() {
		// The toolbar and the list adapter are set up before any listener is attached.
		setToolbar();
		initClassData();
		iv_back.setOnClickListener(this);

		lv_classlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				ClassList clslist = Global.studentDataList.get(position);
				it.putExtra("classid", clslist.getiClassID());
				it.putExtra("classname", clslist.getcClassName());
				// RESULT_CANCELED is also what back returns, but without data.
				// Callers can tell a choice only by the extras.
				setResult(RESULT_CANCELED, it);
				finish();
			}
		});
	}

	private void setToolbar() {
		layout_left.setVisibility(View.VISIBLE);
		tv_title.setText("选择班级");
		tv_back.setVisibility(View.VISIBLE);
	}

	private void initClassData() {
		List<String> mClassName = new ArrayList<String>();
		// Requires Global.studentDataList to be set before this screen starts; each entry becomes
		// one row, in the same order.
		for (ClassList list : Global.studentDataList) {
			mClassIds.add(list.getiClassID());
			mClassName.add(list.getcClassName());
		}
		// Sized by mClassIds, which has the same length as mClassName because both grow once per
		// class.
		String items[] = mClassName.toArray(new String[mClassIds.size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				ChooseClassActivity.this, R.layout.item_classlist, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lv_classlist.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back icon is wired to this listener; tv_back is made visible, but nothing here
		// attaches a listener to it.
		case R.id.iv_left_li:
			finish();
			break;

		default:
			break;
		}
	}
}
