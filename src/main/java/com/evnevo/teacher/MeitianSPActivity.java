/*
 * Shows a week of day tabs and lists the recipes the server returns for the selected day. onCreate
 * binds the views, and setAllEvent then selects today's tab, starts the first fetch and builds
 * weekDays, the seven dates that the tabs index into. Tab changes, pull gestures and the
 * previous/next week buttons all call getRecipeData for weekDays.get(index). Its callback refills
 * the shared recipeList behind a single adapter. The field index (0 = Sunday … 6 = Saturday) is
 * shared state read by the date label, the tab colours and week navigation.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.RecipeAdapter;
import com.evnevo.teacher.model.JSRecipeResult;
import com.evnevo.teacher.model.RecipeDataList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 每周食谱
 *
 */
public class MeitianSPActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title, tv_date;
	private View layout_left;

	private RadioGroup radioGroup;

	private RadioButton radioButton1, radioButton2, radioButton3, radioButton4,
			radioButton5, radioButton6, radioButton7;

	private ImageButton ibtn_backpage, ibtn_gopage;
	/**
	 * Holds the launch date and marks the real current week; setWeekDateByToday later moves it
	 * within that same week.
	 */
	private Calendar today = Calendar.getInstance(
			TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
	/**
	 * The week being browsed; the previous/next buttons move it by whole weeks, and comparing its
	 * week with today's decides the blue highlight.
	 */
	private Calendar mytoday = Calendar.getInstance(
			TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);

	private List<RadioButton> radiobtnmanage;

	/**
	 * Seven dates, Sunday first; position i matches radio button i and the value of index.
	 */
	private List<Date> weekDays;

	private int index = 0;
	/**
	 * Tab of the launch day, -1 until setTodayDate runs.
	 */
	private int todayindex = -1;

	// 食谱列表（每天）
	private List<JSRecipeResult.RecipeList> recipeList = new ArrayList<JSRecipeResult.RecipeList>();
	// 食谱列表清单
	private List<RecipeDataList> recipeDataList = new ArrayList<RecipeDataList>();

	private JSRecipeResult jsRecipeResult;

	private PullToRefreshListView lv_recipe;
	private RecipeAdapter recipeAdapter;
	private AlertDialog waitDialog; // 等待对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meitian_sp);
		setAllViewById();
		setAllEvent();
	}

	private void setAllViewById() {
		tv_title = (TextView) findViewById(R.id.tv_toolbarcenter_li);
		tv_date = (TextView) findViewById(R.id.tv_date_recipe);
		layout_left = findViewById(R.id.layout_toolbar_left_li);
		radioGroup = (RadioGroup) findViewById(R.id.recipe_tab);
		radioButton1 = (RadioButton) findViewById(R.id.recipe_radio0);
		radioButton2 = (RadioButton) findViewById(R.id.recipe_radio1);
		radioButton3 = (RadioButton) findViewById(R.id.recipe_radio2);
		radioButton4 = (RadioButton) findViewById(R.id.recipe_radio3);
		radioButton5 = (RadioButton) findViewById(R.id.recipe_radio4);
		radioButton6 = (RadioButton) findViewById(R.id.recipe_radio5);
		radioButton7 = (RadioButton) findViewById(R.id.recipe_radio6);
		iv_back = (ImageView) findViewById(R.id.iv_left_li);
		ibtn_backpage = (ImageButton) findViewById(R.id.ibtn_backpage_sp);
		ibtn_gopage = (ImageButton) findViewById(R.id.ibtn_gopage_sp);
		lv_recipe = (PullToRefreshListView) findViewById(R.id.lv_recipe);
	}

	private void setAllEvent() {
		setToolBar();
		// Must run before setTodayDate, which reads radiobtnmanage.
		setManagelist();
		setTodayDate();
		getRecipeData(today.getTime());
		// Leaves today on the last day its loop sets (DAY_OF_WEEK 7), but its week number is
		// unchanged, and that is all isneedtoblue reads.
		setWeekDateByToday(today);

		// Radio clicks reach onClick but fall to its default branch; selection is handled by the
		// group listener below.
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton3.setOnClickListener(this);
		radioButton4.setOnClickListener(this);
		radioButton5.setOnClickListener(this);
		radioButton6.setOnClickListener(this);
		radioButton7.setOnClickListener(this);
		ibtn_backpage.setOnClickListener(this);
		ibtn_backpage.setOnClickListener(this);
		ibtn_gopage.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// Registered after setTodayDate checked today's button, so that initial check triggers no
		// fetch before weekDays exists.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.recipe_radio0: {
							index = 0;
							break;
						}
						case R.id.recipe_radio1: {
							index = 1;
							break;
						}
						case R.id.recipe_radio2: {
							index = 2;
							break;
						}
						case R.id.recipe_radio3: {
							index = 3;
							break;
						}
						case R.id.recipe_radio4: {
							index = 4;
						}
							break;
						case R.id.recipe_radio5: {
							index = 5;
						}
							break;
						case R.id.recipe_radio6: {
							index = 6;
						}
							break;
						default:
							break;
						}
						// An unmatched id keeps the previous index, so that day is redrawn and
						// fetched again.
						setdatetext(weekDays.get(index));
						getRecipeData(weekDays.get(index));
					}

				});

		// 下拉刷新和上拉加载
		lv_recipe
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both pull directions reload the same selected day rather than paging.
						getRecipeData(weekDays.get(index));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getRecipeData(weekDays.get(index));
					}
				});
	}

	private void setToolBar() {
		tv_title.setText("每周食谱");
		layout_left.setVisibility(View.VISIBLE);
	}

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

	private void setTodayDate() {
		// Calendar numbers Sunday as 1, so a Wednesday (4) gives index 3 and checks the fourth
		// tab.
		index = zhuanhuaindex(today.get(Calendar.DAY_OF_WEEK));
		todayindex = index;
		radiobtnmanage.get(index).setChecked(true);
		tv_date.setText("  " + Global.getZhidingDate(today.getTime()) + " "
				+ getXingQiJi() + "  ");
	}

	private List<Date> setWeekDateByToday(Calendar calendar) {
		List<Date> result = new ArrayList<Date>();
		// forces the calendar fields to be computed before setting the day of week
		calendar.get(Calendar.WEEK_OF_YEAR);
		// j runs from Calendar.SUNDAY to SATURDAY (1 to 7), so the list is Sunday first like
		// index; each set rewrites the passed calendar itself.
		for (int j = 1; j < 8; j++) {
			calendar.set(Calendar.DAY_OF_WEEK, j);
			result.add(calendar.getTime());
		}
		weekDays = result;
		return result;
	}

	private void setdatetext(Date date) {
		setTextColorByIndex();
		tv_date.setText("  " + Global.getZhidingDate(date) + " " + getXingQiJi() + "  ");
	}

	/**
	 * The label comes from index, not from the date, so index must be updated first.
	 */
	private String getXingQiJi() {
		switch (index) {
		case 0:
			return "周日";
		case 1:
			return "周一";
		case 2:
			return "周二";
		case 3:
			return "周三";
		case 4:
			return "周四";
		case 5:
			return "周五";
		case 6:
			return "周六";
		default:
			return "";
		}
	}

	/**
	 * Equivalent to dayOfWeek - 1; any other value gives -1.
	 */
	private int zhuanhuaindex(int dayOfWeek) {
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			return 0;
		case Calendar.MONDAY:
			return 1;
		case Calendar.TUESDAY:
			return 2;
		case Calendar.WEDNESDAY:
			return 3;
		case Calendar.THURSDAY:
			return 4;
		case Calendar.FRIDAY:
			return 5;
		case Calendar.SATURDAY:
			return 6;
		default:
			return -1;
		}
	}

	/**
	 * True only when the browsed week is the real current week and a day other than today is
	 * selected.
	 */
	private boolean isneedtoblue() {
		if (today.get(Calendar.WEEK_OF_YEAR) == mytoday
				.get(Calendar.WEEK_OF_YEAR) && todayindex != index) {
			return true;
		} else
			return false;
	}

	/**
	 * Grey is reset first, then today is marked blue, then the selection is set white last so it
	 * wins when they coincide.
	 */
	private void setTextColorByIndex() {
		for (RadioButton v : radiobtnmanage) {
			v.setTextColor(Color.parseColor("#808080"));
		}

		if (isneedtoblue()) {
			radiobtnmanage.get(todayindex).setTextColor(
					Color.parseColor("#00bfff"));
		}
		radiobtnmanage.get(index).setTextColor(Color.parseColor("#ffffff"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_li:
		case R.id.tv_left_li:
			finish();
			break;
		case R.id.ibtn_backpage_sp:
			mytoday.add(Calendar.WEEK_OF_YEAR, -1);
			// index + 1 inverts zhuanhuaindex and keeps the same weekday selected in the new week,
			// e.g. index 3 → Wednesday.
			mytoday.set(Calendar.DAY_OF_WEEK, index + 1);
			setdatetext(mytoday.getTime());
			// weekDays is rebuilt before the fetch so the new week's date is requested.
			setWeekDateByToday(mytoday);
			getRecipeData(weekDays.get(index));
			break;

		case R.id.ibtn_gopage_sp:
			mytoday.add(Calendar.WEEK_OF_YEAR, 1);
			mytoday.set(Calendar.DAY_OF_WEEK, index + 1);
			setdatetext(mytoday.getTime());
			setWeekDateByToday(mytoday);
			getRecipeData(weekDays.get(index));
			break;
		default:
			break;
		}

	}
	
	/**
	 * 获取每周食谱数据
	 */
	private void getRecipeData(Date date) {
		// Each request stores a new wait dialog in the shared field that the callbacks dismiss.
		waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams req = new RequestParams();
		// dStartDate and dEndDate carry the same date, so one day's recipes are requested; Time
		// and Hash come from a fresh RequestParams.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=getRecipesList&Session="
				+ Global.sessionId
				+ "&Time="
				+ req.getTime()
				+ "&Hash="
				+ req.getHash()
				+ "&dStartDate="
				+ Global.getZhidingDateForJiekou(date) + "&dEndDate="
				+ Global.getZhidingDateForJiekou(date), new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onError(int code, Exception e) {
				Log.e("GetNewInfo", String.valueOf(e.getMessage()));
				Global.showMsgDlg(MeitianSPActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(MeitianSPActivity.this, code, e);
				waitDialog.dismiss();
			}

			@Override
			public void onDone(String resultData) {
				try {
					
					Log.e("Recipe", resultData);
					Gson gson = new Gson();
					jsRecipeResult = gson.fromJson(resultData,
							JSRecipeResult.class);
					// 0 means success; any other code shows the server's message and passes it to
					// CheckError.
					if (jsRecipeResult.getResult() == 0) {

						// The list is refilled in place because the adapter, created on the first
						// successful response, keeps this same list instance.
						recipeList.clear();
						recipeList
								.addAll(jsRecipeResult.getRows());

						if (recipeAdapter == null) {
							recipeAdapter = new RecipeAdapter(
									MeitianSPActivity.this,
									recipeList);
							lv_recipe.setAdapter(recipeAdapter);
						}
						recipeAdapter.notifyDataSetChanged();
						
						// Ends the pull-to-refresh animation; it is reached only on success.
						lv_recipe.onRefreshComplete();
					} else {
						Global.showMsgDlg(MeitianSPActivity.this,
								jsRecipeResult.getMsg());
						CheckError.handleSvrErrorCode(
								MeitianSPActivity.this,
								jsRecipeResult.getResult(),
								jsRecipeResult.getMsg());
					}
					waitDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					waitDialog.dismiss();
				}
			}
		});
	}
}
