/*
 * An empty screen that only inflates the activity_kk__test layout and has no behavior of its own.
 */
package com.evnevo.teacher;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class KK_TestActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kk__test);

    }

}
