/*
 * Starts one SchoolServer per JVM from a JSON data file on a free port, points the app at it
 * through the webAddr system property, and grants runtime permissions before each test. The shared
 * helpers act as a user would: they start the screens the app's intents name, fill forms, and tap
 * rows and dialog buttons. Waiting is done by polling, running the main looper until a condition
 * holds, because server replies arrive on background threads. Lookup helpers read texts from view
 * trees, dialogs, toasts and adapters. call, bytes and get query the server directly to check what
 * it stored.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.SchoolServer;

/**
 * Runs the app on its host: the backend stand-in in-process on 127.0.0.1 (Global.webAddr points at it),
 * the runtime permissions granted as a user would, and the main looper run while replies arrive; below, the
 * steps and look-ups the job tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * These accounts must exist in the server's data file with these passwords; tests that change
	 * them set them back.
	 */
	static final String TEACHER = "teacher", TEACHER_PWD = "teacher123";
	static final String PRINCIPAL = "principal", PRINCIPAL_PWD = "principal123";
	/** The data file's third account, a teacher of 小一班 (AccountJobsTest changes its password, name, sex and photo). */
	static final String ZHANG = "zhangmin", ZHANG_PWD = "zhangmin123";
	/**
	 * The field is static, so one server serves every subclass's tests in the JVM; port 0 lets the
	 * system choose a free port.
	 */
	static SchoolServer server = startServer(0);

	static SchoolServer startServer(int port) {
		try {
			SchoolServer s = SchoolServer.start(port, "stubs/backend/school-data.json");
			// The property is set while the class initializes, so the chosen port is in place
			// before any test starts an activity.
			System.setProperty("webAddr", "http://127.0.0.1:" + s.port() + "/");
			return s;
		} catch (Exception e) {
			// A startup failure becomes an unchecked exception, which fails class initialization
			// and with it every test.
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void grantPermissions() {
		// Granting these up front keeps flows that need the camera, phone state or storage from
		// stopping at a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Runs the main looper until the condition holds (replies come from background threads). */
	static void idleUntil(BooleanSupplier condition, long timeoutMs) {
		// The deadline is in nanoseconds; for example, 30000 ms becomes 30,000,000,000 ns.
		long end = System.nanoTime() + timeoutMs * 1000000L;
		while (true) {
			// Idling before each check means a condition already met once the pending work runs
			// returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				// The deadline is checked after the condition, so a condition met on the last pass
				// still counts.
				fail("timed out waiting on the app");
			}
			try {
				// The short sleep lets background threads post their replies before the next idle
				// pass.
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
		// The fired intent must name the expected class, so a wrong screen fails here rather than
		// later.
		assertEquals(target.getName(), intent.getComponent().getClassName());
		// Building the activity from the app's own intent keeps its extras, and setup() runs
		// create, start and resume.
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
		return login(user, password, false);
	}

	/** Starts the app from its launcher and logs in through the login form, auto-login ticked or not. */
	static IndexActivity login(String user, String password, boolean auto) {
		LoginActivity login = startToLogin();
		submitLogin(login, user, password, auto);
		return follow(login, IndexActivity.class);
	}

	/** The texts of the alert dialog the app shows last, once it is showing (wait dialogs aside). */
	static String dialogText() {
		// ProgressDialog is an AlertDialog too, so wait spinners are excluded; otherwise a
		// spinner's texts would be read.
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
		// Hidden or gone subtrees are skipped entirely, so their texts never count.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views add no line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Runs the looper and its frames until the condition holds, 30 s at most (lists lay their rows out in frames). */
	static void idleFramesUntil(BooleanSupplier condition) {
		idleUntil(() -> {
			// idleFor advances the clock 20 ms on each pass, so frame callbacks and delayed posts
			// run, which a plain idle does not do.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		}, 30000);
	}

	/** Waits until the screen shows the text. */
	static void waitForText(Activity a, String text) {
		idleFramesUntil(() -> visibleTexts(a.getWindow().getDecorView()).contains(text));
	}

	/** Waits until the alert dialog shown last is showing with the text (a wait spinner never has it). */
	static void waitForDialog(String text) {
		idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The match is on a substring, so a prefix such as 有新版本 matches the full update
			// message.
			return d != null && d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains(text);
		}, 30000);
	}

	/** Waits until the toast shown last has the text. */
	static void waitForToast(String text) {
		// Toasts need an exact match; when no toast has been shown the text is null and never
		// matches.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30000);
	}

	/** Taps a button (AlertDialog.BUTTON_...) of the alert dialog shown last. */
	static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog's buttons answer through the looper
	}

	/** Picks the date in the date dialog showing and confirms it. */
	static void pickDate(LocalDate date) {
		// DatePicker months are 0-based, hence getMonthValue() - 1; a date in March passes 2.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
	}

	/** Types the reason into the refusal dialog showing and saves it. */
	static void refuse(String reason) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.editTextReason)).setText(reason);
		// The refusal dialog saves through its own button1 view, not through an AlertDialog
		// button.
		d.findViewById(R.id.button1).performClick();
	}

	/** Opens the 我的 tab and returns its list. */
	static ListView myPage(IndexActivity index) {
		index.findViewById(R.id.nav_radio4).performClick();
		// The tab's list is created lazily, so the helper waits for it to appear.
		idleUntil(() -> index.findViewById(R.id.listview) != null, 30000);
		return (ListView) index.findViewById(R.id.listview);
	}

	/** Shows the 幼儿园 tab, taps one of its tiles and starts the screen it opens. */
	static <T extends Activity> T tile(IndexActivity index, int id, Class<T> target) {
		index.findViewById(R.id.nav_radio2).performClick();
		idleUntil(() -> index.findViewById(id) != null, 30000);
		index.findViewById(id).performClick();
		return follow(index, target);
	}

	/** The shown row of tab 0's menu with the title, once the menu shows it. */
	static View menuRow(IndexActivity index, String title) {
		ListView menu = (ListView) index.findViewById(R.id.lv_menu);
		// A one-element array lets the lambda hand the row it found back out.
		View[] row = new View[1];
		idleUntil(() -> {
			// Only rows currently laid out are searched; a row scrolled off screen is never found,
			// and the wait times out.
			for (int i = 0; i < menu.getChildCount(); i++) {
				if (title.equals(text(menu.getChildAt(i), R.id.tv_title_tuisongmenu))) {
					row[0] = menu.getChildAt(i);
					return true;
				}
			}
			return false;
		}, 30000);
		return row[0];
	}

	/** Taps the row of tab 0's menu with the title and starts the screen it opens. */
	static <T extends Activity> T open(IndexActivity index, String title, Class<T> target) {
		tapRow((ListView) index.findViewById(R.id.lv_menu), menuRow(index, title));
		return follow(index, target);
	}

	/** Starts a screen by its Intent (with the extras its code reads), as nothing the test reaches opens it. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass replaces whatever component the intent had, so the given screen always runs.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Hands a finished screen's result to the screen that started it, as the system would. */
	static void returnResult(Activity caller, Activity finished) {
		// A screen that has not finished fails here.
		assertTrue(finished.isFinishing());
		// The finished screen's starting intent tells the caller which request this result
		// answers.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown row (a child of the list) whose texts hold the text, or null. */
	static View shownRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (visibleTexts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps a shown row of the list as a finger does: the item click of its position. */
	static void tapRow(ListView list, View row) {
		int position = list.getPositionForView(row);
		// The item id comes from the adapter, as a real tap supplies it, unlike
		// AccountJobsTest.tap, which passes the position.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Taps the shown row whose texts hold the text. */
	static void tapRow(ListView list, String text) {
		tapRow(list, shownRow(list, text));
	}

	/** The adapter of a pull-to-refresh list, without its refresh rows. */
	static Adapter adapter(PullToRefreshListView ptr) {
		// The pull-to-refresh list wraps its data adapter for its loading rows; unwrapping it
		// means counts include data rows only.
		return ((HeaderViewListAdapter) ((ListView) ptr.findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter();
	}

	/** Scrolls the list to its top (down) or end, then a finger pulls it down (refresh) or up (next page). */
	static void pull(PullToRefreshListView ptr, boolean down) {
		ListView list = ptr.findViewById(android.R.id.list);
		// For a pull up, the selection goes to count - 2, and scrollListBy then pushes the list
		// the rest of the way to its end.
		list.setSelection(down ? 0 : list.getCount() - 2);
		// 100 ms of frames lets the new selection lay out before the scroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.scrollListBy(down ? 0 : 5000);
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Pulling down moves the finger from y 100 to 400, 300 pixels, then lifts it; pulling up
		// runs the reverse. Events 10 ms apart sharing one down time form a single gesture.
		float[] ys = down ? new float[] {100, 250, 400, 400} : new float[] {400, 250, 100, 100};
		for (int i = 0; i < 4; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The reply text of a request the server refuses with the message (for SchoolServer.breakAction). */
	static String refusal(String msg) {
		// Both the result/msg pair and the DcCode/DcMessage pair carry -1 and the message, so the
		// app sees a refusal whichever pair it reads.
		return "{\"result\":-1,\"msg\":\"" + msg + "\",\"DcCode\":-1,\"DcMessage\":\"" + msg + "\"}";
	}

	/** True while the list's refresh runs (it ignores new pulls till then). */
	static boolean refreshing(PullToRefreshListView ptr) {
		try {
			// The library's private flag is read by reflection; if the field is missing, the
			// helper throws IllegalStateException.
			Field f = PullToRefreshBase.class.getDeclaredField("mRefreshing");
			f.setAccessible(true);
			return f.getBoolean(ptr);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of the TextView (or EditText) with the id on the screen. */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the TextView (or EditText) with the id under the view. */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first view, depth first from v itself, that passes the test, or null. */
	static View find(View v, Predicate<View> test) {
		if (test.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view of the type, depth first from v itself, or null. */
	static <T extends View> T find(View v, Class<T> type) {
		return type.cast(find(v, type::isInstance));
	}

	/** A request to a stand-in address ending in a query, signed for the app's session as RequestParams signs; a body makes it a form POST. */
	static String call(String address, String body) {
		RequestParams p = new RequestParams();
		try {
			// Session comes from Global, and Time and Hash from a fresh RequestParams; they are
			// appended with "&", so the address must already end in a query.
			HttpURLConnection c = (HttpURLConnection) new URL(address + "&Session=" + Global.sessionId + "&Time=" + p.getTime()
					+ "&Hash=" + p.getHash()).openConnection();
			if (body != null) {
				// Enabling output turns the request into a POST carrying the form body.
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the response sends the request; an error status raises an IOException, which
			// is rethrown unchecked.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** What the stand-in serves at the URL (a page, a file). */
	static byte[] bytes(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The page the stand-in serves at the URL, as text. */
	static String get(String url) {
		return new String(bytes(url), StandardCharsets.UTF_8);
	}

	/** The push service hands the app's receiver a pass-through message {iType, cMsg}. */
	static void push(int iType, String cMsg) {
		// Building the message with Gson escapes cMsg correctly inside the JSON.
		JsonObject m = new JsonObject();
		m.addProperty("iType", iType);
		m.addProperty("cMsg", cMsg);
		pushRaw(m.toString());
	}

	/** The push service hands the app's receiver a pass-through message as it came. */
	static void pushRaw(String message) {
		Context app = RuntimeEnvironment.getApplication();
		// Naming the package keeps the broadcast to the app's own receivers; idling afterwards
		// lets the receiver run.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
		shadowOf(Looper.getMainLooper()).idle();
	}

}
