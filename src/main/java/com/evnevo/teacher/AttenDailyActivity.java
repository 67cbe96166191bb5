/*
 * Shows the activity_atten_daily layout and adds no behaviour beyond the base activity.
 */
package com.evnevo.teacher;

import android.os.Bundle;

import com.evnevo.teacher.common.MyBaseActivity;

public class AttenDailyActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atten_daily);
    }
}
