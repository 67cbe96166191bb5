/*
 * Drives a month-style attendance calendar: a 6×7 grid of day cells, plus a per-day detail dialog
 * fed by two server queries. Navigation by the arrows or the date picker moves the shared
 * calStartDate to the Monday on or before the month's first day. The fetch window is set from that
 * Monday to 41 days later, and getAttenData then runs. getAttenData parses attendance rows and
 * always chains into getApplyData, which loads leave applications and then redraws every cell
 * through updateCalendar. Clicking a cell reads both cached lists for that date and shows the
 * matching clock times, statuses and leave details.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.ApplyList;
import com.evnevo.teacher.model.JSApplyResult;
import com.evnevo.teacher.model.JSAttenResult;
import com.evnevo.teacher.util.DateUtils;
import com.evnevo.teacher.util.DateWidgetDayCell;
import com.evnevo.teacher.util.DateWidgetDayHeader;
import com.evnevo.teacher.util.DayStyle;
import com.evnevo.teacher.util.UIUtil;
import com.evnevo.teacher.util.datePicker.DateDialog;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class AttenActivity extends MyBaseActivity {
	/**
	 * The 42 cells built by generateCalendarMain, in row-major order; updateCalendar assigns
	 * consecutive dates to them by index, so order must match the grid.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	private LinearLayout layContent = null;
	private TextView textViewTitle;
	private Button buttonApply;
	private ImageView ivBack;
	/**
	 * Static, so it outlives this activity instance; onCreate reassigns it through
	 * getCalendarStartDate, and the month handlers mutate it in place as the first visible grid
	 * day.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * A time of 0 milliseconds is the convention for "no day selected"; getCalendarStartDate and
	 * updateCalendar both test for it, and the navigation paths reset it to 0.
	 */
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Zero-based month (Calendar.JANUARY is 0) of the month the grid shows; the arrow handlers
	 * step it and wrap the year at -1 and 12.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	/**
	 * Only MONDAY and SUNDAY are handled by UpdateStartDateForMonth; any other value leaves the
	 * grid start on the month's first day.
	 */
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	private int Cell_Height = 0;

	private int screenWidth = 480;
	private int screenHeight = 800;

	private ProgressDialog loadingDialog = null;

	private TextView topYearTextView;
	private TextView topMonthTextView;
	private ImageView selectDateImageView;
	private LinearLayout calendarLinearLayout = null;
	/**
	 * Maps a day offset from the grid start (as computed by GetNumFromDate) to a value copied into
	 * dayvalue when a key is present.
	 */
	private Hashtable<Integer, Integer> calendarHashtable = new Hashtable<Integer, Integer>();
	private TextView arrangeText;
	private ImageView btnPreMonth, btn_next_month;
	private int dayvalue = -1;

	private LinearLayout arrangeLayout;

	/**
	 * startDate and endDate bound the range sent to both server queries; every path that moves the
	 * grid reassigns both before calling getAttenData.
	 */
	private Calendar startDate;
	private Calendar endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atten);

		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("考勤信息");

		buttonApply = (Button) findViewById(R.id.buttonOk);

		ivBack = (ImageView) findViewById(R.id.iv_Left_attenrc);

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		buttonApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentToApply = new Intent(AttenActivity.this,
						ApplyActivity.class);

				startActivityForResult(intentToApply, 100);
			}
		});

		calendarLinearLayout = (LinearLayout) findViewById(R.id.calendarLinearLayout);

		// Uses the raw display size, so cell dimensions follow the screen rather than the
		// container.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		Calendar_Width = screenWidth; // 获取日历的真实宽度
		// Splits the width minus a 10-pixel margin into 7 columns; on a 480-pixel-wide screen this
		// is (480 - 10) / 7 = 67 pixels.
		Cell_Width = (Calendar_Width - 10) / 7; // 每列的宽度
		// Gives 23/32 of the screen height to six rows using integer arithmetic; on an
		// 800-pixel-high screen, 800 * 23 / 32 = 575, and 575 / 6 = 95 pixels per row.
		Cell_Height = screenHeight * 23 / 32 / 6; // 每行的高度

		topYearTextView = (TextView) findViewById(R.id.topYearTextView);
		topMonthTextView = (TextView) findViewById(R.id.topMonthTextView);
		selectDateImageView = (ImageView) findViewById(R.id.selectDateImageView);
		selectDateImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectDate();
			}
		});
		topYearTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate();
			}
		});
		topMonthTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate();
			}
		});

		btnPreMonth = (ImageView) findViewById(R.id.btn_pre_month);
		btn_next_month = (ImageView) findViewById(R.id.btn_next_month);
		btnPreMonth.setOnClickListener(new Pre_MonthOnClickListener());
		btn_next_month.setOnClickListener(new Next_MonthOnClickListener());
		// Must run before generateCalendarMain, because it also sets the month counters and the
		// header text that the grid build relies on.
		calStartDate = getCalendarStartDate();
		calendarLinearLayout.addView(generateCalendarMain());

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		ScrollView sView = new ScrollView(this);
		arrangeLayout = createLayout(LinearLayout.VERTICAL);
		arrangeLayout.setPadding(5, 2, 0, 0);

		arrangeText = new TextView(this);
		calendarLinearLayout.setBackgroundColor(Color.WHITE);

		arrangeText.setTextColor(Color.BLACK);
		arrangeText.setTextSize(18);
		arrangeLayout.addView(arrangeText);

		// 初始化日期数字
		this.startDate = GetStartDate();
		this.calToday = GetTodayDate(); // 获取今天的日期
		this.endDate = GetEndDate(startDate);

		sView.addView(arrangeLayout, p);
		calendarLinearLayout.addView(sView);

		// Day offset of today from the grid start; for example, with a grid starting on a Monday
		// and today being the following Thursday, num is 3.
		int num = this.GetNumFromDate(calToday, startDate);
		if (this.calendarHashtable != null
				&& this.calendarHashtable.containsKey(num))
			dayvalue = this.calendarHashtable.get(num);

		// The grid cells receive no dates until this request and the chained leave request both
		// finish, because only getApplyData's callback calls updateCalendar.
		getAttenData();

	}

	private void showLoadingDialog() {
		// Creates a new dialog only when none is currently visible, so repeated calls do not stack
		// dialogs.
		if (loadingDialog == null || loadingDialog.isShowing() == false)
			loadingDialog = ProgressDialog.show(this, "", "同步中...");
	}

	private void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	// 日期选择
	private void selectDate() {
		new DateDialog(this, new DateDialog.DateDialogListener() {

			@Override
			public void onClick(String time) {
				// The picker returns a year-month[-…] string; only the first two fields are used,
				// and the month is one-based, so it is decremented below to match Calendar.MONTH.
				String[] t = time.split("-");
				
				// Clears the selection so no cell is highlighted in the newly chosen month.
				calSelected.setTimeInMillis(0);// 清除选中日期

				iMonthViewCurrentYear = Integer.parseInt(t[0]);
				iMonthViewCurrentMonth = Integer.parseInt(t[1]);
				iMonthViewCurrentMonth--;

				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.DATE, 1);
				calStartDate.set(Calendar.HOUR_OF_DAY, 0);
				calStartDate.set(Calendar.MINUTE, 0);
				calStartDate.set(Calendar.SECOND, 0);
				calStartDate.set(Calendar.MILLISECOND, 0);

				// Moves calStartDate back from the first of the chosen month to the start of its
				// first grid week and refreshes the header labels.
				UpdateStartDateForMonth();

				// Cloned so later edits to the shared calStartDate do not move the request window.
				startDate = (Calendar) calStartDate.clone();
				endDate = GetEndDate(startDate);

				int num = GetNumFromDate(calToday, startDate);
				if (calendarHashtable != null
						&& calendarHashtable.containsKey(num))
					dayvalue = calendarHashtable.get(num);

				// 重新获取数据
				getAttenData();

			}

		});
	}

	/**
	 * 获取日期字符串 年/月/日
	 */
	protected String GetDateShortString(Calendar calendar) {
		// Builds year/month/day with a one-based month and no zero padding.
		String date = calendar.get(Calendar.YEAR) + "/";

		date += (calendar.get(Calendar.MONTH) + 1) + "/";
		date += calendar.get(Calendar.DATE);
		return date;
	}

	/**
	 * Works on clones, so neither argument is changed; zeroing each clone's time of day makes the
	 * difference a whole number of days.
	 */
	private int GetNumFromDate(Calendar today, Calendar startDate) {
		Calendar today2 = (Calendar) today.clone();
		Calendar startDate2 = (Calendar) startDate.clone();
		this.setTimeToMidnight(today2);
		this.setTimeToMidnight(startDate2);
		return this.millisecondsToDays(today2.getTimeInMillis()
				- startDate2.getTimeInMillis());
	}

	private int millisecondsToDays(long milliseconds) {
		// The divisor is the number of milliseconds in one day.
		return Math.round(milliseconds / (1000 * 60 * 60 * 24));
	}

	private void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(p);
		lay.setOrientation(iOrientation);

		return lay;
	}

	/**
	 * 产生日历表头标题
	 */
	private View generateCalendarHeader() {
		// One header row of seven labels, half a cell high, with text scaled from 15 at a
		// 480-pixel width.
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int c = 0; c < 7; c++) {
			// DayStyle.getWeekDay receives the column and first weekday, so labels line up with
			// the Monday-first grid order.
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width,
					(Cell_Height / 2), (15 * screenWidth / 480));
			day.setData(DayStyle.getWeekDay(c, iFirstDayOfWeek));
			layRow.addView(day);
		}

		return layRow;
	}

	/**
	 * Shared listener for every day cell; it records the tapped date as the selection and builds a
	 * detail dialog from the cached lists.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell item) {
			calSelected = item.getDate();

			String leaveType = "";
			String approStatus = "";
			String leaveReason = "";
			String amIn = "";
			String amOut = "";
			String pmIn = "";
			String pmOut = "";
			String amStatus = "";
			String pmStatus = "";

			// The date is formatted in the same yyyy-MM-dd form as the server date fields, so
			// plain string equality finds the matching rows.
			String cDate = DateUtils.format(calSelected.getTime(), "yyyy-MM-dd");

			// No break inside the match, so when several applications share this date, the last
			// one in applyList decides the fields shown.
			for (ApplyList apply : applyList) {
				if (cDate.equals(apply.getdCreationDt())) {
					// Status codes 1, 2 and 3 map to pending, approved and rejected text; any
					// other value leaves the approval text empty.
					switch (apply.getiStatus()) {

					default:
						break;

					case 1:
						approStatus = "未审批";
						break;

					case 2:
						approStatus = "通过";
						break;

					case 3:
						approStatus = "不通过";
						break;
					}
					leaveReason = apply.getcReason(); // was getcTypeDesc(): the reason line showed the type again

					leaveType = apply.getcTypeDesc();
				}
			}

			// As with applications, the last attendance row for this date wins if there are
			// several.
			for (JSAttenResult.AttenList atten : attenList) {
				if (cDate.equals(atten.getcDate())) {
					amIn = atten.getcAMInClockTime();
					amOut = atten.getcAMOutClockTime();

					pmIn = atten.getcPMInClockTime();
					pmOut = atten.getcPMOutClockTime();

					amStatus = atten.getcAMStatusDesc();
					pmStatus = atten.getcPMStatusDesc();
				}

			}

			LayoutInflater inflater = LayoutInflater.from(AttenActivity.this);

			View view = inflater.inflate(R.layout.atten_detail_view, null);
			TextView attenDate = (TextView) view.findViewById(R.id.textView4);
			TextView amStatusTextView = (TextView) view
					.findViewById(R.id.textView5);

			TextView pmStatusTextView = (TextView) view
					.findViewById(R.id.textView14);

			TextView amInTextView = (TextView) view
					.findViewById(R.id.textView15);
			TextView amOutTextView = (TextView) view
					.findViewById(R.id.textView16);

			TextView pmInTextView = (TextView) view
					.findViewById(R.id.textView19);
			TextView pmOutTextView = (TextView) view
					.findViewById(R.id.textView20);

			TextView leaveTypeTextView = (TextView) view
					.findViewById(R.id.textView8);

			TextView leaveReasonTextView = (TextView) view
					.findViewById(R.id.textView9);

			TextView approStatusTextView = (TextView) view
					.findViewById(R.id.textView10);

			LinearLayout leaveLayout = (LinearLayout) view
					.findViewById(R.id.linearLayoutApply);
			attenDate.setText(cDate);

			amStatusTextView.setText(strValue(amStatus));
			pmStatusTextView.setText(strValue(pmStatus));

			amInTextView.setText(strValue(amIn));
			amOutTextView.setText(strValue(amOut));
			pmInTextView.setText(strValue(pmIn));
			pmOutTextView.setText(strValue(pmOut));

			leaveTypeTextView.setText(leaveType);
			leaveReasonTextView.setText(leaveReason);
			approStatusTextView.setText(approStatus);

			// The leave section of the inflated layout is made visible only when a matching
			// application supplied a type description.
			if (!leaveType.equals("")) {
				leaveLayout.setVisibility(View.VISIBLE);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(
					AttenActivity.this);
			// The button has no listener; it only dismisses the dialog.
			builder.setPositiveButton("关闭", null);
			builder.setView(view);
			builder.create().show();

		}
	};

	/**
	 * 产生日历的主体部分,由行、列组成
	 */
	private View generateCalendarMain() {
		// Rebuilds the grid container, so `days` is cleared below to keep it at exactly 42 cells
		// for the new views.
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.rgb(213, 213, 213));

		// 添加 星期日，星期一....
		layContent.addView(generateCalendarHeader());

		days.clear();
		for (int r = 0; r < 6; r++) // 6行
		{
			// Six rows of seven cells cover any month, since a month spans at most six
			// Monday-start weeks.
			layContent.addView(generateCalendarRow()); // 每行七列
		}

		return layContent;
	}

	/**
	 * 生成日历行
	 */
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int c = 0; c < 7; c++) {
			// Cell text size scales with screen width from 25 at 480 pixels, so a 720-pixel-wide
			// screen gets 37.
			DateWidgetDayCell day = new DateWidgetDayCell(this, Cell_Width,
					Cell_Height, (25 * screenWidth / 480));
			day.setItemClick(mOnDayCellClick);
			days.add(day);
			layRow.addView(day);
		}

		return layRow;
	}

	/**
	 * 获取日历的日期
	 */
	private Calendar getCalendarStartDate() {
		// Refreshes today to the current clock so the today highlight follows the real date.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		// With no selection, the grid is based on the current date; otherwise it is based on the
		// selected day's month.
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForMonth();

		return calStartDate;
	}

	/**
	 * 更新日历数据
	 */
	private void UpdateStartDateForMonth() {
		// Captured before the date is moved back into the previous month, so the counters describe
		// the month being shown.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		// 更新日历为当月1日
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		// 显示当前月
		UpdateCurrentMonthDisplay();
		
		// 根据Android SDK, 星期日定义是1，星期一是2...星期六是7
		int iDay = 0;
		
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7; for a month starting on a Wednesday
		// (4), 4 - 2 gives 2 days back to Monday, and for a Sunday start (1), the -1 result is
		// replaced by 6.
		if(iFirstDayOfWeek == Calendar. MONDAY){
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
	
		
		// In Sunday-first mode the subtraction can never be negative, so the result is simply 0 to
		// 6 days back to the preceding Sunday.
		if(iFirstDayOfWeek == Calendar. SUNDAY){
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}

		// After this step calStartDate may lie in the previous month; iMonthViewCurrentMonth still
		// holds the displayed month, and updateCalendar passes it to each cell.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Caches for the current request window, filled by the two response callbacks and read both by
	 * updateCalendar and by the day-click dialog.
	 */
	private ArrayList<JSAttenResult.AttenList> attenList = new ArrayList<JSAttenResult.AttenList>();
	private ArrayList<ApplyList> applyList = new ArrayList<ApplyList>();

	private void getAttenData() {
		// 获取指定日期的数据
		String dStartDate = DateUtils.format(startDate.getTime(), "yyyy-MM-dd");
		String dEndDate = DateUtils.format(endDate.getTime(), "yyyy-MM-dd");

		// With no network, neither request is sent, so the grid keeps whatever dates and markers
		// it showed before.
		if (UIUtil.isNetWork(AttenActivity.this)) {
			UIUtil.showLoading(AttenActivity.this, true);

			RequestParams requestParams = new RequestParams();
			// The query carries the window bounds plus Global.sessionId and a time/hash pair taken
			// from a fresh RequestParams; at most 30 rows are requested, on page 1.
			String url = Global.serverAddr + "action=attence&rows=30&page=1"
					+ "&dStartDate=" + dStartDate + "&dEndDate=" + dEndDate
					+ "&Session=" + Global.sessionId + "&Time="
					+ requestParams.getTime() + "&Hash="
					+ requestParams.getHash();

			DcnHttpConnection.AsyncHttpGetStr(url,
					new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

						@Override
						public void onError(int errorCode, Exception ex) {
							UIUtil.hideLoading(AttenActivity.this);
							CheckError.handleExceptionError(AttenActivity.this,
									errorCode, ex);

						}

						@Override
						public void onDone(String jsonStr) {
							UIUtil.hideLoading(AttenActivity.this);

							Gson gson = new Gson();
							JSAttenResult jsAttenResult = gson.fromJson(
									jsonStr, JSAttenResult.class);
							// attenList is cleared only on success, so after a server error the
							// previous window's attendance stays in memory. getApplyData still
							// runs after either branch.
							if (jsAttenResult.getResult() == 0) {
								attenList.clear();

								List<JSAttenResult.AttenList> rows = jsAttenResult.getRows();

								for (JSAttenResult.AttenList atten : rows) {
									attenList.add(atten);
								}
							} else {
								CheckError.handleSvrErrorCode(AttenActivity.this, jsAttenResult.getResult(), jsAttenResult.getMsg());
							}

							// Leave data is requested only after the attendance response is
							// handled, so the redraw in getApplyData sees both lists.
							getApplyData();

						}

					});

		}
	}

	private void getApplyData() {
		// 获取指定日期的数据
		String cStartDate = DateUtils.format(startDate.getTime(), "yyyy-MM-dd");
		String cEndDate = DateUtils.format(endDate.getTime(), "yyyy-MM-dd");

		if (UIUtil.isNetWork(AttenActivity.this)) {

			RequestParams requestParams = new RequestParams();
			String url = Global.serverAddr
					+ "action=getLeaveDetail&rows=30&page=1" + "&cStartDate="
					+ cStartDate + "&cEndDate=" + cEndDate + "&Session="
					+ Global.sessionId + "&Time=" + requestParams.getTime()
					+ "&Hash=" + requestParams.getHash();

			// No loading indicator is shown for this second request; the one from getAttenData is
			// hidden when the attendance response arrives.
			DcnHttpConnection.AsyncHttpGetStr(url,
					new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

						@Override
						public void onError(int errorCode, Exception ex) {
							CheckError.handleExceptionError(
									AttenActivity.this, errorCode, ex);

						}

						@Override
						public void onDone(String jsonStr) {
							Gson gson = new Gson();
							JSApplyResult jsApplyResult = gson.fromJson(
									jsonStr, JSApplyResult.class);
							// On a non-zero result, applyList keeps its previous contents, yet the
							// calendar below is still redrawn from it.
							if (jsApplyResult.getResult() == 0) {
								applyList.clear();

								List<ApplyList> rows = jsApplyResult.getRows();
								for (ApplyList apply : rows) {
									applyList.add(apply);
								}
							} else {
								CheckError.handleSvrErrorCode(AttenActivity.this, jsApplyResult.getResult(), jsApplyResult.getMsg());
							}

							// 刷新日历显示
							DateWidgetDayCell daySelected = updateCalendar();
							// Focus moves to the highlighted cell only when the selected date lies
							// inside the 42 visible days.
							if (daySelected != null)
								daySelected.requestFocus();

						}

					});
		}
	}

	/**
	 * 处理日历
	 */
	private DateWidgetDayCell updateCalendar() {
		// Recomputes every cell from scratch, walking one day at a time from calStartDate in step
		// with the `days` index.
		boolean bSelected = false; // 是否包含选中日期
		boolean isWeekEnd = false; // 判断是否是周末
		boolean isToday = false; // 判断是否是今天
		DateWidgetDayCell daySelected = null;
		final int iSelYear = calSelected.get(Calendar.YEAR); // 手动选中的年份
		final int iSelMonth = calSelected.get(Calendar.MONTH); // 手动选中的月份
		final int iSelDay = calSelected.get(Calendar.DAY_OF_MONTH); // 手动选中的日期

		// A selection time of 0 means no cell is highlighted in this pass.
		if (calSelected.getTimeInMillis() != 0) {
			bSelected = true;
		}

		// calCalendar is a reusable cursor; copying the millis avoids changing calStartDate while
		// stepping through the grid.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis()); // 日历当前日期

		for (int i = 0; i < days.size(); i++) {
			// 通过这个循环处理日历上每个DateWidgetDayCell显示

			final int iYear = calCalendar.get(Calendar.YEAR); // calendar
			final int iMonth = calCalendar.get(Calendar.MONTH); // 日历中的月份
			final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH); // 日历中的日期
			final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK); // 日历中的星期

			final DateWidgetDayCell dayCell = days.get(i);

			isToday = false;

			// 判断是否当前日期
			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
				isToday = true;
			}

			// 判断是否是周末
			isWeekEnd = false;
			if (iDayOfWeek == Calendar.SUNDAY || iDayOfWeek == Calendar.SATURDAY) {
				isWeekEnd = true;
			}

			// 增加一个判断新年元旦的方法
			if (iMonth == Calendar.JANUARY && iDay == 1) {
				// The first of January is also given the weekend flag, so it is styled like a
				// Saturday or Sunday.
				isWeekEnd = true;
			}

			// 处理用户选择的日期，在日历中显示出来
			boolean isSelectedDay;
			// Year, month and day must all match, so the same day number in an adjacent month's
			// spill-over cells is not highlighted.
			if (bSelected && (iSelDay == iDay && iSelMonth == iMonth)
					&& iSelYear == iYear) {
				isSelectedDay = true;
			} else {
				isSelectedDay = false;
			}
			// 判断日期是否被选中
			dayCell.setSelected(isSelectedDay);
			if (isSelectedDay) {
				daySelected = dayCell; // 选中日期返回到主函数
			}

			// 判断日期中是否包含考勤或请假记录
			boolean hasRecords = false;

			int amStatus = 0;
			int pmStatus = 0;
			int applyStatus = 0; // 0没有 1未审批 2通过 3 不通过

			// The leave scan is nested inside this null check as well, so both scans depend on
			// attenList being non-null.
			if (attenList != null) {
				for (JSAttenResult.AttenList atten : attenList) {
					String dateString = DateUtils.format(calCalendar.getTime(),
							"yyyy-MM-dd");

					if (dateString.equals(atten.getcDate())) {

						// An attendance row marks the day only when its AM or PM status lies in 2
						// through 7; for example, AM 1 with PM 3 counts, while AM 1 with PM 8 does
						// not.
						if ((atten.getiAMStatus() > 1 && atten.getiAMStatus() < 8)||(atten.getiPMStatus()>1&&atten.getiPMStatus()<8)) {
							amStatus = atten.getiAMStatus();
							pmStatus = atten.getiPMStatus();

							hasRecords = true;
							break;
						}

					}

				}

				// Unlike the attendance scan, this one stops at the first application created on
				// this date and stores its status code.
				for (ApplyList apply : applyList) {
					String dateString = DateUtils.format(calCalendar.getTime(),
							"yyyy-MM-dd");
					if (dateString.equals(apply.getdCreationDt())) {
						applyStatus = apply.getiStatus();
						hasRecords = true;
						break;
					}
				}
			}

			// Passes the displayed month so the cell can tell days of that month from spill-over
			// days of neighbouring months.
			dayCell.setData(iYear, iMonth, iDay, isToday, isWeekEnd,
					iMonthViewCurrentMonth, hasRecords, amStatus, pmStatus,
					applyStatus);

			// Advancing after setData keeps calCalendar aligned with the next index in `days`.
			calCalendar.add(Calendar.DATE, 1);

			dayCell.invalidate();
		}

		return daySelected;
	}

	// 更新当前月显示
	private void UpdateCurrentMonthDisplay() {
		topYearTextView.setText(calStartDate.get(Calendar.YEAR) + "年");
		topYearTextView.setTextColor(getResources().getColor(
				R.color.topDateTextColor));
		topMonthTextView
				.setText((calStartDate.get(Calendar.MONTH) + 1) + "月");
		topMonthTextView.setTextColor(getResources().getColor(
				R.color.topDateTextColor));
	}

	class Pre_MonthOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			arrangeText.setText("");
			calSelected.setTimeInMillis(0); // 清除选中日期

			// Decrements the stored month counter rather than reading calStartDate, which may
			// already sit in the previous month.
			iMonthViewCurrentMonth--; // 当前日历上显示的月份减一

			if (iMonthViewCurrentMonth == -1) {// 如果当前月是1月，再减回去就是12月，年份也要减一
				iMonthViewCurrentMonth = Calendar.DECEMBER;
				iMonthViewCurrentYear--;
			}
			calStartDate.set(Calendar.DATE, 1); // 先设置为1号，避免日子大于目标月份的最大天数
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth); // 重新设定当前月份
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			calStartDate.set(Calendar.HOUR_OF_DAY, 0);
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);
			calStartDate.set(Calendar.MILLISECOND, 0);

			UpdateStartDateForMonth();

			// The window is recomputed from the new grid start, so the request covers exactly the
			// 42 visible days.
			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);

			int num = GetNumFromDate(calToday, startDate);
			if (calendarHashtable != null
					&& calendarHashtable.containsKey(num))
				dayvalue = calendarHashtable.get(num);

			getAttenData();

		}
	}

	class Next_MonthOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			arrangeText.setText("");
			calSelected.setTimeInMillis(0); // 清除选中日期

			iMonthViewCurrentMonth++;

			// Month 12 means past December, so the counter wraps to January and the year advances.
			if (iMonthViewCurrentMonth == 12) { // 如果当前月是12月，再加就是1月，年份加一
				iMonthViewCurrentMonth = Calendar.JANUARY;
				iMonthViewCurrentYear++;
			}

			calStartDate.set(Calendar.DATE, 1); // 先设置为1号，避免日子大于目标月份的最大天数
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth); // 重新设定当前月份
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

			// 更新日历为下一个月的日历
			UpdateStartDateForMonth();

			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);

			int num = 5;
			if (calendarHashtable != null
					&& calendarHashtable.containsKey(num))
				dayvalue = calendarHashtable.get(num);
			getAttenData();
		}
	}

	/**
	 * Today at 00:00:00 with a Monday week start; milliseconds are not cleared.
	 */
	public Calendar GetTodayDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		return calendar;
	}

	/**
	 * Start of the initial request window; it applies the same Monday-first rule as
	 * UpdateStartDateForMonth to the current month.
	 */
	public Calendar GetStartDate() {
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		// 当月第1日所在周的星期一
		int iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		// A Sunday first day gives 1 - 2 = -1, so the window starts 6 days earlier, on the
		// previous Monday.
		if (iDay < 0) {
			iDay = 6;
		}

		calendar.add(Calendar.DAY_OF_WEEK, -iDay);
		return calendar;
	}

	/**
	 * Returns a new Calendar and leaves the argument unchanged.
	 */
	public Calendar GetEndDate(Calendar startDate) {
		Calendar calendar = (Calendar) startDate.clone();
		// Adding 41 days to the first cell gives the date of the 42nd cell, the last one in the
		// 6×7 grid.
		calendar.add(Calendar.DATE, 41);
		return calendar;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reloads data based on the result code (not the request code), so it reacts only when the
		// launched activity sets a result of 100.
		if (resultCode == 100)
			getAttenData();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Empty values are shown as a fixed placeholder so the detail dialog never shows blank fields.
	 */
	private String strValue(String str) {
		return str.equals("") ? "无" : str;
	}

}
