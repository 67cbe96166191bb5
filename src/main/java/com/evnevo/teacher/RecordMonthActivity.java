/*
 * Shows the month record screen from its layout and holds no state or logic.
 */
package com.evnevo.teacher;

import android.os.Bundle;

import com.evnevo.teacher.common.MyBaseActivity;

public class RecordMonthActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_month);
	}

}
