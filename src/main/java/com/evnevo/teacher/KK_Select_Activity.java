/*
 * Generic picker that lists the strings from the SELECT_STRING extra under the SELECT_TITLE title.
 * When a row is tapped it returns RESULT_OK with that string and its position, then finishes.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnevo.teacher.util.KKnavUtil;
import com.evnevo.teacher.util.MenulistUtil;

public class KK_Select_Activity extends Activity implements AdapterView.OnItemClickListener{

	public static final String SELECT_STRING = "select_string";
	public static final String SELECT_ID = "select_id";
	public static final String HASSELECT_STR="has_select_string";
	public static final String HASSELECT_ID="has_select_id";
	private static final String SELECT_TITLE="select_title";
	private String[] selectstr;
	private int[] selectid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kk__select_);
		new KKnavUtil(this).show(true, getIntent().getStringExtra(SELECT_TITLE), "");
		// The array must be present, because the loop below reads its length.
		selectstr = getIntent().getStringArrayExtra(SELECT_STRING);
		if (getIntent().getIntArrayExtra(SELECT_ID)!=null) {
			selectid = getIntent().getIntArrayExtra(SELECT_ID);
			
		}
		ListView listView  = (ListView) findViewById(R.id.listView);
		MenulistUtil menulistUtil = new MenulistUtil(this, listView, this);
		// Adds one row per string in array order, so a list position indexes straight into
		// selectstr.
		for (int i = 0; i < selectstr.length; i++) {
			menulistUtil.add(selectstr[i], false, false);
		}
		menulistUtil.notifyDataChange();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// HASSELECT_ID carries the list position, so tapping the third row returns 2 along with
		// selectstr[2].
		setResult(Activity.RESULT_OK, new Intent().putExtra(HASSELECT_STR, selectstr[position])
				.putExtra(HASSELECT_ID, position));
		finish();
	}

}
