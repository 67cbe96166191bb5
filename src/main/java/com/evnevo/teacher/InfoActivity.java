/*
 * Shows the activity_info layout and has no other behaviour.
 */
package com.evnevo.teacher;

import android.os.Bundle;

import com.evnevo.teacher.common.MyBaseActivity;

public class InfoActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}
}
