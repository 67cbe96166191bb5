/*
 * Drives the teacher app's approval, attendance and leave screens under Robolectric against the
 * AppTest server: each test logs in as principal or teacher, taps real views, waits with
 * idleUntil, and then checks both the screen and server replies fetched with call. Failure paths
 * come from server.breakAction on one action, always undone with breakAction(null, null) in a
 * finally block so that later tests meet a working server. The private helpers at the end find
 * list rows by their visible text, open the online leave form and the calendar, pick dates and
 * read calendar days. decide wraps each approval so that it waits for a fresh "设置成功" toast, and
 * pull-to-refresh lists are unwrapped to their inner ListView.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.evnevo.teacher.fragment.RecordFragment;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.evnevo.teacher.util.DateWidgetDayCell;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;

/** Approvals and my attendance/leave; class attendance and pick-up cards. */
public class AttendanceLeaveJobsTest extends AppTest {

	/**
	 * The principal opens child leave approvals while a pending badge is stored and switches to
	 * the second class. One request is passed and the other refused with a reason. The server's
	 * checked list for class 12 today must then hold leave 5 with status 2 and leave 6 with status
	 * 3 and the refusal text.
	 */
	@Test
	public void childLeaveOfTheChosenClassIsPassedOrRefused() throws Exception {
		IndexActivity index = login(PRINCIPAL, PRINCIPAL_PWD);
		MsgServiceDAO.setParams("leaveApproval_child", "孙悦:事假", ""); // the badge a push left
		YouerShenpiActivity a = open(index, "幼儿申请待审批", YouerShenpiActivity.class);
		ListView list = list(a, R.id.lv_youerqingjiainfo);
		idleUntil(() -> list.getAdapter() != null, 30000);
		// Once the list has loaded, the stored badge entry for this key is expected to be gone, so
		// its count drops to zero.
		assertEquals(0, MsgServiceDAO.getParamsCount("leaveApproval_child"));
		a.findViewById(R.id.textViewClass).performClick();
		// Both children of the newly chosen class must be listed before any row is touched, so the
		// rows below come from the new class and not the old one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 小一班
		idleUntil(() -> rowOf(list, "孙悦") >= 0 && rowOf(list, "周子轩") >= 0, 30000);
		// Tapping the row body opens the request's detail dialog, and the reason is read from that
		// dialog.
		row(list, rowOf(list, "孙悦")).findViewById(R.id.layout_gonggao_daishen).performClick();
		assertTrue(dialogText().contains("家里有事"));
		decide(() -> row(list, rowOf(list, "孙悦")).findViewById(R.id.iv_shenpipass_info).performClick());
		// The refuse icon only opens a prompt; the reason is entered inside decide, so the success
		// toast awaited belongs to the refusal.
		row(list, rowOf(list, "周子轩")).findViewById(R.id.iv_shenpifail_info).performClick();
		decide(() -> refuse("需要病历"));
		// The query asks for iChecked=1 with today as both start and end date; both decisions must
		// come back in one reply, and rows=50 keeps them on page one.
		String decided = call(Global.serverAddr + "action=getLeaveList&rows=50&page=1&iClassID=12&iChecked=1&dStartDate=" + LocalDate.now()
				+ "&dEndDate=" + LocalDate.now(), null);
		assertTrue(decided.contains("\"iLeaveID\":5,\"iStatus\":2"));
		// (?s) lets .* cross line breaks, and [^}]* cannot leave leave 6's JSON object, so a
		// refusal text stored on another record cannot satisfy the match.
		assertTrue(decided.matches("(?s).*\"iLeaveID\":6,\"iStatus\":3,[^}]*\"cRefusal\":\"需要病历\".*"));
		// A pull that fails (network, then a server error) still ends, so the next pull loads again.
		PullToRefreshListView ptr = a.findViewById(R.id.lv_youerqingjiainfo);
		// The final pull is known to have loaded only when the list's adapter differs from the one
		// held here.
		Adapter shown = adapter(ptr);
		// A null reply gives the network-failure dialog; a reply string is served in place of the
		// real answer.
		server.breakAction("getLeaveList", null);
		try {
			pull(ptr, true);
			waitForDialog("网络通讯失败!");
			server.breakAction("getLeaveList", refusal("列表出错"));
			pull(ptr, true);
			waitForDialog("列表出错");
		} finally {
			server.breakAction(null, null);
		}
		// If either failed pull had left its refresh running, this pull would never load, and the
		// wait for a new adapter would time out.
		pull(ptr, true);
		idleUntil(() -> adapter(ptr) != shown, 30000);
	}

	/**
	 * A teacher files an online leave nine days ahead, and the principal then finds it by its
	 * reason, sees the teacher's name, opens it and passes it. The list queried with iClassID=-100
	 * must show the record with status 2, that name and that reason.
	 */
	@Test
	public void teacherOnlineLeaveIsApprovedByThePrincipal() throws Exception {
		KKUnWorkActivity form = onlineForm(login(TEACHER, TEACHER_PWD));
		pickDate(form, LocalDate.now().plusDays(9));
		((EditText) form.findViewById(R.id.editText2)).setText("外出培训");
		form.findViewById(R.id.buttonOK).performClick();
		// The form finishing is the sign that the submission went through; only then does the test
		// log in as the principal.
		idleUntil(form::isFinishing, 30000);
		IndexActivity index = login(PRINCIPAL, PRINCIPAL_PWD);
		DaiShenPiActivity a = open(index, "教师申请待审批", DaiShenPiActivity.class);
		ListView list = list(a, R.id.daishenpi_leave_list);
		idleUntil(() -> rowOf(list, "外出培训") >= 0, 30000);
		View row = row(list, rowOf(list, "外出培训"));
		assertTrue(visibleTexts(row).contains("王丽"));
		row.findViewById(R.id.layout_gonggao_daishen).performClick();
		// The detail dialog must show the picked date as LocalDate.toString prints it,
		// year-month-day with dashes.
		assertTrue(dialogText().contains(LocalDate.now().plusDays(9).toString()));
		decide(() -> row.findViewById(R.id.iv_shenpipass_info).performClick());
		String decided = call(Global.serverAddr + "action=getLeaveList&rows=50&page=1&iClassID=-100&iChecked=1&dStartDate=" + LocalDate.now()
				+ "&dEndDate=" + LocalDate.now(), null);
		// Status, name and reason are tied to one record by [^}]*, which cannot leave the JSON
		// object.
		assertTrue(decided.matches("(?s).*\"iStatus\":2,\"cUserChiName\":\"王丽\",[^}]*\"cReason\":\"外出培训\".*"));
	}

	/**
	 * The uncheck button on StudentDailyActivity leads to pending parenting articles. One is
	 * passed and the other refused; both rows must leave the pending list, and afterwards only the
	 * passed title may appear in the published education list.
	 */
	@Test
	public void parentingArticlesArePassedOrRefused() throws Exception {
		login(PRINCIPAL, PRINCIPAL_PWD);
		// StudentDailyActivity is opened by the push path only (IndexActivity tiptype 5 gives type 3).
		StudentDailyActivity daily = start(StudentDailyActivity.class, new Intent().putExtra("type", 3));
		daily.findViewById(R.id.buttonUncheck).performClick();
		EducationUncheckActivity a = follow(daily, EducationUncheckActivity.class);
		ListView list = list(a, R.id.ptr_education);
		idleUntil(() -> rowOf(list, "夏季防暑小知识") >= 0 && rowOf(list, "挑食的孩子怎么办") >= 0, 30000);
		row(list, rowOf(list, "夏季防暑小知识")).findViewById(R.id.edu_uncheck_pass).performClick();
		// Passing first asks for confirmation, and its positive button sends the approval.
		decide(() -> clickDialog(AlertDialog.BUTTON_POSITIVE));
		row(list, rowOf(list, "挑食的孩子怎么办")).findViewById(R.id.edu_uncheck_reject).performClick();
		decide(() -> refuse("请补充来源"));
		// Both rows disappear only after the list reloads following the two decisions, so the
		// published list is read after the server has stored both.
		idleUntil(() -> rowOf(list, "夏季防暑小知识") < 0 && rowOf(list, "挑食的孩子怎么办") < 0, 30000);
		String published = call(Global.serverAddr + "action=education&rows=100&page=1", null);
		assertTrue(published.contains("夏季防暑小知识"));
		assertFalse(published.contains("挑食的孩子怎么办"));
	}

	/**
	 * Pending articles survive failures. The first load fails on the network, and then in turn a
	 * network failure, a reply that is not JSON, and a server refusal are each followed by a pull
	 * that still loads. An approval whose reply is not JSON must end in the failure toast.
	 */
	@Test
	public void pendingArticlesOutliveFailedLoadsAndBadReplies() {
		login(PRINCIPAL, PRINCIPAL_PWD);
		StudentDailyActivity daily = start(StudentDailyActivity.class, new Intent().putExtra("type", 3));
		server.breakAction("GetList", null);
		try {
			// the first load fails; each failed pull ends its refresh, so the next pull is sent
			daily.findViewById(R.id.buttonUncheck).performClick();
			EducationUncheckActivity a = follow(daily, EducationUncheckActivity.class);
			PullToRefreshListView ptr = a.findViewById(R.id.ptr_education);
			waitForDialog("网络通讯失败!");
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			pull(ptr, true);
			waitForDialog("网络通讯失败!");
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			// With a reply of "x" no dialog is awaited; the test waits only for the refresh to
			// end.
			server.breakAction("GetList", "x");
			pull(ptr, true);
			idleUntil(() -> !refreshing(ptr), 30000);
			// refusal builds a server error reply whose message the app must show in its dialog.
			server.breakAction("GetList", refusal("审批列表出错"));
			pull(ptr, true);
			waitForDialog("审批列表出错");
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			server.breakAction(null, null);
			pull(ptr, true);
			ListView list = list(a, R.id.ptr_education);
			idleUntil(() -> rowOf(list, "幼儿入园焦虑怎么办") >= 0, 30000);
			// an approval whose reply is no JSON tells it failed
			server.breakAction("Approve", "x");
			row(list, rowOf(list, "幼儿入园焦虑怎么办")).findViewById(R.id.edu_uncheck_pass).performClick();
			// Confirming sends the approval whose reply is "x", and the app shows "设置失败" instead
			// of success.
			clickDialog(AlertDialog.BUTTON_POSITIVE);
			waitForToast("设置失败");
		} finally {
			server.breakAction(null, null);
		}
	}

	/**
	 * Today's cell on the teacher's calendar must show the 07:50 check-in as normal, and the day
	 * two days on a sick leave not yet approved. Month moves are then checked both ways. From
	 * month M the picker jumps to M+2, and 上个月 goes to M+1 and then M; from M−2, 下个月 goes to M−1
	 * and then M. Each time, today's record must load again.
	 */
	@Test
	public void myCalendarShowsAttendanceAndLeaveAndOtherMonths() {
		AttenActivity cal = openCalendar(login(TEACHER, TEACHER_PWD));
		LocalDate today = LocalDate.now();
		String day = dayText(cal, today);
		assertTrue(day.contains("07:50") && day.contains("正常"));
		String leave = dayText(cal, today.plusDays(2));
		assertTrue(leave.contains("病假") && leave.contains("未审批"));
		// Two months on with the year/month picker, then back with 上个月: today's record is loaded again.
		showMonth(cal, YearMonth.now().plusMonths(2));
		cal.findViewById(R.id.btn_pre_month).performClick();
		// Day 15 exists in every month, so its cell appears once that month's grid is drawn,
		// whatever the month's length.
		idleUntil(() -> cell(cal, YearMonth.now().plusMonths(1).atDay(15)) != null, 30000);
		cal.findViewById(R.id.btn_pre_month).performClick();
		// dayText gives "" while today's cell is missing, so this waits both for the current
		// month's grid and for its record.
		idleUntil(() -> dayText(cal, today).contains("07:50"), 30000);
		showMonth(cal, YearMonth.now().minusMonths(2));
		cal.findViewById(R.id.btn_next_month).performClick();
		idleUntil(() -> cell(cal, YearMonth.now().minusMonths(1).atDay(15)) != null, 30000);
		cal.findViewById(R.id.btn_next_month).performClick();
		idleUntil(() -> dayText(cal, today).contains("07:50"), 30000);
	}

	/**
	 * The calendar's OK button starts the leave form for a result. Sending it without a reason is
	 * refused; with a reason and the second leave type it finishes with code 100. Once the result
	 * is handed back, the calendar day shows the sick leave as unapproved, with the reason's
	 * spaces removed.
	 */
	@Test
	public void ownLeaveNeedsAReasonAndShowsOnTheCalendar() {
		AttenActivity cal = openCalendar(login(TEACHER, TEACHER_PWD));
		cal.findViewById(R.id.buttonOk).performClick();
		// Because the calendar starts ApplyActivity for a result, the form is built from the
		// captured intent, and its result is later handed back with returnResult.
		Intent asked = shadowOf(cal).getNextStartedActivityForResult().intent;
		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, asked).setup().get();
		LocalDate date = LocalDate.now().plusDays(5);
		pickDate(apply, date);
		apply.findViewById(R.id.buttonOK).performClick();
		assertTrue(dialogText().contains("请填写请假原因"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) apply.findViewById(R.id.editText2)).setText("带孩子 打疫苗");
		((Spinner) apply.findViewById(R.id.spinner2)).setSelection(1); // 病假
		apply.findViewById(R.id.buttonOK).performClick();
		idleUntil(apply::isFinishing, 30000);
		// Code 100 is the result the calendar receives; after it, the calendar must show the new
		// leave on the picked date.
		assertEquals(100, shadowOf(apply).getResultCode());
		returnResult(cal, apply);
		idleUntil(() -> dayText(cal, date).contains("病假"), 30000);
		String day = dayText(cal, date);
		assertTrue(day.contains("未审批") && day.contains("带孩子打疫苗")); // spaces taken out
	}

	/**
	 * Both spinners of the online form are filled from server lists, and item 2 must be the
	 * afternoon and annual leave. A send with no date asks for one. With a date three days on and
	 * both spinners at 2, the form finishes and a newly opened calendar shows the annual leave as
	 * unapproved.
	 */
	@Test
	public void onlineLeaveUsesTheServerListsAndShowsOnMyCalendar() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		KKUnWorkActivity form = onlineForm(index);
		Spinner time = (Spinner) form.findViewById(R.id.spinner1), type = (Spinner) form.findViewById(R.id.spinner2);
		assertEquals("下午", time.getAdapter().getItem(2));
		assertEquals("年假", type.getAdapter().getItem(2));
		((EditText) form.findViewById(R.id.editText2)).setText("回老家");
		form.findViewById(R.id.buttonOK).performClick(); // no date picked
		assertTrue(dialogText().contains("请选择日期"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		LocalDate date = LocalDate.now().plusDays(3);
		pickDate(form, date);
		time.setSelection(2);
		type.setSelection(2);
		form.findViewById(R.id.buttonOK).performClick();
		idleUntil(form::isFinishing, 30000);
		// The calendar is opened only after the form has finished, so its month load already
		// includes the new leave.
		AttenActivity cal = openCalendar(index);
		idleUntil(() -> cell(cal, date) != null, 30000);
		String day = dayText(cal, date);
		assertTrue(day.contains("年假") && day.contains("未审批"));
	}

	/**
	 * When getCodeList fails, the form opens with a network dialog and no lists. Its OK button
	 * then asks for time and type, even though no date was picked either, and the form stays open.
	 */
	@Test
	public void onlineLeaveFormWhoseTimeListFailedSendsNothing() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		server.breakAction("getCodeList", null);
		try {
			KKUnWorkActivity form = tile(index, R.id.layout_QJ_YEY, KKUnWorkActivity.class);
			waitForDialog("网络通讯失败!");
			form.findViewById(R.id.buttonOK).performClick();
			assertTrue(dialogText().contains("请选择请假时间和类型"));
			assertFalse(form.isFinishing());
		} finally {
			server.breakAction(null, null);
		}
	}

	/**
	 * RecordFragment runs on a bare host. Choosing the class again while the first replies are
	 * pending must not double any row, and a reused row must drop the previous child's afternoon
	 * text. The counters must show one leave, one late and none absent. The pending leave's detail
	 * holds the reason; after a refusal the row leaves the pending list, and after the class is
	 * chosen again it shows as refused in the checked list.
	 */
	@Test
	public void recordFragmentShowsTodayAndRefusesTheClassLeave() {
		login(TEACHER, TEACHER_PWD);
		// Nothing hosts RecordFragment: it is added to a bare activity, as a host would add it.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecordFragment()).commitNow();
		// The class chosen again at once, while the first Today replies are still on their way: theirs add no rows.
		host.findViewById(R.id.textViewRecordTitle).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ListView today = list(host, R.id.ptr_record_today), uncheck = list(host, R.id.ptr_record_uncheck);
		idleUntil(() -> today.getAdapter() != null && rowOf(uncheck, "刘子涵") >= 0, 30000);
		// Another second of wall time lets any late reply from the first load arrive; the late
		// child still appearing in exactly one row shows that those replies added nothing.
		long settled = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > settled, 5000);
		assertEquals(1, rowsOf(today, "赵一鸣"));
		// A row that showed 刘子涵's sick day, reused for 陈思琪 (no afternoon status yet), keeps none of it.
		View reused = row(today, rowOf(today, "下午病假"));
		// getView is given the row that showed the sick leave as its convertView, at the other
		// child's position plus the header count, which is how the adapter counts positions.
		today.getAdapter().getView(rowOf(today, "陈思琪") + today.getHeaderViewsCount(), reused, today);
		assertEquals("陈思琪\n早上正常\n", visibleTexts(reused));
		// 大一班 today: 刘子涵 on sick leave, 赵一鸣 late, nobody absent.
		assertEquals("1|1|0", text(host, R.id.textViewTodayLeave) + "|" + text(host, R.id.textViewTodayLate) + "|"
				+ text(host, R.id.textViewTodaySkip));
		int i = rowOf(uncheck, "刘子涵");
		// performItemClick takes the row view, its position counting headers, and an id, for which
		// i is passed.
		uncheck.performItemClick(row(uncheck, i), i + uncheck.getHeaderViewsCount(), i);
		assertTrue(dialogText().contains("发烧，在家休息"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// button2 on the pending row starts the refusal, whose reason is entered inside decide.
		row(uncheck, i).findViewById(R.id.button2).performClick();
		decide(() -> refuse("请补假条"));
		idleUntil(() -> rowOf(uncheck, "刘子涵") < 0, 30000);
		host.findViewById(R.id.textViewRecordTitle).performClick(); // the class again reloads the checked list
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// recordradio2 shows the checked tab, whose list was reloaded by choosing the class again.
		host.findViewById(R.id.recordradio2).performClick();
		ListView checked = list(host, R.id.ptr_record_checked);
		idleUntil(() -> rowOf(checked, "刘子涵") >= 0, 30000);
		assertTrue(visibleTexts(row(checked, rowOf(checked, "刘子涵"))).contains("拒绝"));
	}

	/**
	 * The class attendance of a day must count 2 in, 1 leave, 1 late and 0 absent, with the late
	 * child at 08:40. Tomorrow is refused as out of range, while today loads behind a progress
	 * dialog. A refused pull still ends, and an empty day zeroes all four counters. With no
	 * classes, a tap on the title must not throw.
	 */
	@Test
	public void classAttendanceOfADay() {
		login(TEACHER, TEACHER_PWD);
		AttenDetailActivity a = Robolectric.buildActivity(AttenDetailActivity.class).setup().get();
		ListView am = list(a, R.id.ptr_atten_am);
		idleUntil(() -> am.getAdapter() != null, 30000);
		// The counters are read from the pager page that holds the morning list, so the lookup is
		// limited to that page.
		View page = page(am);
		assertEquals("2|1|1|0", text(page, R.id.textViewTodayIn) + "|" + text(page, R.id.textViewTodayLeave) + "|"
				+ text(page, R.id.textViewTodayLate) + "|" + text(page, R.id.textViewTodaySkip));
		assertTrue(visibleTexts(row(am, rowOf(am, "赵一鸣"))).contains("08:40"));
		a.findViewById(R.id.imageView1).performClick();
		// A day after today is refused with a dialog, before any load starts.
		pickDate(LocalDate.now().plusDays(1));
		assertTrue(dialogText().contains("查询时间超出范围"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		a.findViewById(R.id.imageView1).performClick();
		pickDate(LocalDate.now()); // the current day again is in range: it loads
		// A progress dialog as the latest dialog shows that the in-range pick started a load, and
		// its closing marks the end of that load.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
		// A pull the server refuses still ends; the next pull's day without rows zeroes the counters.
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.ptr_atten_am);
		server.breakAction("getStudentAttence", refusal("考勤出错"));
		try {
			pull(ptr, true);
			waitForDialog("考勤出错");
			// result 0 with an empty rows array is a successful reply for a day without records,
			// and it must reset the counters.
			server.breakAction("getStudentAttence", "{\"result\":0,\"total\":0,\"rows\":[]}");
			pull(ptr, true);
			idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
		} finally {
			server.breakAction(null, null);
		}
		assertEquals("0|0|0|0", text(page, R.id.textViewTodayIn) + "|" + text(page, R.id.textViewTodayLeave) + "|"
				+ text(page, R.id.textViewTodayLate) + "|" + text(page, R.id.textViewTodaySkip));
		// With an empty class list there is nothing to choose; the test passes if the tap on the
		// title throws nothing.
		Global.studentDataList = new ArrayList<ClassList>(); // a teacher with no class: the title has nothing to pick
		Robolectric.buildActivity(AttenDetailActivity.class).setup().get().findViewById(R.id.textViewInfoTitle).performClick();
	}

	/**
	 * Month statistics for the class: today's row must read 3 children, 0 absent, 1 leave and 1
	 * late. Next month is refused and the month label stays unchanged. Today reloads behind a
	 * progress dialog, each failed pull still ends, and with no classes a tap on the title must
	 * not throw.
	 */
	@Test
	public void classMonthStatistics() {
		login(TEACHER, TEACHER_PWD);
		AttenMonthActivity a = Robolectric.buildActivity(AttenMonthActivity.class).setup().get();
		ListView list = list(a, R.id.ptr_record_month);
		idleUntil(() -> list.getAdapter() != null, 30000);
		LocalDate today = LocalDate.now();
		// Each day row starts with the day number, 日 and a line break, and today's row is found by
		// that text.
		String row = visibleTexts(row(list, rowOf(list, today.getDayOfMonth() + "日\n")));
		assertTrue(row.contains("3人\n0人缺勤\n1人请假\n1人迟到"));
		// 大一班's records: today (1 leave, 1 late), yesterday (1 absent), 5 days ago (1 leave); 3 children.
		int yesterday = today.minusDays(1).getMonth() == today.getMonth() ? 1 : 0;
		int fiveAgo = today.minusDays(5).getMonth() == today.getMonth() ? 1 : 0;
		float rate = (1 - (float) yesterday / (3 * (1 + yesterday + fiveAgo))) * 100;
		assertEquals(new DecimalFormat("##0.0").format(rate) + "%", text(a, R.id.textView2));
		assertEquals((1 + fiveAgo) + ".0人", text(a, R.id.textView4));
		a.findViewById(R.id.imageView1).performClick();
		pickDate(today.plusMonths(1));
		assertTrue(dialogText().contains("查询时间超出范围"));
		// The refused month never replaces the label, which keeps the current month's number.
		assertEquals(today.getMonthValue() + "月", text(a, R.id.textView7)); // the refused month is not shown
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		a.findViewById(R.id.imageView1).performClick();
		pickDate(today); // the current day again is in range: it loads
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
		// Pulls that fail (network, then server errors) still end, so each next pull loads again.
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.ptr_record_month);
		server.breakAction("getClassMonth", null);
		try {
			pull(ptr, true);
			waitForDialog("网络通讯失败!");
			server.breakAction("getClassMonth", refusal("统计出错"));
			pull(ptr, true);
			waitForDialog("统计出错");
			// A second refusal straight after the first checks that a failed pull after a failed
			// pull also ends.
			server.breakAction("getClassMonth", refusal("统计又出错"));
			pull(ptr, true);
			waitForDialog("统计又出错");
		} finally {
			server.breakAction(null, null);
		}
		Global.studentDataList = new ArrayList<ClassList>(); // a teacher with no class: the title has nothing to pick
		Robolectric.buildActivity(AttenMonthActivity.class).setup().get().findViewById(R.id.textViewInfoTitle).performClick();
	}

	/**
	 * The teacher accepts a parent's pick-up card application. The row leaves the list, the
	 * waiting count drops by one, and the child with user id 201 then carries that parent and card
	 * code.
	 */
	@Test
	public void pickupCardApplicationIsAccepted() throws Exception {
		login(TEACHER, TEACHER_PWD);
		PickupManageActivity a = Robolectric.buildActivity(PickupManageActivity.class).setup().get();
		ListView list = list(a, R.id.listView1);
		idleUntil(() -> list.getAdapter() != null, 30000);
		// The waiting count is read before accepting, so the check holds however many applications
		// the data starts with.
		int waiting = Integer.parseInt(text(a, R.id.textView1));
		View row = row(list, rowOf(list, "张丽"));
		assertTrue(visibleTexts(row).contains("C0302"));
		decide(() -> row.findViewById(R.id.button1).performClick());
		idleUntil(() -> rowOf(list, "张丽") < 0, 30000);
		assertEquals(String.valueOf(waiting - 1), text(a, R.id.textView1));
		assertTrue(call(Global.serverAddr + "action=getChildInfo&iUserID=201", null).contains("\"cParentName\":\"张丽\",\"cCardCode\":\"C0302\""));
	}

	// ---- helpers ----

	private static KKUnWorkActivity onlineForm(IndexActivity index) {
		// Waits until both spinners have adapters, which arrive with the server lists, so callers
		// can read items and set selections at once.
		KKUnWorkActivity form = tile(index, R.id.layout_QJ_YEY, KKUnWorkActivity.class);
		idleUntil(() -> ((Spinner) form.findViewById(R.id.spinner1)).getAdapter() != null
				&& ((Spinner) form.findViewById(R.id.spinner2)).getAdapter() != null, 30000);
		return form;
	}

	private static AttenActivity openCalendar(IndexActivity index) {
		// The item click passes no view, position 0 and id 0.
		myPage(index).performItemClick(null, 0, 0); // 我的考勤
		AttenActivity cal = follow(index, AttenActivity.class);
		// Today's cell existing shows that the current month's grid has been drawn.
		idleUntil(() -> cell(cal, LocalDate.now()) != null, 30000);
		return cal;
	}

	/** Picks the month with the year/month picker and waits for its grid. */
	private static void showMonth(AttenActivity cal, YearMonth month) {
		cal.findViewById(R.id.topMonthTextView).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The parent of the first NumberPicker in the dialog holds the year picker at child 0 and
		// the month picker at child 1; the month is set with YearMonth's 1-based value.
		ViewGroup pickers = (ViewGroup) find(d.getWindow().getDecorView(), NumberPicker.class).getParent();
		((NumberPicker) pickers.getChildAt(0)).setValue(month.getYear());
		((NumberPicker) pickers.getChildAt(1)).setValue(month.getMonthValue());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> cell(cal, month.atDay(15)) != null, 30000);
	}

	/**
	 * Calendar.MONTH counts from 0, so LocalDate's month is lowered by one. The result is null
	 * when no cell on the grid carries that date.
	 */
	private static DateWidgetDayCell cell(Activity cal, LocalDate date) {
		return (DateWidgetDayCell) find(cal.getWindow().getDecorView(), v -> v instanceof DateWidgetDayCell
				&& ((DateWidgetDayCell) v).getDate().get(Calendar.YEAR) == date.getYear()
				&& ((DateWidgetDayCell) v).getDate().get(Calendar.MONTH) == date.getMonthValue() - 1
				&& ((DateWidgetDayCell) v).getDate().get(Calendar.DAY_OF_MONTH) == date.getDayOfMonth());
	}

	/** Taps the day on the calendar and returns its detail dialog's texts ("" while the day is not shown). */
	private static String dayText(AttenActivity cal, LocalDate date) {
		DateWidgetDayCell cell = cell(cal, date);
		if (cell == null) {
			return "";
		}
		cell.performClick();
		String text = dialogText();
		// The dialog is dismissed so that the next dialog lookup cannot return this one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return text;
	}

	/** Touches the date field of the form and picks the date in its dialog. */
	private static void pickDate(Activity form, LocalDate date) {
		// The date field is opened by a single ACTION_DOWN at (0,0) instead of a click; the
		// overloaded pickDate then sets the date in the opened dialog.
		form.findViewById(R.id.editText1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pickDate(date);
	}

	/** Runs the approval and waits for the app's "设置成功". */
	private static void decide(Runnable action) {
		// The reset keeps an earlier "设置成功" toast from satisfying the wait.
		ShadowToast.reset();
		action.run();
		waitForToast("设置成功");
	}

	/** The list of a pull-to-refresh view (or the list itself). */
	private static ListView list(Activity a, int id) {
		// The wait covers views that only appear after setup, such as those of a newly added
		// fragment.
		idleUntil(() -> a.findViewById(id) != null, 30000);
		View v = a.findViewById(id);
		// A PullToRefreshListView holds its ListView under android.R.id.list.
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(android.R.id.list);
	}

	/** The adapter index of the first row showing the text, -1 if none. */
	private static int rowOf(ListView list, String text) {
		// Header and footer rows are left out, so the index returned can go straight to row. A
		// null adapter counts as zero rows, which gives -1 while the list is loading.
		int rows = list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		for (int i = 0; i < rows; i++) {
			if (visibleTexts(row(list, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** How many rows show the text. */
	private static int rowsOf(ListView list, String text) {
		int n = 0;
		// Unlike rowOf, a null adapter throws here, so this is only used after the list has
		// loaded.
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			n += visibleTexts(row(list, i)).contains(text) ? 1 : 0;
		}
		return n;
	}

	private static View row(ListView list, int i) {
		// A fresh row is built for adapter position i plus the headers, with no view to reuse; it
		// is not the view on screen, but it carries the listeners the adapter sets.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The pager page the view sits on. */
	private static View page(View v) {
		// Walks up until the view's parent is the ViewPager. A view with no pager above it reaches
		// a null parent and throws.
		while (!(v.getParent() instanceof android.support.v4.view.ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}
}
