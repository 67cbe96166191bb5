/*
 * Fills the title bar in the given Activity's current layout: title1 as the heading, title2 as a
 * back control that finishes the Activity, and buttonOK as an optional action button. The three
 * view ids must exist in that layout.
 */
package com.evnevo.teacher.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evnevo.teacher.R;

/**
 * 标题栏hander辅助类
 * 
 */
public class KKnavUtil {

	Activity activity;

	public KKnavUtil(Activity activity) {
		super();
		this.activity = activity;
	}

	public void show(boolean backshow, CharSequence title1, CharSequence title2) {
		show(backshow, title1, title2, null, null);
	}
	
	/**
	 * backshow is unboxed by !backshow, so it must not be null.
	 */
	public void show(Boolean backshow, CharSequence title1, CharSequence title2, CharSequence okbutton, final View.OnClickListener listener) {
		TextView tv1 = (TextView) activity.findViewById(R.id.title1);
		tv1.setText(title1);
		TextView tv2 = (TextView) activity.findViewById(R.id.title2);
		TextView tv3 = (TextView) activity.findViewById(R.id.buttonOK);
		// When backshow is true but title2 is null, tv2 keeps its layout text and gets no click
		// listener.
		if (!backshow) {
			tv2.setVisibility(View.GONE);
		} else if (title2 != null) {
			tv2.setText(title2);
			tv2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}

		// A null or empty label hides the button. With a label but a null listener, the button
		// shows and clicks do nothing.
		if ( okbutton ==null || "".equals(okbutton)) {
			tv3.setVisibility(View.GONE);
		} else {
			tv3.setText(okbutton);
			tv3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
		}
	}
}
