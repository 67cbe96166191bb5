/*
 * Drives the app under Robolectric through its home screens: the dashboard of tab 0 with its
 * per-row badges, the IM conversation list and ChatActivity, the address book TongxunluActivity,
 * the contact picker CommuUserSelectedActivity and CommuFragment. Each test logs in through
 * AppTest's login and acts on real views. It then waits with idleUntil until pushes, injected IM
 * messages and server loads reach the screen. The static helpers find the dashboard, read its
 * titles and badges, and find rows by their visible text, so assertions check what a user would
 * see. Texts carrying System.nanoTime keep a test from matching a row another test left in a list.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnevo.teacher.fragment.CommuFragment;
import com.evnevo.teacher.im.ui.ChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 最新消息 dashboard, the conversation list and chat, the address book and the contact picker. */
public class HomeChatJobsTest extends AppTest {

	/** The dashboard of tab 0 once it shows its rows. */
	private static ListView dashboard(IndexActivity index, int rows) {
		// The wait is for exactly this many children, so callers can index rows 0 to rows-1: 5 for
		// a teacher, 8 for the principal.
		ListView menu = (ListView) index.findViewById(R.id.lv_menu);
		idleUntil(() -> menu.getChildCount() == rows, 10000);
		return menu;
	}

	private static String titles(ListView menu) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Each title is followed by a space and the trim drops the last one, so five rows
			// compare against one string such as "A B C D E".
			sb.append(text(menu.getChildAt(i), R.id.tv_title_tuisongmenu)).append(' ');
		}
		return sb.toString().trim();
	}

	/** The badge of a dashboard row: its count, 0 while hidden. */
	private static int badge(ListView menu, int row) {
		TextView count = (TextView) menu.getChildAt(row).findViewById(R.id.tv_count_dian);
		// A hidden badge counts as 0, so a row with no unread items and a reset row read the same;
		// a shown badge must hold an integer or parseInt fails the test.
		return count.getVisibility() == View.VISIBLE ? Integer.parseInt(count.getText().toString()) : 0;
	}

	/** The first shown row whose texts hold the text, once there is one. */
	private static View awaitRow(ListView list, String text) {
		// The lambda only waits, so shownRow is asked again for the row that satisfied it.
		idleUntil(() -> shownRow(list, text) != null, 10000);
		return shownRow(list, text);
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
		// A text that is only blanks is refused with a toast instead of being sent, as
		// chatFromTheConversationList checks.
		chat.findViewById(R.id.btn_chat_send).performClick();
	}

	/** Taps 校园通讯录 on the teacher's dashboard; the address book once it lists its users. */
	private static TongxunluActivity openAddressBook(IndexActivity index) {
		// The dashboard must have its 5 rows before open can tap one by its title.
		dashboard(index, 5);
		TongxunluActivity screen = open(index, "校园通讯录", TongxunluActivity.class);
		// The list is taken as loaded once "李红" is among its texts.
		idleUntil(() -> visibleTexts(screen.findViewById(R.id.lv_xytxl)).contains("李红"), 10000);
		return screen;
	}

	@Test
	public void noticePushRaisesItsRowAndOpeningTheNoticesResetsIt() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		ListView menu = dashboard(index, 5);
		assertEquals("校园通讯录 幼儿申请待审批 老师注意事项 公告通知 晨检信息", titles(menu));
		int before = badge(menu, 3);
		// A push of type 1 whose JSON has no "rows" must leave the badge unchanged.
		push(1, "{}");
		assertEquals(before, badge(menu, 3));

		String title = "运动会通知" + System.nanoTime();
		push(1, "{\"rows\":[{\"cTitle\":\"" + title + "\",\"cIssuer\":\"李红\"}]}");
		// One pushed row puts its cTitle into row 3 and raises that badge by exactly one, e.g.
		// from 2 to 3.
		idleUntil(() -> visibleTexts(menu.getChildAt(3)).contains(title), 10000);
		assertEquals(before + 1, badge(menu, 3));
		open(index, "公告通知", GonggaoTongzhiActivity.class);
		// Opening GonggaoTongzhiActivity is enough to bring row 3's badge back to 0, which badge
		// reports for a hidden count.
		idleUntil(() -> badge(menu, 3) == 0, 10000);
	}

	@Test
	public void dashboardRowsFollowTheRoleForEveryUser() {
		// This first login fills the dashboard for TEACHER, so the next logins check that the rows
		// are rebuilt for each user rather than kept.
		dashboard(login(TEACHER, TEACHER_PWD), 5);
		// Another teacher on the same device; the child-leave row is her second.
		ListView rows = dashboard(login(ZHANG, ZHANG_PWD), 5);
		// The row is shown as cUserChiName and cTypeDesc joined by a colon, "赵一鸣:事假".
		push(70, "{\"rows\":[{\"cUserChiName\":\"赵一鸣\",\"cTypeDesc\":\"事假\",\"cDate\":\"2024-05-07\"}]}");
		idleUntil(() -> visibleTexts(rows.getChildAt(1)).contains("赵一鸣:事假"), 10000);
		assertTrue(badge(rows, 1) > 0);

		// The principal's eight rows (PushJobsTest pushes to them).
		ListView menu = dashboard(login(PRINCIPAL, PRINCIPAL_PWD), 8);
		assertEquals("校园通讯录 学习分享待审批 公告通知待审批 教师申请待审批 幼儿申请待审批 老师注意事项 公告通知 晨检信息", titles(menu));
	}

	@Test
	public void chatFromTheConversationList() {
		Global.getIMFriendsInfo().clear(); // a new process: no chat opened from the address book yet
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		String n = "" + System.nanoTime();
		// The message carries the nanoTime text, so the row found below is the one for this
		// message alone.
		TIMManager.getInstance().injectTextMessage("301", TIMConversationType.C2C, "101", "要带水彩笔吗" + n);
		ListView list = (ListView) index.findViewById(R.id.list);
		idleUntil(() -> "刘强".equals(text(awaitRow(list, "要带水彩笔吗" + n), R.id.name)), 10000); // not its IM id 301
		// The row is found again after the wait because the list may have rebuilt its views; one
		// injected message gives an unread count of "1".
		View first = awaitRow(list, "要带水彩笔吗" + n);
		assertEquals("1", text(first, R.id.unread_num));
		tapRow(list, awaitRow(list, "要带水彩笔吗" + n));
		ChatActivity chat = follow(index, ChatActivity.class);
		assertEquals("刘强", text(chat, R.id.tv_chat_title));
		View messages = chat.findViewById(R.id.lv_chat);
		// The message list labels the sender by name followed by two spaces.
		assertTrue(visibleTexts(messages).contains("刘强  "));
		assertTrue(visibleTexts(messages).contains("要带水彩笔吗" + n));

		send(chat, "  ");
		// The blank text produces only this toast; nothing is added to the message list.
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		send(chat, "要带" + n);
		idleUntil(() -> visibleTexts(messages).contains("要带" + n), 10000);
		// A reply injected while the chat is open must appear in the open message list without
		// leaving it.
		TIMManager.getInstance().injectTextMessage("301", TIMConversationType.C2C, "101", "好的谢谢" + n);
		idleUntil(() -> visibleTexts(messages).contains("好的谢谢" + n), 10000);

		chat.findViewById(R.id.tv_chat_back).performClick();
		View last = awaitRow(list, "好的谢谢" + n);
		// The row now shows the latest message, and its unread count is hidden because the
		// messages were seen in the chat.
		assertTrue(last.findViewById(R.id.unread_num).getVisibility() != View.VISIBLE);
	}

	@Test
	public void longPressDeletesAConversation() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		String text = "请假一天" + System.nanoTime();
		TIMManager.getInstance().injectTextMessage("302", TIMConversationType.C2C, "101", text);
		ListView list = (ListView) index.findViewById(R.id.list);
		awaitRow(list, text).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The long-press menu is the latest AlertDialog, and its first item must be 删除.
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		idleUntil(() -> !visibleTexts(list).contains(text), 10000);
		// The check goes to TIMManager's own list, so the conversation with peer 302 must be
		// removed in the IM layer and not only hidden from the view.
		for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
			assertFalse(c.getPeer().equals("302"));
		}
	}

	@Test
	public void friendAndGroupRequestRowsShowTheNewestRequest() {
		String n = "" + System.nanoTime();
		TIMManager.getInstance().addFriendFutureItem(new TIMFriendFutureItem("303", "我是陈思琪爸爸" + n));
		TIMManager.getInstance().addGroupPendencyItem(new TIMGroupPendencyItem("class11", "304", "申请入群" + n));
		// The expected texts join the requester id, a fixed phrase and the request message; the
		// group row also names the group, class11.
		String friend = "303 请求添加好友：我是陈思琪爸爸" + n, group = "304 申请加入群 class11：申请入群" + n;
		ListView list = (ListView) login(TEACHER, TEACHER_PWD).findViewById(R.id.list);
		// The request rows are titled 新朋友 and 群管理 and show the newest request; tapping one shows
		// the same text as a toast.
		assertTrue(visibleTexts(awaitRow(list, friend)).startsWith("新朋友"));
		tapRow(list, awaitRow(list, friend));
		assertEquals(friend, ShadowToast.getTextOfLatestToast());
		assertTrue(visibleTexts(awaitRow(list, group)).startsWith("群管理"));
		tapRow(list, awaitRow(list, group));
		assertEquals(group, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addressBookListsTheGroupsWithPhotos() {
		ExpandableListView book = (ExpandableListView) openAddressBook(login(TEACHER, TEACHER_PWD)).findViewById(R.id.lv_xytxl);
		String shown = visibleTexts(book);
		// The teachers' group comes first, expanded with 王丽 and 李红, and the collapsed group 大一班家长
		// is last.
		assertTrue(shown.startsWith("老师\n王丽\n李红\n") && shown.endsWith("\n大一班家长\n"));
		ImageView photo = (ImageView) book.findViewById(102);
		// Looks up the view with id 102 in the list and waits until its bitmap is 72 pixels wide.
		idleUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 72, 10000);
		// Tapping the group header expands it.
		tapRow(book, awaitRow(book, "大一班家长"));
		book.setSelectedGroup(book.getExpandableListAdapter().getGroupCount() - 1); // scrolled up to it, as a finger would
		idleUntil(() -> visibleTexts(book).contains("大一班家长\n刘强\n张丽\n陈刚\n王芳\n"), 10000);
		// The expanded group lists only its own parents, so 孙伟 must not be among them.
		assertFalse(visibleTexts(book).contains("孙伟"));
	}

	@Test
	public void tappingAUserInTheAddressBookOpensAChatWithThem() {
		TongxunluActivity book = openAddressBook(login(TEACHER, TEACHER_PWD));
		ExpandableListView contacts = (ExpandableListView) book.findViewById(R.id.lv_xytxl);
		tapRow(contacts, awaitRow(contacts, "李红"));
		ChatActivity chat = follow(book, ChatActivity.class);
		assertEquals("李红", text(chat, R.id.tv_chat_title));
		String text = "园长您好" + System.nanoTime();
		send(chat, text);
		// The sent text must first show in the open chat before the delivery is checked.
		idleUntil(() -> visibleTexts(chat.findViewById(R.id.lv_chat)).contains(text), 10000);
		// The IM stand-in delivered it to the principal (user 102).
		TIMManager.getInstance().login("102", null);
		// Logged in as 102, the newest message of the C2C conversation with 101 is the one just
		// sent; seen from that side it is not the user's own, so isSelf is false.
		TIMMessage got = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "101").getMessages(1).get(0);
		assertEquals(text, got.getText());
		assertFalse(got.isSelf());
	}

	@Test
	public void contactPickerListsAndTicksContacts() {
		login(TEACHER, TEACHER_PWD);
		// The picker is built directly, without being opened from another screen, after login has
		// set the session.
		CommuUserSelectedActivity picker = Robolectric.buildActivity(CommuUserSelectedActivity.class).setup().get();
		ExpandableListView users = picker.elUser;
		idleUntil(() -> visibleTexts(users).contains("李红"), 10000);
		picker.btnRight.performClick();
		// Tapping the right button with nothing ticked shows a dialog instead of going on.
		assertTrue(dialogText().contains("请选择联系人!"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		CheckBox teachers = (CheckBox) users.getChildAt(0).findViewById(R.id.g_cb);
		// Ticking the teachers' group box ticks every child in it, which the wait on 李红 shows.
		teachers.performClick();
		idleUntil(() -> ((CheckBox) awaitRow(users, "李红").findViewById(R.id.c_cb)).isChecked(), 5000);
		awaitRow(users, "李红").findViewById(R.id.c_cb).performClick();
		// Unticking one child unticks the group box, while the other child, 王丽, stays ticked.
		idleUntil(() -> !((CheckBox) users.getChildAt(0).findViewById(R.id.g_cb)).isChecked(), 5000);
		assertTrue(((CheckBox) awaitRow(users, "王丽").findViewById(R.id.c_cb)).isChecked());
		// The picker's checks map then holds both true and false entries.
		assertTrue(picker.checks.containsValue(true) && picker.checks.containsValue(false));
	}

	@Test
	public void contactsTabStartsOnAllContactsWithoutRecentOnesAndReloadsThemOnABroadcast() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		// Nothing adds CommuFragment: it is added to the index, as a host would add it.
		CommuFragment contacts = new CommuFragment();
		// commitNow attaches the fragment at once, so its views exist for the next line.
		index.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
		assertTrue(((RadioButton) index.findViewById(R.id.radioCommu1)).isChecked());
		index.sendBroadcast(new Intent("android.intent.action.CF_RECEIVER"));
		// Idling the main looper delivers the broadcast before the recent list is read; after the
		// reload it has no rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, contacts.listViewRecent.getAdapter().getCount());
	}
}
