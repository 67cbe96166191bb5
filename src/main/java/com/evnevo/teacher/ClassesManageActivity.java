/*
 * Displays the activity_classes_manage layout after the base activity's own onCreate setup;
 * nothing else is defined here.
 */
package com.evnevo.teacher;

import android.os.Bundle;

import com.evnevo.teacher.common.MyBaseActivity;

public class ClassesManageActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_manage);
    }
}
