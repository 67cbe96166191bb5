/*
 * Opens IndexActivity and finishes at once, so this screen only forwards to it, even though it
 * sets its own layout first.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.os.Bundle;

import com.evnevo.teacher.common.MyBaseActivity;

public class ChangeStudentActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_student);
		
		Intent it = new Intent(ChangeStudentActivity.this,IndexActivity.class);
		startActivity(it);
		finish();
	}
}
