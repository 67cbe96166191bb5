package com.evnevo.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import backend.SchoolServer;

/**
 * Runs the app on its host: the backend stand-in in-process on 127.0.0.1 (Global.webAddr points at it),
 * the runtime permissions granted as a user would, and the main looper run while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String TEACHER = "teacher", TEACHER_PWD = "teacher123";
	static final String PRINCIPAL = "principal", PRINCIPAL_PWD = "principal123";
	static SchoolServer server = startServer(0);

	static SchoolServer startServer(int port) {
		try {
			SchoolServer s = SchoolServer.start(port, "stubs/backend/school-data.json");
			System.setProperty("webAddr", "http://127.0.0.1:" + s.port() + "/");
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Runs the main looper until the condition holds (replies come from background threads). */
	static void idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.nanoTime() + timeoutMs * 1000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("timed out waiting on the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the activity to start another screen, then starts that screen as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> target) {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 30000);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(target, intent).setup().get();
	}

	/** The launcher's path to the login form: InitActivity's startup ends on LoginActivity. */
	static LoginActivity startToLogin() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		return follow(init, LoginActivity.class);
	}

	/** Types the account into the login form and taps 登录. */
	static void submitLogin(LoginActivity login, String user, String password, boolean auto) {
		((EditText) login.findViewById(R.id.editTextUserId)).setText(user);
		((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(auto);
		login.findViewById(R.id.buttonInfo).performClick();
	}

	/** Starts the app from its launcher and logs in through the login form. */
	static IndexActivity login(String user, String password) {
		LoginActivity login = startToLogin();
		submitLogin(login, user, password, false);
		return follow(login, IndexActivity.class);
	}

	/** The texts of the alert dialog the app shows last, once it is showing (wait dialogs aside). */
	static String dialogText() {
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 30000);
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		StringBuilder sb = new StringBuilder();
		texts(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** The texts of the visible views under the given one, one a line. */
	static String visibleTexts(View root) {
		StringBuilder sb = new StringBuilder();
		texts(root, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static <T> T notNull(T value) {
		assertNotNull(value);
		return value;
	}
}
