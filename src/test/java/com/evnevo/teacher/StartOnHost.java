/*
 * Starts InitActivity, waits until it launches another activity, finishes or shows a dialog, then
 * follows any launched activity and prints its visible texts and, if a dialog was showing, the
 * dialog's text.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches the manifest's launcher against the backend stand-in and prints the screen
 * it ends on. With -Dstart.user and -Dstart.password it first logs in with auto-login ticked, then starts
 * the app again. Not part of the test run (surefire excludes it; the start command names it).
 */
public class StartOnHost extends AppTest {

	@Test
	public void start() {
		String user = System.getProperty("start.user");
		if (user != null) {
			// The password defaults to empty when only start.user is given.
			login(user, System.getProperty("start.password", ""), true);
		}
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// The test idles for up to 20000 ms for any of the three ways the start can end.
		idleUntil(() -> shadowOf(init).peekNextStartedActivity() != null || init.isFinishing()
				|| (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()), 20000);
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Activity screen = init;
		if (shadowOf(init).peekNextStartedActivity() != null) {
			String name = shadowOf(init).peekNextStartedActivity().getComponent().getClassName();
			try {
				// The class is named by the launched intent; a name that cannot be loaded is
				// rethrown as IllegalStateException.
				screen = follow(init, Class.forName(name).asSubclass(Activity.class));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			idleUntil(() -> true, 0);
		}
		System.out.println("== Screen: " + screen.getClass().getName());
		System.out.print(visibleTexts(screen.getWindow().getDecorView()));
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog:");
			System.out.print(dialogText());
		}
	}
}
