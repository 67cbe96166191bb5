/*
 * Drives the app's start-up screens under Robolectric against the backend in the inherited server
 * field, checking the screen, the latest dialog or toast, Global and the saved user table. Any
 * test that breaks the server undoes it in a finally block, because later tests share the same
 * server.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Starting, logging in, auto-login and leaving the app. */
public class StartJobsTest extends AppTest {

	@Test
	public void firstStartEndsOnTheLoginForm() {
		LoginActivity login = startToLogin();
		assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("忘记密码"));
		// The second start must still get through startToLogin with this reply. breakAction(null,
		// null) restores normal replies even when it throws.
		server.breakAction("login", "{\"result\":0,\"Session\":1}"); // a reply without its client URL
		try {
			startToLogin();
		} finally {
			server.breakAction(null, null);
		}
	}

	@Test
	public void refusedPermissionEndsInTheNeedPermissionDialog() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Robolectric only records the permission request, so the test reads back what was asked
		// for and answers it as denied.
		String[] asked = shadowOf(init).getLastRequestedPermission().requestedPermissions;
		init.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(dialogText().contains("开启相关权限"));
		assertEquals(init.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerEndsInTheRetryDialog() {
		// The port is kept so that the server restarted in the finally block listens where the app
		// sends its requests.
		int port = server.port();
		server.stop();
		try {
			Robolectric.buildActivity(InitActivity.class).setup();
			assertTrue(dialogText().contains("网络不给力"));
		} finally {
			server = startServer(port);
		}
	}

	@Test
	public void teacherLogsInToTheFiveTabs() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		assertEquals(5, ((RadioGroup) index.findViewById(R.id.rg_tab)).getChildCount());
		index.findViewById(R.id.nav_radio4).performClick();
		// After the click, the test idles for up to 5000 ms until the name is among the visible
		// texts.
		idleUntil(() -> visibleTexts(index.getWindow().getDecorView()).contains("王丽"), 5000);
		// teacherType is 2 for this account and 3 for PRINCIPAL in the next test.
		assertEquals(2, Global.teacherType);
		// without auto-login the saved account keeps no password
		assertEquals("", DatabaseUtils.stringForQuery(Global.myDBHelper.getReadableDatabase(), "select password from user", null));
	}

	@Test
	public void principalLogsInAsPrincipal() {
		login(PRINCIPAL, PRINCIPAL_PWD);
		assertEquals(3, Global.teacherType);
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() {
		LoginActivity login = startToLogin();
		submitLogin(login, TEACHER, "wrong", false);
		assertTrue(dialogText().contains("用户名密码验证失败，请重新输入！"));
		// Each failure dialog is dismissed so the next attempt starts with none open. An empty
		// name must give the same message as a wrong password.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		submitLogin(login, "", TEACHER_PWD, false);
		assertTrue(dialogText().contains("用户名密码验证失败，请重新输入！"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		server.breakAction("login", null); // no network: the failure is shown and the form is free again
		try {
			submitLogin(login, TEACHER, TEACHER_PWD, false);
			assertTrue(dialogText().contains("通信失败"));
			assertFalse(login.dialog.isShowing());
		} finally {
			server.breakAction(null, null);
		}
	}

	@Test
	public void autoLoginSkipsTheForm() {
		login(TEACHER, TEACHER_PWD, true);
		InitActivity again = Robolectric.buildActivity(InitActivity.class).setup().get();
		// follow must reach IndexActivity straight from the new start, with no login form in
		// between.
		follow(again, IndexActivity.class);
	}

	@Test
	public void expiredSessionAndSavedNameRules() {
		// A session the server no longer knows: the notice list gets -102 and the app logs in again unseen.
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		String old = Global.sessionId;
		int port = server.port();
		// A server restarted on the same port holds none of the old sessions.
		server.stop();
		server = startServer(port);
		open(index, "公告通知", GonggaoTongzhiActivity.class);
		// The test idles for up to 30000 ms for Global.sessionId to change. This first opening
		// only shows the network toast.
		idleUntil(() -> !Global.sessionId.equals(old), 30000);
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		// Opened again with the new session, the list must hold more than two rows.
		GonggaoTongzhiActivity list = open(index, "公告通知", GonggaoTongzhiActivity.class);
		idleUntil(() -> ((ListView) list.findViewById(android.R.id.list)).getCount() > 2, 30000);
		// Without auto-login the next start stops on the form, with the saved login name filled in.
		LoginActivity again = startToLogin();
		assertEquals(TEACHER, text(again, R.id.editTextUserId));
	}

	@Test
	public void backTwiceLeavesTheIndex() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(index.isFinishing());
		// The private mReceivers map is read by reflection so the test can check that
		// broadcastReceiver is registered until onDestroy.
		Map<?, ?> local = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(index), "mReceivers");
		Object receiver = ReflectionHelpers.getField(index, "broadcastReceiver");
		assertTrue(local.containsKey(receiver));
		// Under Robolectric, finishing does not run onDestroy, so it is called by hand before the
		// same map is checked again.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(index);
		assertFalse(local.containsKey(receiver));
	}
}
