/*
 * Checks the class's daily screens, most of them reached from the 幼儿园 tab: class choice, recipes,
 * timetable, parenting articles, pick-up records, teachers' notes, the roster and parents. A class
 * picked on the index screen must carry into the screens opened afterwards. Recipes and the
 * timetable run with the default time zone moved to China time and put back after each test.
 * WebView pages are read from the last HTML Robolectric saw loaded, and row colours come from
 * ColorDrawables. Failure paths go through server.breakAction, reset in finally blocks, and
 * several tests empty Global.studentDataList to check screens that have no class to offer.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.teacher.model.ClassList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Choosing the class, recipes, timetable, parenting articles, pick-up records, teachers' notes, roster, parents. */
public class ClassDailyJobsTest extends AppTest {
	/** The data file's breakfasts and lunches, Monday to Sunday. */
	static final String[] BREAKFAST = {"小米粥、鸡蛋", "牛奶、花卷", "豆浆、包子", "南瓜粥、馒头", "牛奶、蛋糕", "小米粥、鸡蛋", "豆浆、花卷"};
	/**
	 * Indexed from Monday at 0, so a day's meals are found at DayOfWeek value minus 1.
	 */
	static final String[] LUNCH = {"米饭、番茄炒蛋、青菜汤", "米饭、土豆烧牛肉", "面条、肉末茄子", "米饭、清蒸鱼、冬瓜汤", "饺子、紫菜汤",
			"米饭、鸡块、西兰花", "米饭、红烧豆腐"};
	/**
	 * Index 0 is Sunday's tab, so DayOfWeek values 1 to 6 pick Monday to Saturday directly.
	 */
	static final int[] COURSE_TABS = {R.id.course_radio0, R.id.course_radio1, R.id.course_radio2, R.id.course_radio3,
			R.id.course_radio4, R.id.course_radio5, R.id.course_radio6};
	static final int[] RECIPE_TABS = {R.id.recipe_radio0, R.id.recipe_radio1, R.id.recipe_radio2, R.id.recipe_radio3,
			R.id.recipe_radio4, R.id.recipe_radio5, R.id.recipe_radio6};

	/** Logs in and opens the 幼儿园 tab. */
	private static IndexActivity kindergarten(String user, String pwd) {
		IndexActivity index = login(user, pwd);
		index.findViewById(R.id.nav_radio2).performClick();
		// The recipe tile appearing shows that the tab's content is in place.
		idleUntil(() -> index.findViewById(R.id.layout_SP_YEY) != null, 10000);
		return index;
	}

	private static String page(Activity a, int webViewId) {
		WebView w = (WebView) a.findViewById(webViewId);
		// Until a page is loaded there is no saved HTML, and "" is returned so that contains
		// checks keep waiting instead of throwing.
		return shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Read once when the class loads, before any test moves the default zone.
	 */
	private static final TimeZone HOST_ZONE = TimeZone.getDefault();

	/** The recipe and timetable screens count their days in China time, as the phones they serve do. */
	private static void onChinaTime() {
		// Moves the JVM default, so the test's LocalDate.now and the app's day count agree.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void hostTime() {
		// Runs even after a failed test, so other tests never inherit the China zone.
		TimeZone.setDefault(HOST_ZONE);
	}

	private static int color(View v, boolean background) {
		Object d = background ? v.getBackground() : ((android.widget.ImageView) v).getDrawable();
		// The ImageView cast is only made for foregrounds. Anything other than a ColorDrawable
		// gives 0, so a comparison with a real colour fails instead of throwing.
		return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
	}

	@Test
	public void chosenClassFollowsIntoTheScreens() {
		IndexActivity index = kindergarten(PRINCIPAL, PRINCIPAL_PWD);
		TextView label = (TextView) index.findViewById(R.id.tv_banji_YEY);
		assertEquals("大一班", label.getText().toString());
		// Item 1 is the second class, and the label changes at once.
		index.findViewById(R.id.layout_changebanji).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("小一班", label.getText().toString());

		MeitainKCActivity course = tile(index, R.id.layout_KC_YEY, MeitainKCActivity.class);
		// The timetable must show the second class's music item and not the first class's language
		// item.
		idleUntil(() -> page(course, R.id.webview_am_course).contains("音乐：拍手歌"), 30000);
		assertFalse(page(course, R.id.webview_am_course).contains("语言：儿歌"));
		TeacherZhuyiActivity notes = tile(index, R.id.layout_teazhuyi, TeacherZhuyiActivity.class);
		waitForText(notes, "共有1个注意事项");
		assertTrue(visibleTexts(notes.getWindow().getDecorView()).contains("小一班\n"));
		assertTrue(visibleTexts(notes.getWindow().getDecorView()).contains("对鸡蛋过敏"));
	}

	@Test
	public void recipesOfTheChosenDay() {
		onChinaTime();
		IndexActivity index = kindergarten(TEACHER, TEACHER_PWD);
		MeitianSPActivity sp = tile(index, R.id.layout_SP_YEY, MeitianSPActivity.class);
		LocalDate today = LocalDate.now();
		int todayMeal = today.getDayOfWeek().getValue() - 1;
		waitForText(sp, BREAKFAST[todayMeal]);
		waitForText(sp, LUNCH[todayMeal]);
		// another day of this week: Wednesday, or Thursday when today is Wednesday (tab 0 is Sunday)
		DayOfWeek other = today.getDayOfWeek() == DayOfWeek.WEDNESDAY ? DayOfWeek.THURSDAY : DayOfWeek.WEDNESDAY;
		sp.findViewById(RECIPE_TABS[other.getValue()]).performClick();
		waitForText(sp, LUNCH[other.getValue() - 1]);
		assertTrue(visibleTexts(sp.getWindow().getDecorView()).contains(BREAKFAST[other.getValue() - 1]));
		assertTrue(visibleTexts(sp.getWindow().getDecorView()).contains(other == DayOfWeek.WEDNESDAY ? "周三" : "周四"));
		ListView meals = sp.findViewById(R.id.lv_recipe).findViewById(android.R.id.list);
		meals.scrollListBy(meals.getHeight()); // down to the day's fifth meal
		waitForText(sp, "晚餐");
	}

	@Test
	public void timetableOfTheChosenDay() {
		onChinaTime();
		IndexActivity index = kindergarten(TEACHER, TEACHER_PWD);
		MeitainKCActivity kc = tile(index, R.id.layout_KC_YEY, MeitainKCActivity.class);
		idleUntil(() -> page(kc, R.id.webview_am_course).contains("语言：儿歌"), 30000);
		// The teacher's name sits in the same HTML string as the course, after a span, so this
		// check ties the two together.
		assertTrue(page(kc, R.id.webview_am_course).contains("课程：数学：认识图形<span style='margin-left:10px;'>老师：王丽"));
		assertTrue(page(kc, R.id.webview_pm_course).contains("内容：带彩纸"));
		// the data file holds 体育：拍皮球 on Fridays only
		kc.findViewById(COURSE_TABS[5]).performClick();
		idleUntil(() -> page(kc, R.id.webview_hd_course).contains("体育：拍皮球"), 30000);
		assertTrue(visibleTexts(kc.getWindow().getDecorView()).contains("周五"));
		kc.findViewById(COURSE_TABS[4]).performClick();
		// Waiting for the Friday item to go shows that Thursday's page has been loaded before its
		// content is checked.
		idleUntil(() -> !page(kc, R.id.webview_hd_course).contains("体育：拍皮球"), 30000);
		assertTrue(page(kc, R.id.webview_hd_course).contains("户外游戏"));
	}

	@Test
	public void articleReadIsMarkedRead() {
		String title = "幼儿午睡习惯小贴士";
		IndexActivity index = kindergarten(TEACHER, TEACHER_PWD);
		EduActivity edu = tile(index, R.id.layout_DQ_YEY, EduActivity.class);
		waitForText(edu, title);
		ListView list = (ListView) edu.findViewById(android.R.id.list);
		// The unread mark is the blue list colour, read from the mark's ImageView drawable.
		int unread = edu.getResources().getColor(R.color.listitem_blue);
		assertEquals(unread, color(shownRow(list, title).findViewById(R.id.education_mark), false));
		// offline, a tap only tells so
		Global.status = Global.ClientStatus.csOffline;
		tapRow(list, title);
		Global.status = Global.ClientStatus.csOnline;
		assertNull(shadowOf(edu).getNextStartedActivity());
		assertEquals(Global.offlineTips, ShadowToast.getTextOfLatestToast());

		tapRow(list, title);
		// The online tap starts the detail screen, which is built from that intent.
		Intent open = shadowOf(edu).getNextStartedActivity();
		EduDetailActivity detail = start(EduDetailActivity.class, open);
		idleUntil(() -> page(detail, R.id.webViewNews).contains("午睡前少做剧烈活动"), 30000);
		assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains(title));
		// A newly opened list reloads from the server, and after the article was viewed its mark
		// must be the gray read colour.
		EduActivity again = tile(index, R.id.layout_DQ_YEY, EduActivity.class);
		waitForText(again, title);
		ListView list2 = (ListView) again.findViewById(android.R.id.list);
		assertEquals(again.getResources().getColor(R.color.listitem_gray), color(shownRow(list2, title).findViewById(R.id.education_mark), false));
	}

	@Test
	public void articlesOutliveFailedLoadsAndBadReplies() {
		IndexActivity index = kindergarten(TEACHER, TEACHER_PWD);
		// The action is broken before the screen opens, so its first load already fails.
		server.breakAction("education", null);
		try {
			// the first load fails; each failed pull ends its refresh, so the next pull is sent
			EduActivity edu = tile(index, R.id.layout_DQ_YEY, EduActivity.class);
			PullToRefreshListView ptr = edu.findViewById(R.id.ptr_education);
			waitForDialog("网络通讯失败!");
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			pull(ptr, true);
			waitForDialog("网络通讯失败!");
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			server.breakAction("education", refusal("文章出错"));
			pull(ptr, true);
			waitForDialog("文章出错");
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			// With a reply of "x" no dialog is awaited, only the end of the refresh.
			server.breakAction("education", "x");
			pull(ptr, true);
			idleUntil(() -> !refreshing(ptr), 30000);
			server.breakAction(null, null);
			pull(ptr, true);
			waitForText(edu, "幼儿午睡习惯小贴士");

			// an article page whose reply is no JSON, empty or no Base64 tells so
			for (String reply : new String[] {"x", "", "{\"result\":0,\"msg\":\"\",\"cContent\":\"A\"}"}) {
				// Each reply goes to a new detail screen, and every one must end in the
				// decode-failure dialog.
				server.breakAction("educationDetail", reply);
				start(EduDetailActivity.class, new Intent().putExtra("id", 21).putExtra("name", "幼儿午睡习惯小贴士").putExtra("mark", 1));
				waitForDialog("数据解码失败!");
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
			}
			server.breakAction("educationMark", "x");
			// With mark 0 the screen reports the article as read, and the broken reply to that
			// report gives the failure toast.
			start(EduDetailActivity.class, new Intent().putExtra("id", 21).putExtra("name", "幼儿午睡习惯小贴士").putExtra("mark", 0));
			waitForToast("标志已读状态失败");
		} finally {
			server.breakAction(null, null);
		}
	}

	@Test
	public void pickupRecordsWithCounters() {
		IndexActivity index = kindergarten(TEACHER, TEACHER_PWD);
		PickupRecordActivity rec = tile(index, R.id.layout_jiesongjilu, PickupRecordActivity.class);
		waitForText(rec, "陈思琪由爸爸接走");
		waitForText(rec, "赵一鸣由妈妈送到学校");
		// The root view gives the text of the whole window, which includes the list rows.
		String shown = visibleTexts(rec.findViewById(R.id.textViewAMTotal).getRootView());
		assertTrue(shown.contains("陈思琪由爸爸送到学校\n08:05"));
		// 2 of 大一班's children (3 in the data file; registration may add some) brought in today, 1 taken home
		idleUntil(() -> text(rec, R.id.textViewPMOut).length() > 0 && text(rec, R.id.textViewAMTotal).length() > 0, 30000);
		// The total is read from the screen because registration may add children. With a total of
		// 3, for example, AM out must be 1 and PM out 2.
		int total = Integer.parseInt(text(rec, R.id.textViewAMTotal));
		assertTrue(total >= 3);
		assertEquals(String.valueOf(total), text(rec, R.id.textViewPMTotal));
		assertEquals("2", text(rec, R.id.textViewAMIn));
		assertEquals(String.valueOf(total - 2), text(rec, R.id.textViewAMOut));
		assertEquals("1", text(rec, R.id.textViewPMIn));
		assertEquals(String.valueOf(total - 1), text(rec, R.id.textViewPMOut));
		// The child on sick leave has no pick-up record and must not appear.
		assertFalse(shown.contains("刘子涵"));
		Global.studentDataList = new ArrayList<ClassList>(); // a teacher with no class: the label has nothing to pick
		// With no classes, a tap on the class label must not throw.
		Robolectric.buildActivity(PickupRecordActivity.class).setup().get().findViewById(R.id.textViewClass).performClick();
	}

	@Test
	public void noteTickedOffStaysTicked() {
		int green = Color.parseColor("#13A30A");
		IndexActivity index = kindergarten(TEACHER, TEACHER_PWD);
		TeacherZhuyiActivity notes = tile(index, R.id.layout_teazhuyi, TeacherZhuyiActivity.class);
		waitForText(notes, "共有2个注意事项");
		ListView list = (ListView) notes.findViewById(android.R.id.list);
		View marker = shownRow(list, "今天有点咳嗽").findViewById(R.id.imageView1);
		// Not green means the cough note is still unticked.
		assertTrue(color(marker, true) != green);
		// the row of a ticked note, reused for an unticked one, shows it unticked
		View reused = list.getAdapter().getView(list.getPositionForView(shownRow(list, "中午请提醒吃药")), null, list);
		list.getAdapter().getView(list.getPositionForView(shownRow(list, "今天有点咳嗽")), reused, list);
		assertTrue(color(reused.findViewById(R.id.imageView1), true) != green);
		// a note already ticked sends nothing
		int toasts = ShadowToast.shownToastCount();
		shownRow(list, "中午请提醒吃药").findViewById(R.id.imageView1).performClick();
		marker.performClick();
		waitForToast("设置成功");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// The row is looked up again on every check because the list reloads after the tick.
		idleUntil(() -> shownRow(list, "今天有点咳嗽") != null
				&& color(shownRow(list, "今天有点咳嗽").findViewById(R.id.imageView1), true) == green, 30000);

		// another day through the date picker; then the ticked note as stored
		TeacherZhuyiActivity later = tile(index, R.id.layout_teazhuyi, TeacherZhuyiActivity.class);
		waitForText(later, "共有2个注意事项");
		ListView list2 = (ListView) later.findViewById(android.R.id.list);
		assertEquals(green, color(shownRow(list2, "今天有点咳嗽").findViewById(R.id.imageView1), true));
		// The second date icon opens a picker; yesterday holds one note of its own.
		later.findViewById(R.id.imageViewManageDate2).performClick();
		pickDate(LocalDate.now().minusDays(1));
		waitForText(later, "今天由奶奶接");
		assertTrue(visibleTexts(later.getWindow().getDecorView()).contains("共有1个注意事项"));
	}

	@Test
	public void notesOutliveFailedRepliesAndAClassTapWithoutClasses() {
		IndexActivity index = kindergarten(PRINCIPAL, PRINCIPAL_PWD);
		TeacherZhuyiActivity notes = tile(index, R.id.layout_teazhuyi, TeacherZhuyiActivity.class);
		waitForText(notes, "共有2个注意事项");
		PullToRefreshListView ptr = notes.findViewById(R.id.ptr_notice2);
		server.breakAction("getChildNoticeList", null);
		try {
			pull(ptr, true);
			waitForDialog("网络通讯失败!");
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			// The refusal's message must be shown, and the refresh must already have ended when it
			// is.
			server.breakAction("getChildNoticeList", refusal("T-notes"));
			pull(ptr, true);
			waitForDialog("T-notes");
			assertFalse(refreshing(ptr));
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			// a tick whose reply is no JSON tells it failed
			server.breakAction("setChildNotice", "x");
			// The second class is chosen while setChildNotice is broken, so the tick on its note
			// fails.
			notes.findViewById(R.id.textViewClass_teazy).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			waitForText(notes, "对鸡蛋过敏");
			ListView list = (ListView) notes.findViewById(android.R.id.list);
			shownRow(list, "对鸡蛋过敏").findViewById(R.id.imageView1).performClick();
			waitForToast("设置失败");
		} finally {
			server.breakAction(null, null);
		}

		// Global.studentDataList is static; the saved list is put back in finally so that later
		// code still sees the classes.
		List<ClassList> classes = Global.studentDataList;
		Global.studentDataList = new ArrayList<ClassList>();
		try {
			TeacherZhuyiActivity bare = start(TeacherZhuyiActivity.class, new Intent());
			bare.findViewById(R.id.textViewClass_teazy).performClick();
			// With no classes, the tap must leave the screen open.
			assertFalse(bare.isFinishing());
		} finally {
			Global.studentDataList = classes;
		}
	}

	@Test
	public void rosterOfTheChosenClass() {
		IndexActivity index = kindergarten(PRINCIPAL, PRINCIPAL_PWD);
		StudentManageActivity roster = tile(index, R.id.layout_huamingce, StudentManageActivity.class);
		waitForText(roster, "D101");
		roster.findViewById(R.id.textViewClass).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitForText(roster, "X102");
		String shown = visibleTexts(roster.findViewById(R.id.listViewStudent));
		// The shown text is the assertion message, so a failure prints what the roster held.
		assertTrue(shown, shown.contains("孙悦\n女\n学号：\nX101") && shown.contains("周子轩\n男\n学号：\nX102"));
		assertFalse(shown.contains("D101"));
		assertEquals("小一班", text(roster, R.id.textViewClass));
	}

	@Test
	public void rosterWithoutClassesHasNoClassToChoose() {
		login(TEACHER, TEACHER_PWD);
		// Emptied after login, so the roster opens with no class and is refused with a dialog.
		Global.studentDataList = new ArrayList<ClassList>(); // as a teacher with no class logs in
		StudentManageActivity roster = start(StudentManageActivity.class, new Intent());
		waitForDialog("没有这个班级");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		roster.findViewById(R.id.textViewClass).performClick();
		// The same dialog is still the latest, so the tap on the label opened nothing.
		assertEquals(refused, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void parentsOfAChild() {
		IndexActivity index = kindergarten(TEACHER, TEACHER_PWD);
		StudentManageActivity roster = tile(index, R.id.layout_huamingce, StudentManageActivity.class);
		waitForText(roster, "陈思琪");
		// Tapping the child starts the parents screen, which follow builds.
		tapRow((ListView) roster.findViewById(R.id.listViewStudent), "陈思琪");
		ParentsListActivity parents = follow(roster, ParentsListActivity.class);
		// The texts of the row's views are joined with line breaks.
		waitForText(parents, "陈刚\n电话：\n13900000303\n卡号：\nC0303");
		parents.findViewById(R.id.textViewClass).performClick();
		// The label on the parents screen opens the child's details: name, sex, phone and address.
		String child = dialogText();
		assertTrue(child, child.contains("陈思琪") && child.contains("女\n13900000303\n花园路20号"));
	}

	@Test
	public void refusedRequestsShowTheServerMessage() {
		login(TEACHER, TEACHER_PWD);
		// a class and a child the teacher does not have
		start(MeitainKCActivity.class, new Intent().putExtra("iClassId", 12));
		waitForDialog("没有这个班级");
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ParentsListActivity parents = start(ParentsListActivity.class, new Intent().putExtra("id", 204));
		waitForDialog("幼儿不存在");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		parents.findViewById(R.id.textViewClass).performClick(); // no child, so nothing to show
		assertEquals(refused, ShadowAlertDialog.getLatestAlertDialog());
	}
}
