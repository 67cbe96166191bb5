/*
 * Drives the logged-in app with pushes that the test server sends, then checks the status-bar
 * notification, the home dashboard rows and the tab a tap opens. Each test logs in, sends a push
 * whose cMsg carries JSON rows, then idles the main looper past the three-second merge window
 * before it reads the notification of that kind from the NotificationManager shadow. The shared
 * Global push fields are reset before every test, so a queue or open window left by an earlier
 * test cannot merge into this one. The last two tests stop the server or fake connectivity
 * broadcasts, and check the offline path through Global.status.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Receiving pushes, opening the app from a notification, offline use and the connectivity state. */
public class PushJobsTest extends AppTest {

	/**
	 * Runs before each test. If it did not, a channel id left over from an earlier login could
	 * satisfy the wait in the badge test before this login had bound its own.
	 */
	@Before
	public void newProcessPushState() {
		// A new process has no merge window open and no queued pushes (other tests push too).
		Global.isPushTimerRun = false;
		Global.pushChannelId = null;
		Global.pushDataList = null;
		Global.pickupPushDataList = null;
		Global.chatPushDataList = null;
		Global.shareStudyPushDataList = null;
		Global.eduPushDataList = null;
	}

	@Test
	public void pushMessagesRaiseBadgesAndOneNotificationPerKind() {
		IndexActivity index = login(PRINCIPAL, PRINCIPAL_PWD);
		int me = Integer.parseInt(Global.userLoginInfo.getUserId());
		// Waits until the app has a push channel and the server lists that channel among this
		// user's bindings, so the pushes below are sent only after the binding exists.
		idleUntil(() -> Global.pushChannelId != null && boundChannels(me).contains(Global.pushChannelId), 30000);
		// A body that is not JSON must post no notice notification.
		pushRaw("不是JSON");
		assertNull(notification(1));
		// Kind 20 with an empty rows array still posts notification 3, which reports zero unread
		// messages.
		pushRows(20, ""); // a chat push with no rows
		assertEquals("您有0条未读聊天信息", notification(3).tickerText.toString());
		// iType, cMsg rows, notification id, its text, home row, row content, row count
		String[][] kinds = {
				{"1", "{'iNoticeID':901,'cTitle':'春游通知','cIssuer':'园长'}", "1", "您有2条未读公告通知", "公告通知", "春游通知", "2"},
				{"11", "{'iUserID':21,'cUserChiName':'小明','cTime':800,'iType':11}", "2", "您有1条未读刷卡信息"},
				{"20", "{'iSenderID':12,'cUserChiName':'李老师','cMessage':'明天见','iType':0}", "3", "李老师:明天见"},
				{"30", "{'iSharedID':5,'cTeacherChiName':'李老师','cContent':'画画'}", "4", "您有1条未读分享学习"},
				{"40", "{'iParentingID':7,'cTitle':'早睡早起'}", "5", "您有1条未读育儿大全"},
				{"50", "", "6", "菜谱信息已更新"},
				{"60", "", "8", "课程信息已更新"},
				{"6", "{'iNoticeID':902,'cTitle':'运动会','cIssuer':'李老师'}", "9", "公告通知审批提醒", "公告通知待审批", "运动会", "1"},
				{"31", "{'iSharedID':6,'cTeacherChiName':'李老师','cContent':'手工'}", "10", "分享学习审批提醒", "学习分享待审批", "手工", "1"},
				{"41", "", "11", "育儿大全审批提醒"},
				{"70", "{'cUserChiName':'小明','cTypeDesc':'病假','cDate':'2024-05-06'}", "14", "学生请假申请审批提醒", "幼儿申请待审批", "小明:病假", "1"},
				{"71", "{'cUserChiName':'李老师','cTypeDesc':'事假','cDate':'2024-05-07'}", "13", "教师请假申请审批提醒", "教师申请待审批", "李老师:事假", "1"}};
		// This notice and the first notice of the loop fall in one window. That is why the first
		// table row expects 2 in both its ticker and its dashboard count, while every later row
		// expects 1.
		pushRows(1, kinds[0][1]); // two notices within 3 s make one notification
		// Notification ids do not follow the kinds (50 gives 6, 60 gives 8, 71 gives 13), so each
		// row carries its own id. Only rows with more than four entries also check a dashboard
		// row.
		for (String[] k : kinds) {
			pushRows(Integer.parseInt(k[0]), k[1]);
			Notification shown = notification(Integer.parseInt(k[2]));
			assertEquals(k[3], shown.tickerText.toString());
			// Title and text are joined with a colon, so one string checks the fixed title prefix
			// and also checks that the text repeats the ticker.
			assertEquals("海豚贝贝:" + k[3], shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ":"
					+ shown.extras.getCharSequence(Notification.EXTRA_TEXT));
			if (k.length > 4) {
				View row = menuRow(index, k[4]);
				assertEquals(k[5], text(row, R.id.tv_content_tuisongmenu));
				assertEquals(k[6], text(row, R.id.tv_count_dian));
			}
		}
	}

	@Test
	public void notificationTapLogsInWhenNeededAndOpensTheKindsTab() throws Exception {
		IndexActivity index = login(TEACHER, TEACHER_PWD, true);
		pushRows(11, "{'iUserID':21,'cUserChiName':'小明','cTime':800,'iType':11}");
		// The same PendingIntent is kept and sent twice: once while the session lives, and again
		// after Global.userLogin is cleared.
		PendingIntent contentIntent = notification(2).contentIntent;
		JumpToActivity jump = tap(contentIntent);
		// IndexActivity is singleTask: the system hands the Intent to the running one (Robolectric applies no launch modes).
		idleUntil(() -> shadowOf(jump).peekNextStartedActivity() != null, 30000);
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(index, shadowOf(jump).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		// The kind-11 notification leaves the fragment at position 1 visible on the running
		// IndexActivity.
		assertTrue(index.fragments.get(1).isVisible());
		pushRows(1, "{'iNoticeID':904,'cTitle':'开放日','cIssuer':'园长'}"); // the dashboard still takes the next notice
		idleUntil(() -> "开放日".equals(text(menuRow(index, "公告通知"), R.id.tv_content_tuisongmenu)), 30000);
		Global.userLogin = 0; // the process has ended since
		// Sending the kept PendingIntent again now goes through a fresh login, and follow yields
		// the IndexActivity that login starts.
		IndexActivity again = follow(tap(contentIntent), IndexActivity.class);
		// The jump restored the logged-in flag by itself.
		assertEquals(1, Global.userLogin);
		assertTrue(again.fragments.get(1).isVisible());
		idleUntil(() -> visibleTexts(again.getWindow().getDecorView()).contains("王丽"), 30000); // her shares, by the new session
	}

	@Test
	public void unreachableServerOffersOfflineUse() throws Exception {
		login(TEACHER, TEACHER_PWD, true);
		pushRows(1, "{'iNoticeID':903,'cTitle':'停电','cIssuer':'园长'}");
		PendingIntent contentIntent = notification(1).contentIntent;
		// Cleared so that the tap must log in again, which needs the server that is stopped next.
		Global.userLogin = 0;
		// The port is kept so the finally block can start the server on the same address for later
		// tests.
		int port = server.port();
		server.stop();
		try {
			JumpToActivity jump = tap(contentIntent);
			assertTrue(dialogText().contains("在离线模式下使用？"));
			// After the negative button the app shows a dialog again. The test waits for it, then
			// accepts offline use with the positive button.
			clickDialog(DialogInterface.BUTTON_NEGATIVE);
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			IndexActivity index = follow(jump, IndexActivity.class);
			// Accepting sets the client status to offline and still opens the home screen,
			// including its latest-messages heading.
			assertEquals(Global.ClientStatus.csOffline, Global.status);
			assertTrue(visibleTexts(index.getWindow().getDecorView()).contains("最新消息"));
		} finally {
			server = startServer(port);
		}
	}

	@Test
	public void connectivityBroadcastSwitchesOfflineTips() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		EduActivity edu = tile(index, R.id.layout_DQ_YEY, EduActivity.class);
		ListView list = edu.findViewById(R.id.ptr_education).findViewById(android.R.id.list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 30000);
		// Both networks are down while a mobile radio exists, so the app must switch to offline.
		connectivity(false, false);
		assertEquals(Global.ClientStatus.csOffline, Global.status);
		list.performItemClick(null, 1, 0);
		// While offline, tapping a list item only shows Global.offlineTips as a toast and opens
		// nothing.
		assertEquals(Global.offlineTips, ShadowToast.getTextOfLatestToast());
		// Mobile data coming up brings the client back, so the same tap now starts the detail
		// screen.
		connectivity(false, true);
		list.performItemClick(null, 1, 0);
		follow(edu, EduDetailActivity.class);
		connectivity(true, null);
		connectivity(false, null); // a device without a mobile radio loses its wifi
		assertEquals(Global.ClientStatus.csOffline, Global.status);
	}

	/** A push of the kind whose cMsg holds these rows (JSON objects written with ' for "). */
	private static void pushRows(int iType, String rows) {
		// Single quotes become double quotes after wrapping, so rows must hold no literal
		// apostrophe. An empty rows string yields {"rows":[]}.
		push(iType, ("{'rows':[" + rows + "]}").replace('\'', '"'));
	}

	/** The status-bar notification of the kind once the 3 s merge window has passed (null if none). */
	private static Notification notification(int kind) {
		// Moves the main looper's clock on by 3 s so any pending merge timer fires. Every call
		// therefore advances time, even when no push is waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Context app = RuntimeEnvironment.getApplication();
		// getNotification gives null when nothing was posted under that id, and the non-JSON check
		// relies on this.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(kind);
	}

	/** Taps the notification: the system starts what its PendingIntent holds. */
	private static JumpToActivity tap(PendingIntent contentIntent) throws Exception {
		// send only records the start on the application shadow. The recorded Intent is copied
		// into a built and set-up JumpToActivity so that its own start-up logic runs.
		contentIntent.send();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JumpToActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(JumpToActivity.class, new Intent(started)).setup().get();
	}

	/** The channels the backend stand-in keeps for the user (no action reads them back). */
	private static List<String> boundChannels(int userId) {
		// Reads the server's private data object by reflection and synchronizes on it, so the read
		// does not overlap writers that lock the same object.
		Object data = ReflectionHelpers.getField(server, "data");
		List<String> channels = new ArrayList<String>();
		synchronized (data) {
			for (Object b : (List<?>) ReflectionHelpers.getField(data, "pushBindings")) {
				// The cast to Integer unboxes before ==, so ids compare by value.
				if ((Integer) ReflectionHelpers.getField(b, "userId") == userId) {
					channels.add(ReflectionHelpers.getField(b, "channelId"));
				}
			}
		}
		return channels;
	}

	/** Sets the device's networks (mobile null: no mobile radio) and sends the connectivity broadcast, as the system does. */
	private static void connectivity(boolean wifi, Boolean mobile) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo w = network(ConnectivityManager.TYPE_WIFI, wifi);
		NetworkInfo m = mobile == null ? null : network(ConnectivityManager.TYPE_MOBILE, mobile);
		// The active network is wifi when wifi is up, else mobile when it exists and is up, else
		// none. So connectivity(false, null) and connectivity(false, false) both leave no active
		// network.
		shadowOf(cm).setActiveNetworkInfo(wifi ? w : m != null && mobile ? m : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		// A null mobile clears the TYPE_MOBILE entry, which is how a device without a mobile radio
		// is modelled.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
		// Idling after the broadcast makes the app's receiver run before this returns, so callers
		// can assert Global.status at once.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkInfo network(int type, boolean up) {
		// Both the detailed and the coarse state follow up. Subtype is 0 and the network is marked
		// available.
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
