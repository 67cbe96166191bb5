/*
 * Shows a course menu screen: the back button closes it and the recipe button opens
 * MeitianSPActivity. Button references are looked up once in onCreate and wired to click listeners
 * there.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evnevo.teacher.common.MyBaseActivity;

public class CourseActivity extends MyBaseActivity {

    private Button btnBack;
    private Button btnRecipe;
    private Button btnClass;
    private Button btnExperience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);

        btnBack = (Button) findViewById(R.id.btnLeft);
        btnRecipe = (Button) findViewById(R.id.button4);
        btnClass = (Button) findViewById(R.id.button5);
        btnExperience = (Button) findViewById(R.id.button6);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		/*
		食谱的跳转
		 */
        btnRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CourseActivity.this, MeitianSPActivity.class);
                startActivity(intent);
                // Finishing after starting the recipe screen removes this one from the back stack,
                // so going back from MeitianSPActivity does not return here.
                finish();
            }
        });

        btnExperience.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

}
