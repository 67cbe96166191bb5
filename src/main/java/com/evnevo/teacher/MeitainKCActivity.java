/*
 * Shows one class's courses for a chosen day of a Sunday-to-Saturday week, with seven radio
 * buttons for the days and previous/next buttons that move by whole weeks. The shared field index
 * (0 for Sunday through 6 for Saturday) drives the checked button, the weekday label and which
 * entry of weekDays is fetched. mytoday tracks the week on screen, while today stays in the
 * current week. Every day change ends in getCourseData, which requests that one day's curriculum
 * and splits the returned rows into HTML for the morning, afternoon and activity WebViews.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.LessonAdapter;
import com.evnevo.teacher.model.JSCourseResult;
import com.evnevo.teacher.util.NoScrollListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MeitainKCActivity extends Activity implements View.OnClickListener {
	private LessonAdapter adapter_pm;
	private LessonAdapter adapter_am;
	private LessonAdapter adapter_huodong;
	/**
	 * Anchor for the current week; once setAllEvent passes it to setWeekDateByToday it holds that
	 * week's Saturday, which keeps its WEEK_OF_YEAR for the comparison in isneedtoblue.
	 */
	private Calendar today = Calendar.getInstance(
			TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
	/**
	 * Calendar for the week being shown; the page buttons move it by whole weeks, and isneedtoblue
	 * compares its week number with today's.
	 */
	private Calendar mytoday = Calendar.getInstance(
			TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
	/**
	 * Selected day, 0 = Sunday through 6 = Saturday, matching both the button order in
	 * radiobtnmanage and the positions in weekDays.
	 */
	private int index = 0;
	/**
	 * Today's slot in the same 0-6 scheme, set once in setTodayDate and -1 before that.
	 */
	private int todayindex = -1;
	private List<RadioButton> radiobtnmanage;
	/**
	 * Seven dates of the displayed week in day order 1 to 7; null until setWeekDateByToday first
	 * runs.
	 */
	private List<Date> weekDays;
	private List<JSCourseResult.CourseList> courseList;
	private JSCourseResult jsCourseResult;
	private TextView tv_am, tv_title, tv_date;
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2, radioButton3, radioButton4,
			radioButton5, radioButton6, radioButton7;
	private WebView wv_am, wv_pm, wv_huodong;
	private ImageButton ibtn_backpage, ibtn_gopage;
	private View layout_left;
	private ImageView iv_back;
	private AlertDialog waitDialog;
	private NoScrollListView lv_am, lv_pm, lv_huodong;
	private List<JSCourseResult.CourseList> courseList_am = new ArrayList<JSCourseResult.CourseList>();
	private List<JSCourseResult.CourseList> courseList_pm = new ArrayList<JSCourseResult.CourseList>();
	private List<JSCourseResult.CourseList> courseList_huodong = new ArrayList<JSCourseResult.CourseList>();
	/**
	 * Class whose courses are requested; 0 when the starting intent has no iClassId extra.
	 */
	private int iClassId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meitain_kc);
		iClassId = getIntent().getIntExtra("iClassId", 0);
		setAllViewById();
		setAllEvent();
	}

	/**
	 * 布局控件初始化
	 */
	private void setAllViewById() {

		tv_am = (TextView) findViewById(R.id.tv_shangwu_kc);
		tv_title = (TextView) findViewById(R.id.tv_toolbarcenter_li);
		tv_date = (TextView) findViewById(R.id.tv_date_course);
		layout_left = findViewById(R.id.layout_toolbar_left_li);
		radioGroup = (RadioGroup) findViewById(R.id.course_tab);
		radioButton1 = (RadioButton) findViewById(R.id.course_radio0);
		radioButton2 = (RadioButton) findViewById(R.id.course_radio1);
		radioButton3 = (RadioButton) findViewById(R.id.course_radio2);
		radioButton4 = (RadioButton) findViewById(R.id.course_radio3);
		radioButton5 = (RadioButton) findViewById(R.id.course_radio4);
		radioButton6 = (RadioButton) findViewById(R.id.course_radio5);
		radioButton7 = (RadioButton) findViewById(R.id.course_radio6);
		wv_am = (WebView) findViewById(R.id.webview_am_course);
		wv_pm = (WebView) findViewById(R.id.webview_pm_course);
		wv_huodong = (WebView) findViewById(R.id.webview_hd_course);
		iv_back = (ImageView) findViewById(R.id.iv_left_li);
		ibtn_backpage = (ImageButton) findViewById(R.id.ibtn_backpage_kc);
		ibtn_gopage = (ImageButton) findViewById(R.id.ibtn_gopage_kc);
		// 以下listview控件
		lv_am = (NoScrollListView) findViewById(R.id.lv_am_kc);
		lv_pm = (NoScrollListView) findViewById(R.id.lv_pm_kc);
		lv_huodong = (NoScrollListView) findViewById(R.id.lv_huodong_kc);

	}

	/**
	 * 所有点击事件的设置
	 */
	private void setAllEvent() {
		// Order matters: setManagelist must fill radiobtnmanage before setTodayDate indexes into
		// it, and setTodayDate checks today's button before the checked-change listener below is
		// registered, so that first check fires no listener while weekDays is still null.
		setToolBar();
		setManagelist();
		setTodayDate();
		getCourseData(today.getTime());
		setWeekDateByToday(today);
		setCuti();
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton3.setOnClickListener(this);
		radioButton4.setOnClickListener(this);
		radioButton5.setOnClickListener(this);
		radioButton6.setOnClickListener(this);
		radioButton7.setOnClickListener(this);
		ibtn_backpage.setOnClickListener(this);
		ibtn_gopage.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps the checked button back to index; an id outside the seven leaves
						// index unchanged. The label and the fetch then use the date at that
						// position in the displayed week.
						switch (checkedId) {
						case R.id.course_radio0:
							index = 0;
							break;
						case R.id.course_radio1:
							index = 1;
							break;
						case R.id.course_radio2:
							index = 2;
							break;
						case R.id.course_radio3:
							index = 3;
							break;
						case R.id.course_radio4:
							index = 4;
							break;
						case R.id.course_radio5:
							index = 5;
							break;
						case R.id.course_radio6:
							index = 6;
							break;

						}
						setdatetext(weekDays.get(index));
						getCourseData(weekDays.get(index));
					}
				});

	}

	/**
	 * 管理RadioButton的集合形成
	 */
	private void setManagelist() {
		radiobtnmanage = new ArrayList<RadioButton>();
		radiobtnmanage.add(radioButton1);
		radiobtnmanage.add(radioButton2);
		radiobtnmanage.add(radioButton3);
		radiobtnmanage.add(radioButton4);
		radiobtnmanage.add(radioButton5);
		radiobtnmanage.add(radioButton6);
		radiobtnmanage.add(radioButton7);
	}

	/**
	 * toolbar的基本设置
	 */
	private void setToolBar() {
		tv_title.setText("每周课程");
		layout_left.setVisibility(View.VISIBLE);
	}

	/**
	 * 当前日期的基本信息设置
	 */
	private void setTodayDate() {

		// Example: on a Wednesday DAY_OF_WEEK is 4, giving index 3, so the fourth button is
		// checked.
		index = zhuanhuaindex(today.get(Calendar.DAY_OF_WEEK));
		todayindex = index;
		radiobtnmanage.get(index).setChecked(true);
		tv_date.setText("  " + Global.getZhidingDate(today.getTime()) + " "
				+ getXingQiJi() + "  ");
	}

	/**
	 * 根据日期获取周日期列表
	 * 
	 * @param calendar
	 */
	private List<Date> setWeekDateByToday(Calendar calendar) {
		List<Date> list = new ArrayList<Date>();
		calendar.get(Calendar.WEEK_OF_YEAR);
		// Setting DAY_OF_WEEK to 1 through 7 keeps the calendar's week, so the list holds days 1
		// (Sunday) to 7 (Saturday) of that week in order, and the calendar passed in is left on
		// day 7.
		for (int i = 1; i < 8; i++) {
			calendar.set(Calendar.DAY_OF_WEEK, i);
			list.add(calendar.getTime());
		}
		// Stored as well as returned; the radio listener and page buttons read weekDays, not the
		// return value.
		weekDays = list;

		return list;
	}

	/**
	 * 文本值设置
	 * 
	 * @param date
	 */
	private void setdatetext(Date date) {
		// Buttons are recoloured first; the weekday in the label comes from index, not from date,
		// so index must already be set.
		setTextColorByIndex();
		tv_date.setText("  " + Global.getZhidingDate(date) + " "
				+ getXingQiJi() + "  ");
	}

	/**
	 * 对上午标题文字加粗
	 */
	private void setCuti() {
		tv_am.getPaint().setFakeBoldText(true);
	}

	/**
	 * 根据区别得到对应的星期几
	 * 
	 * @return
	 */
	private String getXingQiJi() {
		String day = "";
		// Returns an empty string when index is outside 0-6.
		switch (index) {
		case 0:
			day = "周日";
			break;
		case 1:
			day = "周一";
			break;
		case 2:
			day = "周二";
			break;
		case 3:
			day = "周三";
			break;
		case 4:
			day = "周四";
			break;
		case 5:
			day = "周五";
			break;
		case 6:
			day = "周六";
			break;
		}

		return day;
	}
	/**
	 * 判断是否需要将今天对应的日子进行变色操作
	 * 
	 * @return
	 */
	private boolean isneedtoblue() {
		// True only when the shown week has today's week number and a different day is selected;
		// only WEEK_OF_YEAR is compared, not the year.
		if (today.get(Calendar.WEEK_OF_YEAR) == mytoday
				.get(Calendar.WEEK_OF_YEAR))
			if (todayindex != index)
				return true;
			else
				return false;
		else
			return false;

	}

	/**
	 * 设置七个组件的文本颜色
	 */
	private void setTextColorByIndex() {

		// Every button is reset to grey, then today's may turn blue and the selected one is set
		// white last.
		for (RadioButton rb : radiobtnmanage) {
			rb.setTextColor(Color.parseColor("#808080"));
		}
		// 以下是判断选中的日期是否需要将当前日期变为蓝色
		if (isneedtoblue())
			radiobtnmanage.get(todayindex).setTextColor(
					Color.parseColor("#00bfff"));
		radiobtnmanage.get(index).setTextColor(Color.parseColor("#ffffff"));

	}

	@Override
	public void onClick(View v) {
		// The radio buttons are registered here too but have no case, so their clicks do nothing
		// in this method; day changes arrive through the group listener.
		switch (v.getId()) {
		case R.id.iv_left_li:
		case R.id.tv_left_li:
			finish();
			break;
		// 下一页点击事件
		case R.id.ibtn_gopage_kc:
			// Moves a week forward and keeps the weekday: index 3 gives DAY_OF_WEEK 4, the
			// Wednesday of the new week. mytoday changes before setdatetext so isneedtoblue sees
			// the new week; setWeekDateByToday then rebuilds weekDays and leaves mytoday on
			// Saturday, which the next DAY_OF_WEEK set corrects.
			mytoday.add(Calendar.WEEK_OF_YEAR, 1);
			mytoday.set(Calendar.DAY_OF_WEEK, index + 1);
			setdatetext(mytoday.getTime());
			setWeekDateByToday(mytoday);
			getCourseData(weekDays.get(index));
			break;
		// 上一页点击事件
		case R.id.ibtn_backpage_kc:
			// Same steps as the next-page case, with the week moved back by one.
			mytoday.add(Calendar.WEEK_OF_YEAR, -1);
			mytoday.set(Calendar.DAY_OF_WEEK, index + 1);
			setdatetext(mytoday.getTime());
			setWeekDateByToday(mytoday);
			getCourseData(weekDays.get(index));
			break;
		}
	}

	/**
	 * 从服务器端获取课程信息
	 */
	private void getCourseData(final Date date) {
        Log.e("date",date.toGMTString());
		// Kept in a field so the callbacks can reach it; both callbacks dismiss it, including when
		// parsing throws.
		waitDialog = Global.showWaitDlg(MeitainKCActivity.this, "加载中");

		RequestParams params = new RequestParams();
		// Start and end dates are the same value, so the request covers only the one day passed
		// in; Time and Hash come from a fresh RequestParams.
		DcnHttpConnection
				.AsyncHttpGetStr(
						Global.serverAddr + "action=getCurriculum"
								+ "&Session=" + Global.sessionId + "&iClassID="
								+ iClassId + "&Time=" + params.getTime()
								+ "&Hash=" + params.getHash() + "&dStartDate="
								+ Global.getZhidingDateForJiekou(date) + "&dEndDate="
								+ Global.getZhidingDateForJiekou(date),
						new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

							@Override
							public void onError(int errorCode, Exception e) {
								Log.e("GetNewInfo", String.valueOf(e.getMessage()));
								Global.showMsgDlg(MeitainKCActivity.this,
										"网络通讯失败!");
								CheckError.handleExceptionError(
										MeitainKCActivity.this, errorCode, e);
								waitDialog.dismiss();

							}

							@Override
							public void onDone(String response) {
								try {
									Log.e("Lesson", response);
									Gson gson = new Gson();
									jsCourseResult = gson.fromJson(response,
											JSCourseResult.class);
									// A result of 0 marks success; any other code shows the
									// server's message and is passed to CheckError.
									if (jsCourseResult.getResult() == 0) {
										courseList = jsCourseResult.getRows();
										StringBuilder am = new StringBuilder();
										StringBuilder pm = new StringBuilder();
										StringBuilder huodong = new StringBuilder();
										// Rows are grouped by iTime: 1 morning, 2 afternoon, 3
										// activities; rows with any other value are not shown.
										// Each field is HTML-encoded before it is placed in a div.
										for (int i = 0; i < courseList.size(); i++) {
											if (courseList.get(i).getiTime() == 1) {
												am.append("<div style='padding:5px;font-size:14px;'>课程："
														+ htmlEncode(courseList.get(i)
																.getcName())
														+ "<span style='margin-left:10px;'>老师："
														+ htmlEncode(courseList.get(i)
																.getcTeacher())
														+ "</span>"
														+ "<span style='margin-left:10px;'>内容："
														+ htmlEncode(courseList.get(i)
																.getcRemark())
														+ "</span>"
														+ "</div>");
											} else if (courseList.get(i)
													.getiTime() == 2) {
												pm.append("<div style='padding:5px;font-size:14px;'>课程："
														+ htmlEncode(courseList.get(i)
																.getcName())
														+ "<span style='margin-left:10px;'>老师："
														+ htmlEncode(courseList.get(i)
																.getcTeacher())
														+ "</span>"
														+ "<span style='margin-left:10px;'>内容："
														+ htmlEncode(courseList.get(i)
																.getcRemark())
														+ "</span>"
														+ "</div>");
											} else if (courseList.get(i)
													.getiTime() == 3) {
												huodong.append("<div style='padding:5px;font-size:14px;'>课程："
														+ htmlEncode(courseList.get(i)
																.getcName())
														+ "<span style='margin-left:10px;'>老师："
														+ htmlEncode(courseList.get(i)
																.getcTeacher())
														+ "</span>"
														+ "<span style='margin-left:10px;'>内容："
														+ htmlEncode(courseList.get(i)
																.getcRemark())
														+ "</span>"
														+ "</div>");
											}
										}
										// Each WebView's content is replaced on every successful
										// load, so a slot with no rows that day clears the text
										// left from the previous day.
										wv_am.loadDataWithBaseURL(null,
												am.toString(), "text/html",
												"utf-8", null);
										wv_pm.loadDataWithBaseURL(null,
												pm.toString(), "text/html",
												"utf-8", null);
										wv_huodong
												.loadDataWithBaseURL(
														null,
														huodong.toString(),
														"text/html", "utf-8",
														null);

									} else {
										Global.showMsgDlg(
												MeitainKCActivity.this,
												jsCourseResult.getMsg());
										CheckError
												.handleSvrErrorCode(
														MeitainKCActivity.this,
														jsCourseResult
																.getResult(),
														jsCourseResult.getMsg());
									}
									waitDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
									waitDialog.dismiss();
								}
							}

						});

	}

	/**
	 * String.valueOf turns a null field into the text "null" instead of throwing;
	 * TextUtils.htmlEncode then escapes characters such as < and & so course text cannot add
	 * markup to the page.
	 */
	private static String htmlEncode(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	/**
	 * Converts Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday) to the 0-based slot; any
	 * other value gives -1.
	 */
	private int zhuanhuaindex(int rawindex) {
		switch (rawindex) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		case 5:
			return 4;
		case 6:
			return 5;
		case 7:
			return 6;
		}
		return -1;
	}
}
