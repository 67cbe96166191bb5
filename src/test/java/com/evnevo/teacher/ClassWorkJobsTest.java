/*
 * Robolectric tests drive the kindergarten-tab screens of the teacher app (live rooms, ratings,
 * health report, roll call, registration, parent and child records, daily overview) against a
 * local server. Each test logs in, opens a screen by its tile or its Intent, and lets the main
 * looper run until a text, toast or dialog appears. It then asserts on the views or asks the
 * server directly through call() or get(). server.breakAction(action, reply) makes one action fail
 * or answer with the given reply, and breakAction(null, null) in a finally block restores it, so a
 * failure never carries into later steps. Global fields set by login and the static
 * HealthReportFragment.webview are the state shared between steps.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSChildInfoResult;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnevo.teacher.alilive.AliLiveActivity;
import com.evnevo.teacher.alilive.LiveListActivity;
import com.evnevo.teacher.fragment.HealthReportFragment;
import com.evnevo.teacher.fragment.ManageFragment;

/** The 幼儿园 tab (live, ratings, health, roll call); screens nothing opens. */
public class ClassWorkJobsTest extends AppTest {

	@Test
	public void liveRoomPlaysOrShowsTheRefusal() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		LiveListActivity live = tile(index, R.id.layout_bbzx, LiveListActivity.class);
		waitForText(live, "大一班午睡室");
		ListView list = (ListView) live.findViewById(android.R.id.list);
		// The first room is refused with a toast and starts nothing; only the second tap should
		// leave a started activity to poll for.
		tapRow(list, "大一班午睡室");
		waitForToast("该直播间已关闭");
		tapRow(list, "大一班教室");
		// The room lookup completes asynchronously, so the test polls with a bounded wait instead
		// of checking right after the tap.
		idleUntil(() -> shadowOf(live).peekNextStartedActivity() != null, 30000);
		// Robolectric only records the Intent a screen starts, so it is replayed into a new
		// controller; setup() runs create, start and resume.
		ActivityController<AliLiveActivity> playing = Robolectric.buildActivity(AliLiveActivity.class, shadowOf(live).getNextStartedActivity()).setup();
		AliLiveActivity player = playing.get();
		// The expected URL is Global.webAddr plus the room path, so changing the server address
		// changes only that prefix.
		assertEquals(Global.webAddr + "live/room1.flv", player.getIntent().getStringExtra("url"));
		// The player's dialog must close before the lifecycle is driven, so the events checked
		// next come from pause and restart rather than from startup.
		idleUntil(() -> !player.dialog.isShowing(), 30000);
		playing.pause().stop(); // the app goes to the background: the stream pauses, and plays on when it comes back
		// Only the most recent log entry is read, so the order of the steps matters: after stop
		// the last event must be the pause, and after resume it must be the play.
		assertEquals("pause", lastPlayerEvent());
		playing.restart().resume();
		assertEquals("play", lastPlayerEvent());

		// A refresh the server refuses keeps the rows shown, and a tap still opens the room tapped.
		server.breakAction("GetList", "{\"DcCode\":-1,\"DcMessage\":\"x\"}");
		// The refusal is undone in finally, so a failed wait cannot leave GetList broken for the
		// tap below or for other tests.
		try {
			pull((PullToRefreshListView) live.findViewById(R.id.ptr_info), true);
			waitForToast("网络不给力");
		} finally {
			server.breakAction(null, null);
		}
		tapRow(list, "大一班教室");
		// follow takes the next started activity as the given class, so this checks the Intent
		// sent by the second tap, not the one opened earlier.
		assertEquals(Global.webAddr + "live/room1.flv", follow(live, AliLiveActivity.class).getIntent().getStringExtra("url"));
	}

	/** The last play-state change the stand-in player logged. */
	private static String lastPlayerEvent() {
		// Entries come back in the order they were logged. An empty list makes get(-1) throw, so
		// callers need at least one logged event.
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AliVcMediaPlayer");
		return events.get(events.size() - 1).msg;
	}

	/** The 教师评分 list of the teacher's class, moved a week by ◀ or ▶ (0: this week). */
	private static TCStudentActivity ratingList(int weekButton) {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		TCStudentActivity list = tile(index, R.id.layout_jspf, TCStudentActivity.class);
		waitForText(list, "赵一鸣");
		// weekButton is a view id, and 0 means no week move.
		if (weekButton != 0) {
			list.findViewById(weekButton).performClick();
			// Precondition: the week click must show an alert dialog; if none was ever shown,
			// getLatestAlertDialog returns null and this throws.
			idleFramesUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
		return list;
	}

	/** Taps 点评 / 已点评 of a child's row and waits for the evaluation form. */
	private static TeacherCommentActivity openForm(TCStudentActivity list, String child) {
		// shownRow finds the visible row holding the child's name, and its btnComment opens the
		// form.
		shownRow((ListView) list.findViewById(R.id.listViewStudent), child).findViewById(R.id.btnComment).performClick();
		TeacherCommentActivity form = follow(list, TeacherCommentActivity.class);
		waitForText(form, "老师的话");
		return form;
	}

	/** The first view of a type under a row of the evaluation form (the adapter renumbers their ids). */
	private static <T extends View> T in(TeacherCommentActivity form, int item, Class<T> type) {
		// This is a breadth-first search, so the row view itself is checked first and a shallower
		// match wins over a deeper one.
		ArrayDeque<View> todo = new ArrayDeque<View>();
		// getChildAt counts visible children, not adapter positions. An item that is off screen
		// gives null, and ArrayDeque rejects null with an exception.
		todo.add(((ListView) form.findViewById(R.id.lvTC)).getChildAt(item));
		while (!todo.isEmpty()) {
			View v = todo.poll();
			if (type.isInstance(v)) {
				return type.cast(v);
			}
			// The instanceof test in the loop condition makes leaf views add nothing.
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				todo.add(((ViewGroup) v).getChildAt(i));
			}
		}
		// The search throws instead of returning null, so a missing view fails with the item
		// number in the message.
		throw new AssertionError("no " + type.getSimpleName() + " in item " + item);
	}

	private static String day(int days) {
		// LocalDate.toString gives ISO yyyy-MM-dd; day(-7) is the date one week before today and
		// day(7) the date one week after.
		return LocalDate.now().plusDays(days).toString();
	}

	@Test
	public void ratingListShowsWhoIsRatedThatDay() throws Exception {
		// User 202 is saved as rated one week back, before the list opens. The list moved back a
		// week must then show that row as rated, while other rows stay unrated.
		String json = "{\"UserID\":202,\"CommentDate\":\"" + day(-7) + "\",\"ServerID\":0,\"Comments\":[{\"ID\":3,\"Score\":5}]}";
		// The JSON is URL-encoded as UTF-8 because it travels as a query parameter; the reply must
		// carry "result":0.
		assertTrue(call(Global.serverAddr + "action=SaveStudentComment&cJson=" + URLEncoder.encode(json, "UTF-8"), null).contains("\"result\":0"));
		TCStudentActivity list = ratingList(R.id.imageButton1);
		ListView rows = (ListView) list.findViewById(R.id.listViewStudent);
		// Row texts change after the week's data loads, so they are polled frame by frame.
		idleFramesUntil(() -> visibleTexts(shownRow(rows, "陈思琪")).contains("已点评"));
		// visibleTexts ends every text with a newline, so one row reads as name, newline, button
		// label, newline.
		assertEquals("刘子涵\n点评\n", visibleTexts(shownRow(rows, "刘子涵")));
		// imageButton1 moves back one week: the header must show today minus 7 days in the
		// yyyy年MM月dd日 pattern.
		assertEquals(LocalDate.now().minusDays(7).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
				text(list, R.id.textView1));
	}

	@Test
	public void dayButtonsFollowThePickedWeek() {
		TCStudentActivity list = ratingList(0);
		// button1 opens the date picker that pickDate answers.
		list.findViewById(R.id.button1).performClick();
		LocalDate picked = LocalDate.now().minusDays(14);
		pickDate(picked);
		idleFramesUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// the next day's button (0 is Sunday) gives that day of the picked week
		int today = picked.getDayOfWeek().getValue() % 7, next = (today + 1) % 7;
		// COURSE_TABS holds the day buttons indexed 0 (Sunday) to 6.
		list.findViewById(ClassDailyJobsTest.COURSE_TABS[next]).performClick();
		assertEquals(picked.plusDays(next - today).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(list, R.id.textView1));
	}

	@Test
	public void evaluationIsSavedAndShownAsRated() {
		TCStudentActivity list = ratingList(R.id.imageButton2);
		TeacherCommentActivity form = openForm(list, "刘子涵");
		// imageButton2 moves forward one week, and the form receives that week's date in its
		// "date" extra.
		assertEquals(day(7), form.getIntent().getStringExtra("date"));
		in(form, 0, RadioGroup.class).findViewById(R.id.rb2).performClick();
		RadioGroup activities = in(form, 1, RadioGroup.class);
		assertEquals("唱歌\n画画\n户外游戏\n", visibleTexts(activities));
		// The first and third boxes are ticked; the reload below expects exactly [true, false,
		// true].
		activities.getChildAt(0).performClick();
		activities.getChildAt(2).performClick();
		in(form, 2, RatingBar.class).setRating(4f);
		// The comment item is filled first and then loses focus, so only the text item is still
		// being edited when submit is tapped.
		EditText comment = in(form, 4, EditText.class);
		comment.requestFocus();
		comment.setText("今天很开心");
		// the text item typed last: 提交 is tapped with the box still focused
		EditText text = in(form, 3, EditText.class);
		text.requestFocus();
		text.setText("午睡一小时");
		form.findViewById(R.id.btnSubmit).performClick();
		waitForToast("点评成功！");
		// returnResult hands the form's result back to the list, which then reloads its rows.
		returnResult(list, form);
		idleFramesUntil(() -> visibleTexts(shownRow((ListView) list.findViewById(R.id.listViewStudent), "刘子涵")).contains("已点评"));
		// Reopening reads the saved evaluation back from the server, so each field checked below
		// must have been sent.
		TeacherCommentActivity again = openForm(list, "刘子涵");
		assertTrue(((RadioButton) in(again, 0, RadioGroup.class).findViewById(R.id.rb2)).isChecked());
		RadioGroup ticked = in(again, 1, RadioGroup.class);
		assertEquals("[true, false, true]", Arrays.toString(new boolean[] {((CheckBox) ticked.getChildAt(0)).isChecked(),
				((CheckBox) ticked.getChildAt(1)).isChecked(), ((CheckBox) ticked.getChildAt(2)).isChecked()}));
		assertEquals(4f, in(again, 2, RatingBar.class).getRating(), 0f);
		assertEquals("午睡一小时", in(again, 3, EditText.class).getText().toString());
		assertEquals("今天很开心", in(again, 4, EditText.class).getText().toString());
		// its 今天吃饭 row reused for a child not yet rated shows no choice, and keeps the one stored
		TeacherCommentActivity other = openForm(list, "陈思琪");
		// The first row of the rated child's form is handed to the other form's adapter as
		// convertView, the way a ListView recycles rows.
		View reused = ((ListView) again.findViewById(R.id.lvTC)).getChildAt(0);
		ListView items = (ListView) other.findViewById(R.id.lvTC);
		items.getAdapter().getView(0, reused, items);
		// getCheckedRadioButtonId is -1 when nothing is checked, so the recycled row must have its
		// choice cleared for the unrated child.
		assertEquals(-1, ((RadioGroup) find(reused, v -> v instanceof RadioGroup)).getCheckedRadioButtonId());
	}

	@Test
	public void formThatFailedToLoadSendsNothing() {
		TCStudentActivity list = ratingList(0);
		TeacherCommentActivity form;
		try {
			// The comment load is broken before the tap, so the form opens with nothing loaded.
			server.breakAction("GetStudentComment", null);
			shownRow((ListView) list.findViewById(R.id.listViewStudent), "刘子涵").findViewById(R.id.btnComment).performClick();
			form = follow(list, TeacherCommentActivity.class);
			waitForToast("网络不给力");
		} finally {
			server.breakAction(null, null);
		}
		// Submitting after a failed load must neither send anything nor close the form.
		form.findViewById(R.id.btnSubmit).performClick();
		assertFalse(form.isFinishing());
	}

	@Test
	public void templateCommentGoesIntoTheCommentItem() throws Exception {
		TeacherCommentActivity form = openForm(ratingList(R.id.imageButton2), "赵一鸣");
		// The comment item's row holds llCommentSelect, which opens the template picker.
		in(form, 4, LinearLayout.class).findViewById(R.id.llCommentSelect).performClick();
		TCCommentSelectActivity pick = follow(form, TCCommentSelectActivity.class);
		waitForText(pick, "和小朋友相处得很好。");
		shownRow((ListView) pick.findViewById(android.R.id.list), "和小朋友相处得很好。").findViewById(R.id.tvComment).performClick();
		// The picked template comes back as the picker's result and fills the comment box.
		returnResult(form, pick);
		idleFramesUntil(() -> in(form, 4, EditText.class).getText().toString().equals("和小朋友相处得很好。"));
		form.findViewById(R.id.btnSubmit).performClick();
		waitForToast("点评成功！");
		// The stored comment is matched in its URL-encoded form. The query uses user 203 and
		// day(7) for the child and week opened above.
		assertTrue(call(Global.serverAddr + "action=GetStudentComment&iUserID=203&dCommentDate=" + day(7), null)
				.contains(URLEncoder.encode("和小朋友相处得很好。", "UTF-8")));
	}

	@Test
	public void healthReportShowsTodaysMorningCheck() throws Exception {
		IndexActivity index = login(PRINCIPAL, PRINCIPAL_PWD);
		index.findViewById(R.id.nav_radio3).performClick();
		// Idling lets the tab's fragment create its web view and start loading before the URL is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// webview is a static field, so it holds the view of the most recently created fragment.
		String url = shadowOf(HealthReportFragment.webview).getLastLoadedUrl();
		// The URL must carry the session id set by login; the URL itself is the failure message.
		assertTrue(url, url.startsWith(Global.mediaAddr + "CI/Mobile/ReportCenter.aspx?uk=" + Global.sessionId + "&"));
		assertTrue(get(url).contains("小一班：应到2人，实到1人"));
		// the next login's tab loads its report into its own web view
		IndexActivity again = login(TEACHER, TEACHER_PWD);
		again.findViewById(R.id.nav_radio3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame proves the static field now points at the second login's view, not at the one
		// left from the first login.
		assertSame(again.findViewById(R.id.wv_healthreport), HealthReportFragment.webview);
		// The teacher's account loads ReportCenterT, while the principal's loads ReportCenter.
		assertTrue(shadowOf(HealthReportFragment.webview).getLastLoadedUrl().startsWith(Global.mediaAddr + "CI/Mobile/ReportCenterT.aspx?"));
	}

	@Test
	public void rollCallOpensFromItsTile() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		ClassRollToCallActivity roll = tile(index, R.id.layout_dianming, ClassRollToCallActivity.class);
		waitForText(roll, "班级点名");
		roll.findViewById(R.id.startroll).performClick();
		ClassRollToCall2Activity call = follow(roll, ClassRollToCall2Activity.class);
		// The second screen first fails to find a class, yet its default tiles must still show a
		// child's name.
		waitForDialog("没有这个班级");
		assertTrue(visibleTexts(call.getWindow().getDecorView()).contains("张小明"));
		// A class list that loads fills the tiles; a tile's picker offers the labels, the chosen one shows on the tile.
		server.breakAction("getClassChild", "{\"result\":0,\"total\":1,\"rows\":[{\"cUserChiName\":\"孙悦\"}]}");
		ClassRollToCall2Activity loaded;
		try {
			loaded = Robolectric.buildActivity(ClassRollToCall2Activity.class).setup().get();
			waitForText(loaded, "孙悦");
		} finally {
			server.breakAction(null, null);
		}
		GridView grid = loaded.findViewById(R.id.studentgrid);
		// Tapping the first tile opens a dialog with the label picker.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ListView picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		assertEquals(4, picker.getAdapter().getCount());
		// Picking position 1 of the 4 labels must put the expected text into the tile's statue
		// view.
		picker.performItemClick(null, 1, 1);
		assertEquals("345", text(grid.getChildAt(0), R.id.statue));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Answers the camera the screen started, as the camera app does: a small picture in "data". */
	private static void answerCamera(Activity a) {
		// getNextStartedActivityForResult consumes the recorded start, so each camera request is
		// answered only once.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		// The picture is 64 wide so it can be told apart from the default avatar, which is 48
		// wide.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		// receiveResult delivers RESULT_OK with the bitmap under "data" to the screen's
		// onActivityResult.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	@Test
	public void switchingChildReopensTheIndex() {
		login(TEACHER, TEACHER_PWD);
		// Nothing calls IndexActivity.alertStudentDialog / changeStudent: the screen is reached by its Intent.
		ChangeStudentActivity change = start(ChangeStudentActivity.class, new Intent());
		// With an empty Intent the screen finishes right after it starts and opens the index.
		assertTrue(change.isFinishing());
		follow(change, IndexActivity.class);
	}

	@Test
	public void classDashboardPullEndsWhenItsNotesFailToLoad() {
		login(TEACHER, TEACHER_PWD);
		// Nothing hosts ManageFragment: it is added to a bare activity, as a host would add it.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views exist before the wait.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ManageFragment()).commitNow();
		waitForText(host, "共有2个注意事项");
		PullToRefreshListView notes = (PullToRefreshListView) host.findViewById(R.id.ptr_notice);
		// Only the notes reload is broken; the list is already filled from the first load.
		server.breakAction("getChildNoticeList", null);
		try {
			pullDown(notes);
			waitForDialog("网络通讯失败!");
		} finally {
			server.breakAction(null, null);
		}
		ListView rows = (ListView) notes.findViewById(android.R.id.list);
		// Position 0 is built fresh with a null convertView, so it shows the current refresh state
		// and not a stale row.
		assertFalse(visibleTexts(rows.getAdapter().getView(0, null, rows)).contains("正在刷新")); // the refresh row ended
	}

	/** A finger pulls the list down from where it is (its top: the pull helper's setSelection(0) scrolls past the empty header). */
	private static void pullDown(PullToRefreshListView ptr) {
		// The events are 10 ms apart: down at y 10, moves to 150 and 300, and up at 300, a drag of
		// 290 pixels downward.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] ys = {10, 150, 300, 300};
		for (int i = 0; i < 4; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 10, ys[i], 0));
		}
		// Idling runs the refresh the drag started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registrationAddsAChildToTheRoster() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		// Saving the empty form stops at the name check and sets an error on the field.
		reg.findViewById(R.id.buttonSave).performClick();
		assertEquals("请输入幼儿姓名！", ((EditText) reg.findViewById(R.id.editTextName)).getError().toString());
		type(reg, R.id.editTextName, "林小雨");
		type(reg, R.id.editTextPhone, "13911112222");
		type(reg, R.id.editTextPwd, "xy2024");
		type(reg, R.id.editTextConfirmPwd, "xy2024");
		reg.findViewById(R.id.buttonSave).performClick();
		waitForDialog("注册成功!");
		RegChildActivity child = follow(reg, RegChildActivity.class);
		type(child, R.id.reg_child_name, "林小雨");
		type(child, R.id.reg_child_phone, "13911113333");
		child.findViewById(R.id.reg_child_camera).performClick();
		// The camera is answered before saving, because saving without a photo stops with the
		// avatar dialog.
		answerCamera(child);
		child.findViewById(R.id.reg_child_save).performClick();
		waitForToast("登记成功!");
		assertTrue(child.isFinishing());
		// The roster is opened from the index tile, so the new child has to come back from the
		// server.
		StudentManageActivity roster = tile(index, R.id.layout_huamingce, StudentManageActivity.class);
		waitForText(roster, "林小雨");
		assertTrue(visibleTexts(shownRow((ListView) roster.findViewById(R.id.listViewStudent), "林小雨")).startsWith("林小雨\n女\n"));
	}

	/** ParentsListActivity by its Intent for the logged-in user's own id, the id AddParent/EditChild post. */
	private static ParentsListActivity ownRecord() {
		// The id extra is the logged-in user's own id, which is the id the add and edit screens
		// post under.
		ParentsListActivity list = start(ParentsListActivity.class, new Intent().putExtra("id", Global.iUserID));
		// The adapter is set only once the list has loaded.
		idleFramesUntil(() -> ((ListView) list.findViewById(R.id.listViewParent)).getAdapter() != null);
		return list;
	}

	@Test
	public void pickupParentIsPostedForTheTeachersOwnId() {
		login(TEACHER, TEACHER_PWD);
		AddParentActivity add = start(AddParentActivity.class, new Intent());
		add.findViewById(R.id.buttonRight).performClick();
		assertEquals("请输入家长姓名！", ((EditText) add.findViewById(R.id.editTextParentName)).getError().toString());
		type(add, R.id.editTextParentName, "周丽");
		type(add, R.id.editTextPhone, "13922223333");
		((Spinner) add.findViewById(R.id.spinnerRelation)).setSelection(1);
		add.findViewById(R.id.buttonParentPhotograph).performClick();
		answerCamera(add);
		add.findViewById(R.id.buttonRight).performClick();
		// A successful save closes the screen, so the test waits for finishing instead of a
		// message.
		idleFramesUntil(add::isFinishing);
		ParentsListActivity list = ownRecord();
		View row = shownRow((ListView) list.findViewById(R.id.listViewParent), "周丽");
		assertEquals("周丽\n电话：\n13922223333\n卡号：\n", visibleTexts(row));
		ImageView photo = (ImageView) row.findViewById(R.id.imageView1);
		// The camera's 64 x 48 picture, as stored and served back (the default avatar is 48 wide).
		idleFramesUntil(() -> photo.getDrawable().getIntrinsicWidth() == 64);
		// opened again for another parent, the screen asks for a photo of its own
		AddParentActivity next = start(AddParentActivity.class, new Intent());
		type(next, R.id.editTextParentName, "陈红");
		next.findViewById(R.id.buttonRight).performClick();
		waitForDialog("请选择头像!");
	}

	@Test
	public void childEditIsPostedForTheTeachersOwnId() throws Exception {
		login(ZHANG, ZHANG_PWD);
		EditChildActivity edit = start(EditChildActivity.class, new Intent());
		edit.findViewById(R.id.buttonRight).performClick();
		assertEquals("请输入幼儿姓名！", ((EditText) edit.findViewById(R.id.editTextName)).getError().toString());
		type(edit, R.id.editTextName, "张小敏");
		type(edit, R.id.editTextChildPhone, "13933334444");
		((Spinner) edit.findViewById(R.id.spinnerSex)).setSelection(1);
		edit.findViewById(R.id.buttonLivePhotograph).performClick();
		answerCamera(edit);
		edit.findViewById(R.id.buttonRight).performClick();
		waitForDialog("修改信息成功!");
		ParentsListActivity own = ownRecord();
		// Tapping the class label opens a dialog with the child's details.
		own.findViewById(R.id.textViewClass).performClick();
		assertEquals("张小敏", text(own, R.id.textViewClass));
		assertTrue(dialogText().contains("男\n13933334444\n"));
		// The child's info is fetched directly to find where the server stored the photo.
		JSChildInfoResult info = new Gson().fromJson(call(Global.serverAddr + "action=getChildInfo&iUserID=" + Global.iUserID, null),
				JSChildInfoResult.class);
		// The photo's address is mediaAddr plus the returned path and file name;
		// try-with-resources closes the stream.
		try (InputStream in = new URL(Global.mediaAddr + info.getcPhotoUrl() + info.getcPhotoFileName()).openStream()) {
			assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
		}
		// opened again, the editor asks for a photo of its own
		EditChildActivity again = start(EditChildActivity.class, new Intent());
		type(again, R.id.editTextName, "张小敏");
		type(again, R.id.editTextChildPhone, "13933334444");
		again.findViewById(R.id.buttonRight).performClick();
		waitForDialog("请选择头像!");
	}

	/** Saves the form once for each way its photo upload can fail; each ends the wait. */
	private static void failUploads(Activity form, Supplier<AlertDialog> wait) {
		// The replies are: no reply, a refusal, a result 0 with nothing else, and an empty body.
		// Each one must close the wait dialog.
		String[] replies = {null, refusal("x"), "{\"result\":0}", ""};
		try {
			for (String reply : replies) {
				// The action is broken again on every pass, before that pass's save.
				server.breakAction("uploadfile", reply);
				form.findViewById(R.id.buttonRight).performClick();
				// wait is a Supplier, so the dialog field is read again on each poll and a new
				// dialog made by each save is seen.
				idleUntil(() -> !wait.get().isShowing(), 30000);
			}
		} finally {
			server.breakAction(null, null);
		}
	}

	@Test
	public void failedPhotoUploadsEndTheWait() {
		login(TEACHER, TEACHER_PWD);
		AddParentActivity add = start(AddParentActivity.class, new Intent());
		type(add, R.id.editTextParentName, "周丽");
		add.findViewById(R.id.buttonParentPhotograph).performClick();
		answerCamera(add);
		failUploads(add, () -> add.waitDialog);
		EditChildActivity edit = start(EditChildActivity.class, new Intent());
		type(edit, R.id.editTextName, "王丽");
		type(edit, R.id.editTextChildPhone, "13800000101");
		edit.findViewById(R.id.buttonLivePhotograph).performClick();
		answerCamera(edit);
		failUploads(edit, () -> edit.waitDialog);
	}

	@Test
	public void dailyOverviewShowsTheDaysCoursesAndArticles() {
		login(TEACHER, TEACHER_PWD);
		// Type 2 opens the weekly course view, as its title shows.
		StudentDailyActivity daily = start(StudentDailyActivity.class, new Intent().putExtra("type", 2));
		assertEquals("每周课程安排", text(daily, R.id.textViewInfoTitle));
		WebView am = (WebView) daily.findViewById(R.id.webView1);
		// The web view's content is set asynchronously, so the test waits until data has been
		// loaded.
		idleFramesUntil(() -> shadowOf(am).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(am).getLastLoadDataWithBaseURL().data.contains("课程：语言：儿歌<span style='margin-left:10px;'>老师：王丽"));
		assertTrue(shadowOf((WebView) daily.findViewById(R.id.webView2)).getLastLoadDataWithBaseURL().data.contains("美术：手工"));
		// radio0 shows the recipes and radio2 the articles.
		daily.findViewById(R.id.radio0).performClick();
		waitForText(daily, "早餐");
		assertTrue(visibleTexts(daily.findViewById(R.id.ptr_recipe)).contains("早点"));
		daily.findViewById(R.id.radio2).performClick();
		waitForText(daily, "如何培养孩子的阅读习惯");
		assertEquals("育儿大全", text(daily, R.id.textViewInfoTitle));
	}

	@Test
	public void articlesShowOnceARefreshSucceeds() {
		login(TEACHER, TEACHER_PWD);
		StudentDailyActivity daily;
		PullToRefreshListView articles;
		try {
			// The screen starts while articles are broken, so the first load fails with a dialog.
			server.breakAction("education", null);
			daily = start(StudentDailyActivity.class, new Intent().putExtra("type", 3));
			articles = (PullToRefreshListView) daily.findViewById(R.id.ptr_education);
			waitForDialog("网络通讯失败!");
			AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
			pull(articles, true);
			// A refresh that is still broken must raise a new dialog; a different instance proves
			// that the refresh ran.
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first, 30000);
		} finally {
			server.breakAction(null, null);
		}
		// Once the action is restored, a second pull must fill the list.
		pull(articles, true);
		waitForText(daily, "如何培养孩子的阅读习惯");
	}

	@Test
	public void classLabelsWithoutClassesOpenNothing() {
		login(TEACHER, TEACHER_PWD);
		// The class list set by login is replaced with an empty one; it is static, so both screens
		// opened next see it.
		Global.studentDataList = new ArrayList<ClassList>(); // as a teacher with no class logs in
		labelOpensNothing(start(TCStudentActivity.class, new Intent()));
		labelOpensNothing(start(StudentDailyActivity.class, new Intent().putExtra("type", 2)));
	}

	/** The screen refuses class 0; then its class label shows no dialog. */
	private static void labelOpensNothing(Activity screen) {
		waitForDialog("没有这个班级");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.textViewClass).performClick();
		// Tapping the label must add no dialog, so the latest one is still the refusal.
		assertEquals(refused, ShadowAlertDialog.getLatestAlertDialog());
		// Dismissed so that it is not left showing when the next screen is checked.
		refused.dismiss();
	}

	@Test
	public void registrationFormsStopBeforeSending() {
		login(TEACHER, TEACHER_PWD);
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		type(reg, R.id.editTextName, "林小雪");
		type(reg, R.id.editTextPhone, "13911114444");
		type(reg, R.id.editTextPwd, "xy2024");
		// The passwords differ, so saving stops with the mismatch dialog.
		type(reg, R.id.editTextConfirmPwd, "xy2025");
		reg.findViewById(R.id.buttonSave).performClick();
		waitForDialog("两次输入密码不一致，请确认！");
		// The child form is started directly with a user id and no photo, so saving stops at the
		// avatar dialog.
		RegChildActivity child = start(RegChildActivity.class, new Intent().putExtra("userId", 201));
		type(child, R.id.reg_child_name, "林小雪");
		type(child, R.id.reg_child_phone, "13911114444");
		child.findViewById(R.id.reg_child_save).performClick();
		waitForDialog("请选择头像!");
	}
}
