/*
 * Shows a teacher's attendance and leave records for one class on three swipeable pages: today's
 * attendance merged with today's leave applications, unchecked applications, and checked
 * applications. onActivityCreated looks up the views, builds the dialogs and list listeners, then
 * issues four asynchronous GET requests whose handlers parse JSON with Gson and bind adapters. The
 * Today page is fed by two requests that append to the shared attenDailyList and count up
 * loadStatus. The list is bound only when both have finished. Picking a class, pulling a list or a
 * successful setLeaveCheck re-issues requests. Tapping a row either fetches a leave detail or
 * shows stored clock times in a dialog.
 */
package com.evnevo.teacher.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.AttenDetailActivity;
import com.evnevo.teacher.AttenMonthActivity;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.R;
import com.evnevo.teacher.adapter.ApplyAdapter;
import com.evnevo.teacher.adapter.AttenDailyAdapter;
import com.evnevo.teacher.adapter.RecordAdapter;
import com.evnevo.teacher.common.MyBaseFragment;
import com.evnevo.teacher.model.ApplyList;
import com.evnevo.teacher.model.AttenDailyList;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSApplyResult;
import com.evnevo.teacher.model.JSAttenDailyResult;
import com.evnevo.teacher.model.JSLeaveResult;
import com.evnevo.teacher.model.JSRecordResult;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.model.LeaveList;
import com.evnevo.teacher.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ApplyAdapters and AttenDailyAdapter are built with this fragment itself, and setApply and
 * setLeaveCheck are public.
 */
public class RecordFragment extends MyBaseFragment {

	// 今天考勤
	private View view1;
	/**
	 * Counters on the Today page: skip, leave and late come from the attendance reply, and uncheck
	 * comes from the same-day leave-list reply.
	 */
	private TextView tvTodayDate;
	private TextView tvTodaySkip;
	private TextView tvTodayLeave;
	private TextView tvTodayLate;
	private TextView tvTodayUncheck;

	// 未审核
	private View view2;
	/**
	 * Set to the number of rows in the unchecked reply, for a request that asks for page 1 with
	 * rows=50.
	 */
	private TextView tvUncheckTotal;

	// 已审核
	private View view3;
	private TextView tvCheckedTotal;

	/**
	 * Page indices are fixed by the order in InitViewPager: 0 is Today, 1 is Unchecked and 2 is
	 * Checked.
	 */
	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	/**
	 * The radio buttons mirror the pager by position: checking a radio moves the pager, and a page
	 * change checks the matching radio.
	 */
	private RadioGroup radioGroup1;
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;

	/**
	 * Each field holds the last parsed reply of its request and is overwritten by every later
	 * reply.
	 */
	private JSAttenDailyResult jsAttenDailyResult;
	private JSApplyResult jsApplyResultToday;
	private JSApplyResult jsApplyResultUncheck;
	private JSApplyResult jsApplyResultChecked;

	/**
	 * Rows of the Today list: the attendance rows and the leave rows appended by two separate
	 * handlers, in whichever order they arrive. The list object is replaced before each reload,
	 * and its identity lets the handlers tell their reply is stale.
	 */
	private List<AttenDailyList> attenDailyList = new ArrayList<AttenDailyList>();
	private List<JSAttenDailyResult.DailyList> dailyList;

	private List<ApplyList> applyListToday;
	/**
	 * applyListUncheck and applyListChecked stay null until their first successful reply. Item
	 * clicks index into them by row position.
	 */
	private List<ApplyList> applyListUncheck;
	private List<ApplyList> applyListChecked;

	/**
	 * recordEnd and calToday are read when the fragment object is created and are never advanced.
	 * "Today" therefore means the creation day, even if the screen stays open past midnight.
	 */
	private Calendar recordStart = Calendar.getInstance();
	private Calendar recordEnd = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();

	private TextView textViewTitle;
	private Button btnAtten;
	private Button btnAttenDetail;

	private EditText editTextReason;
	private AlertDialog alert;

	private View viewRejectReason;
	private AlertDialog rejectDialog;

	/**
	 * The reject dialog's buttons get fresh listeners on each setApply call, so they act on the
	 * latest leave id.
	 */
	private Button btnSave, btnCancel;

	private PullToRefreshListView ptrToday;
	private PullToRefreshListView ptrUncheck;
	private PullToRefreshListView ptrChecked;

	private RecordAdapter recordAdapter;
	private List<JSRecordResult.RecordList> recordList;
	private JSRecordResult jsRecordResult;

	private ApplyAdapter applyAdapterToday;
	private ApplyAdapter applyAdapterUncheck;
	private ApplyAdapter applyAdapterChecked;

	private AttenDailyAdapter attenDailyAdapter;

	/**
	 * The class filter sent with every list request. It is 0 until InitDialog picks the first
	 * entry, and then follows the class chooser.
	 */
	private int iClassId = 0;
	/**
	 * Filled by getLeaveList from the leave-detail reply; only its first row is shown.
	 */
	private JSLeaveResult jsLeaveResult;
	private List<LeaveList> leaveList;

	/**
	 * Counts how many of the two requests that fill the Today list have finished; setAttenData
	 * binds the list only once this reaches 2. Anything that re-issues getAttenToday and
	 * getApplyToday must first reset this to 0 and give attenDailyList a new list: replies of
	 * requests made for an earlier list are dropped, so they neither add rows nor count.
	 */
	private int loadStatus = 0; // 今日两个请求已完成的数量，为2时显示数据

	/**
	 * Only inflates the layout. Lookups wait for onActivityCreated, because the pager, radios and
	 * title are found through getActivity().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.record_view, container, false);
	}

	/**
	 * Order matters here. InitViewPager creates view1 to view3, which InitPTR* and InitView
	 * search. textViewTitle must be set before InitDialog writes to it. InitDialog sets iClassId
	 * before the first requests build their URLs. InitView runs after the requests are issued, so
	 * the reply handlers that write to its counters rely on replies arriving after this method
	 * returns.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InitViewPager();
		InitRadioGroup();
		textViewTitle = (TextView) getActivity().findViewById(
				R.id.textViewRecordTitle);
		textViewTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No class entries leave alert null, so there is nothing to show.
				if (alert != null) alert.show();
			}
		});

		btnAtten = (Button) getActivity().findViewById(R.id.btnRecordAtten);
		btnAtten.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						AttenMonthActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// 获取一年前的日期
		recordStart.add(Calendar.DAY_OF_MONTH, -365);

		// The adapters exist before any request is issued, so the reply handlers always have an
		// adapter to fill.
		recordAdapter = new RecordAdapter(getActivity());
		applyAdapterToday = new ApplyAdapter(this);
		applyAdapterUncheck = new ApplyAdapter(this);
		applyAdapterChecked = new ApplyAdapter(this);
		attenDailyAdapter = new AttenDailyAdapter(this);

		// 初始化对话框
		InitDialog();
		InitRejectDialog();
		InitPTRToday();
		InitPTRChecked();
		InitPTRUncheck();
		// All four requests run at once. loadStatus starts at 0 and attenDailyList starts empty,
		// so whichever of getAttenToday and getApplyToday finishes second binds the Today list.
		getApplyToday();
		getApplyUncheck();
		getApplyChecked();
		getAttenToday();
		InitView();
	}

	/**
	 * Finds the counter views inside the three pages, so it needs InitViewPager to have run first.
	 */
	private void InitView() {
		tvTodayDate = (TextView) view1.findViewById(R.id.textViewTodayDate);
		tvTodaySkip = (TextView) view1.findViewById(R.id.textViewTodaySkip);
		tvTodayLeave = (TextView) view1.findViewById(R.id.textViewTodayLeave);
		tvTodayLate = (TextView) view1.findViewById(R.id.textViewTodayLate);
		tvTodayUncheck = (TextView) view1
				.findViewById(R.id.textViewTodayUncheck);

		tvUncheckTotal = (TextView) view2.findViewById(R.id.textViewUncheck);
		tvCheckedTotal = (TextView) view3.findViewById(R.id.textViewChecked);

		btnAttenDetail = (Button) view1.findViewById(R.id.buttonAttenDetail);

		btnAttenDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						AttenDetailActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * names and classIds are parallel lists, so the chooser's index maps to an id at the same
	 * index. Example: teacherType 3 with classes A and B gives names [教师, A, B] and ids [-100,
	 * idA, idB]. Choosing index 2 shows B and sets iClassId to idB.
	 */
	private void InitDialog() {
		final List<String> names = new ArrayList<String>();
		final List<Integer> classIds = new ArrayList<Integer>();
		// Only teacherType 3 gets this extra leading entry, so the chooser has one more entry than
		// there are classes.
		if (Global.teacherType == 3) {
			names.add("教师");
			classIds.add(-100);
		}
		if (Global.studentDataList != null && Global.studentDataList.size() > 0) {
			for (ClassList classList : Global.studentDataList) {
				names.add(classList.getcClassName());
				classIds.add(classList.getiClassID());
			}
		}

		// The chooser is built only when there is at least one entry. Its pre-checked item 0
		// matches the default iClassId chosen below.
		if (names != null && names.size() > 0) {
			textViewTitle.setText(names.get(0));
			String[] cNames = names.toArray(new String[names.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择");
			builder.setSingleChoiceItems(
					cNames,
					0,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							textViewTitle.setText(names.get(which));
							iClassId = classIds.get(which);
							loadStatus = 0;
							attenDailyList = new ArrayList<AttenDailyList>();
							getAttenToday();
							getApplyToday();
							getApplyUncheck();
							getApplyChecked();
							alert.dismiss();
						}
					});
			alert = builder.create();
		}

		// iClassId defaults to the first entry, the -100 entry for type 3. With no entries it
		// stays 0 and alert is never created, so a tap on the title shows nothing.
		if (classIds != null && classIds.size() > 0) {
			iClassId = classIds.get(0);
		}
	}

	/**
	 * Builds the reject dialog once and reuses it; setApply attaches the button listeners.
	 */
	private void InitRejectDialog() {
		viewRejectReason = LayoutInflater.from(getActivity()).inflate(
				R.layout.reject_reason_view, null);
		rejectDialog = new AlertDialog.Builder(getActivity())
				.setView(viewRejectReason).create();
		editTextReason = (EditText) viewRejectReason
				.findViewById(R.id.editTextReason);
		btnSave = (Button) viewRejectReason.findViewById(R.id.button1);
		btnCancel = (Button) viewRejectReason.findViewById(R.id.button2);
	}

	/**
	 * The three pages are inflated without a parent and handed to MyPagerAdapter. Their order in
	 * listViews sets the page numbers that the radio listeners and onPageSelected use.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) getActivity().findViewById(R.id.vPagerRecord);

		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		view1 = mInflater.inflate(R.layout.record_today_view, null);
		view2 = mInflater.inflate(R.layout.record_uncheck_view, null);
		view3 = mInflater.inflate(R.layout.record_check_view, null);

		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Maps the checked radio's id to a page index. An id matching none of the three falls through
	 * to page 0.
	 */
	private void InitRadioGroup() {
		radioGroup1 = (RadioGroup) getActivity().findViewById(R.id.radioGroup3);
		radio0 = (RadioButton) getActivity().findViewById(R.id.recordradio0);
		radio1 = (RadioButton) getActivity().findViewById(R.id.recordradio1);
		radio2 = (RadioButton) getActivity().findViewById(R.id.recordradio2);
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int index = 0;
						if (checkedId == radio0.getId()) {
							index = 0;
						} else if (checkedId == radio1.getId()) {
							index = 1;
						} else if (checkedId == radio2.getId()) {
							index = 2;
						}

						mPager.setCurrentItem(index);
					}
				});

	}

	/**
	 * Serves the three pre-built page views. instantiateItem adds the stored view and returns that
	 * same view as the page key, isViewFromObject compares by identity, and destroyItem removes it
	 * again. Pages are never rebuilt.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * The view is added at child index 0, and the returned view is what isViewFromObject later
		 * compares against.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Keeps the radios in step with swiping. Only positions 0 to 2 have a case, and any other
	 * position changes nothing.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				radioGroup1.check(radio0.getId());
				break;
			case 1:
				radioGroup1.check(radio1.getId());
				break;
			case 2:
				radioGroup1.check(radio2.getId());
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Both pull directions do the same full reload of the Today list.
	 */
	private void InitPTRToday() {
		ptrToday = (PullToRefreshListView) view1
				.findViewById(R.id.ptr_record_today);
		ptrToday
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadStatus = 0;
						attenDailyList = new ArrayList<AttenDailyList>();
						getAttenToday();
						getApplyToday();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadStatus = 0;
						attenDailyList = new ArrayList<AttenDailyList>();
						getAttenToday();
						getApplyToday();
					}
				});

		// Rows from the leave reply carry a nonzero leave id and fetch the leave detail from the
		// server. Attendance rows were stored with leave id 0 and show their AM/PM statuses and
		// clock times from memory instead.
		ptrToday.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position counts the pull-to-refresh header as row 0, so the list index is one less.
				position--;
				if (attenDailyList.get(position).getiLeaveID() != 0) {
					getLeaveList(attenDailyList.get(position).getiLeaveID());
				} else {
					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.atten_detail_view, null);
					TextView textView4 = (TextView) view
							.findViewById(R.id.textView4);
					TextView textView5 = (TextView) view
							.findViewById(R.id.textView5);
					TextView textView14 = (TextView) view
							.findViewById(R.id.textView14);

					TextView textView15 = (TextView) view
							.findViewById(R.id.textView15);
					TextView textView16 = (TextView) view
							.findViewById(R.id.textView16);
					TextView textView19 = (TextView) view
							.findViewById(R.id.textView19);
					TextView textView20 = (TextView) view
							.findViewById(R.id.textView20);

					LinearLayout linearLayoutApply = (LinearLayout) view
							.findViewById(R.id.linearLayoutApply);

					// Empty statuses and clock times are shown as 无 through strValue. The date is
					// shown as stored.
					textView4.setText(attenDailyList.get(position).getcDate());
					textView5.setText(strValue(attenDailyList.get(position)
							.getcAMStatusDesc()));
					textView14.setText(strValue(attenDailyList.get(position)
							.getcPMStatusDesc()));

					textView15.setText(strValue(attenDailyList.get(position)
							.getcAMInClockTime()));
					textView16.setText(strValue(attenDailyList.get(position)
							.getcAMOutClockTime()));
					textView19.setText(strValue(attenDailyList.get(position)
							.getcPMInClockTime()));
					textView20.setText(strValue(attenDailyList.get(position)
							.getcPMOutClockTime()));

					// An information-only dialog: its single button just closes it.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setPositiveButton("关闭", null);
					builder.setView(view);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
		});
	}

	/**
	 * Turns an empty string into 无 and returns any other text unchanged. text must be non-null,
	 * because equals is called on it.
	 */
	private String strValue(String text) {
		if (text.equals("")) {
			text = "无";
		}
		return text;
	}

	/**
	 * Refreshing reloads only the Checked list. A tap opens the leave detail when the row has a
	 * leave id.
	 */
	private void InitPTRChecked() {
		ptrChecked = (PullToRefreshListView) view3
				.findViewById(R.id.ptr_record_checked);
		ptrChecked
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getApplyChecked();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getApplyChecked();
					}
				});

		ptrChecked.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				position--; // row 0 is the pull-to-refresh header
				// Row positions line up with applyListChecked, because getApplyChecked gives the
				// adapter that same list.
				if (applyListChecked.get(position).getiLeaveID() != 0) {
					getLeaveList(applyListChecked.get(position).getiLeaveID());
				}
			}
		});
	}

	/**
	 * Same wiring as the Checked page, applied to the Unchecked list and applyListUncheck.
	 */
	private void InitPTRUncheck() {
		ptrUncheck = (PullToRefreshListView) view2
				.findViewById(R.id.ptr_record_uncheck);
		ptrUncheck
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getApplyUncheck();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getApplyUncheck();
					}
				});
		ptrUncheck.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				position--; // row 0 is the pull-to-refresh header
				if (applyListUncheck.get(position).getiLeaveID() != 0) {
					getLeaveList(applyListUncheck.get(position).getiLeaveID());
				}
			}
		});
	}

	/**
	 * iStatus 2 sends the check at once with the given cRefusal. Any other status first opens the
	 * reject dialog. Save then sends the trimmed typed reason and clears the field, while Cancel
	 * clears it without sending. The listeners are reassigned on each call so they capture this
	 * call's iStatus and iLeaveID.
	 */
	public void setApply(final int iStatus, final int iLeaveID,
			final String cRefusal) {
		if (iStatus == 2) {
			setLeaveCheck(iStatus, iLeaveID, cRefusal);
		} else {
			rejectDialog.show();
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setLeaveCheck(iStatus, iLeaveID, editTextReason.getText()
							.toString().trim());
					editTextReason.setText("");
					rejectDialog.dismiss();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					editTextReason.setText("");
					rejectDialog.dismiss();
				}
			});
		}
	}

	/**
	 * POSTs the decision with the action and fields in the form body; the URL carries only the
	 * session, time and hash. String.valueOf keeps a null cRefusal from failing, turning it into
	 * the text "null".
	 */
	public void setLeaveCheck(int iStatus, int iLeaveID, String cRefusal) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "setLeaveCheck");
		map.put("iLeaveID", String.valueOf(iLeaveID));
		map.put("iStatus", String.valueOf(iStatus));
		map.put("cRefusal", String.valueOf(cRefusal));

		RequestParams params = new RequestParams();
		String url = Global.serverAddr + "Session=" + Global.sessionId
				+ "&Time=" + params.getTime() + "&Hash=" + params.getHash();

		DcnHttpConnection.AsyncHttpPostStr(url, map,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						CheckError.handleExceptionError(getActivity(), errorCode,
								e);
						Toast.makeText(getActivity(), "设置失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onDone(String response) {
						Gson gson = new Gson();
						// A result of 0 is success. Any other code goes to handleSvrErrorCode and
						// a failure toast.
						JSResult result = gson.fromJson(response, JSResult.class);
						if (result.getResult() != 0) {
							CheckError.handleSvrErrorCode(getActivity(),
									result.getResult(), result.getMsg());
							Toast.makeText(getActivity(), "设置失败",
									Toast.LENGTH_SHORT).show();
						} else {
							// On success, reloads the Today list (with the usual reset) and the
							// Unchecked list.
							loadStatus = 0;
							attenDailyList = new ArrayList<AttenDailyList>();
							getAttenToday();
							getApplyToday();
							getApplyUncheck();
							Toast.makeText(getActivity(), "设置成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Binds the Today list only after both Today requests have counted. Example: if the attendance
	 * reply lands first, loadStatus becomes 1 and nothing is shown. When the leave reply lands,
	 * loadStatus becomes 2 and the list is bound with the attendance rows first, followed by the
	 * leave rows.
	 */
	private void setAttenData() {
		if (loadStatus == 2) {
			attenDailyAdapter.setData(attenDailyList);
			ptrToday.setAdapter(attenDailyAdapter);
			attenDailyAdapter.notifyDataSetChanged();
			ptrToday.onRefreshComplete();
		}
	}

	/**
	 * Requests up to 500 attendance rows for calToday and iClassId. Each row is counted into at
	 * most one counter and appended as a row with leave id 0.
	 */
	private void getAttenToday() {
		RequestParams params = new RequestParams();
		// The list these replies fill; a reply for a list replaced since is stale.
		final List<AttenDailyList> todayList = attenDailyList;
		String url = Global.serverAddr
				+ "action=ClassAttenceDetail&Session="
				+ Global.sessionId
				+ "&Time="
				+ params.getTime()
				+ "&Hash="
				+ params.getHash()
				+ "&rows=500&page=1"
				+ "&dDate="
				+ DateUtils.format(calToday.getTime(), "yyyy-MM-dd")
				+ "&iClassID="
				+ iClassId;

		DcnHttpConnection.AsyncHttpGetStr(url,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(getActivity(), "网络通讯失败!");
						CheckError
								.handleExceptionError(getActivity(), errorCode, e);
						// A network error stops the refresh spinner but does not count toward
						// loadStatus, so the Today list stays unbound until the next reload.
						ptrToday.onRefreshComplete();
					}

					@Override
					public void onDone(String response) {
						if (todayList != attenDailyList) {
							return;
						}
						try {
							Gson gson = new Gson();
							jsAttenDailyResult = gson.fromJson(response,
									JSAttenDailyResult.class);

							if (jsAttenDailyResult.getResult() == 0) {
								dailyList = jsAttenDailyResult.getRows();
								int iSkipNum = 0;
								int iLateNum = 0;
								int iLeaveNum = 0;
								// The checks run in order, so each row lands in the first matching
								// bucket. AM 2 with PM 5 counts only as late. AM 5 with PM 6
								// counts only as skip. A 9 in either half counts nothing, unless a
								// 2 or 5 matched first.
								for (JSAttenDailyResult.DailyList daily : dailyList) {
									if (daily.getiAMStatus() == 2
											|| daily.getiPMStatus() == 2) {
										iLateNum++;
									} else if (daily.getiAMStatus() == 5
											|| daily.getiPMStatus() == 5) {
										iSkipNum++;
									} else if (daily.getiAMStatus() == 9
											|| daily.getiPMStatus() == 9) {
										// 状态9不计入统计
									} else if (daily.getiAMStatus() == 6
											|| daily.getiAMStatus() == 7
											|| daily.getiPMStatus() == 6
											|| daily.getiPMStatus() == 7) {
										iLeaveNum++;
									}

									AttenDailyList list = new AttenDailyList();
									list.setiLeaveID(0);
									list.setcUserChiName(daily
											.getcUserChiName());
									list.setcReason("");
									list.setcTypeDesc("");
									list.setcAMStatusDesc(daily
											.getcAMStatusDesc());
									list.setcPMStatusDesc(daily
											.getcPMStatusDesc());
									list.setcDate(daily.getcDate());
									list.setcAMInClockTime(daily
											.getcAMInClockTime());
									list.setcAMOutClockTime(daily
											.getcAMOutClockTime());
									list.setcPMInClockTime(daily
											.getcPMInClockTime());
									list.setcPMOutClockTime(daily
											.getcPMOutClockTime());

									attenDailyList.add(list);
								}

								tvTodaySkip.setText(String.valueOf(iSkipNum));
								tvTodayLeave.setText(String.valueOf(iLeaveNum));
								tvTodayLate.setText(String.valueOf(iLateNum));

								// Only a successful parse counts toward loadStatus. A server error
								// or an exception leaves it short of 2.
								loadStatus++;
								setAttenData();
							} else {
								Global.showMsgDlg(getActivity(),
										jsAttenDailyResult.getMsg());
								CheckError.handleSvrErrorCode(getActivity(),
										jsAttenDailyResult.getResult(),
										jsAttenDailyResult.getMsg());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				});
	}

	/**
	 * Fetches leave applications for a one-day range, with start and end both set to calToday, for
	 * iClassId. Each application is appended with its leave id, status, name, reason and type.
	 * Only the statuses and count of iStatus 1 go to tvTodayUncheck.
	 */
	private void getApplyToday() {
		RequestParams params = new RequestParams();
		// The list these replies fill; a reply for a list replaced since is stale.
		final List<AttenDailyList> todayList = attenDailyList;
		String url = Global.serverAddr
				+ "action=getLeaveList&Session="
				+ Global.sessionId
				+ "&Time="
				+ params.getTime()
				+ "&Hash="
				+ params.getHash()
				+ "&rows=50&page=1"
				+ "&dStartDate="
				+ DateUtils.format(calToday.getTime(), "yyyy-MM-dd")
				+ "&dEndDate="
				+ DateUtils.format(calToday.getTime(), "yyyy-MM-dd")
				+ "&iClassID=" + iClassId;

		DcnHttpConnection.AsyncHttpGetStr(url,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(getActivity(), "网络通讯失败!");
						CheckError
								.handleExceptionError(getActivity(), errorCode, e);
						ptrToday.onRefreshComplete();
					}

					@Override
					public void onDone(String response) {
						if (todayList != attenDailyList) {
							return;
						}
						try {
							Gson gson = new Gson();
							jsApplyResultToday = gson.fromJson(response,
									JSApplyResult.class);

							if (jsApplyResultToday.getResult() == 0) {
								applyListToday = jsApplyResultToday.getRows();
								int totalApply = 0;
								for (ApplyList applyList : applyListToday) {
									// Only iStatus 1 is counted, but every application is still
									// appended as a row.
									if (applyList.getiStatus() == 1) {
										totalApply++;
									}

									AttenDailyList list = new AttenDailyList();
									list.setiLeaveID(applyList.getiLeaveID());
									list.setcUserChiName(applyList
											.getcUserChiName());
									list.setcReason(applyList.getcReason());
									list.setcTypeDesc(applyList.getcTypeDesc());
									list.setiStatus(applyList.getiStatus());
									attenDailyList.add(list);
								}

								tvTodayUncheck.setText(String
										.valueOf(totalApply));
								loadStatus++;
								setAttenData();
							} else {
								Global.showMsgDlg(getActivity(),
										jsApplyResultToday.getMsg());
								CheckError.handleSvrErrorCode(getActivity(),
										jsApplyResultToday.getResult(),
										jsApplyResultToday.getMsg());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							// Unlike getAttenToday's catch, this one also stops the Today refresh
							// spinner.
							ptrToday.onRefreshComplete();
						}

					}
				});
	}

	/**
	 * Fetches applications over the 365-day window with iChecked=2. Each successful reply replaces
	 * applyListUncheck as a whole and rebinds the Unchecked list.
	 */
	private void getApplyUncheck() {
		RequestParams params = new RequestParams();
		String url = Global.serverAddr
				+ "action=getLeaveList&Session="
				+ Global.sessionId
				+ "&Time="
				+ params.getTime()
				+ "&Hash="
				+ params.getHash()
				+ "&rows=50&page=1"
				+ "&dStartDate="
				+ DateUtils.format(recordStart.getTime(), "yyyy-MM-dd")
				+ "&dEndDate="
				+ DateUtils.format(recordEnd.getTime(), "yyyy-MM-dd")
				+ "&iClassID=" + iClassId + "&iChecked=2";

		DcnHttpConnection.AsyncHttpGetStr(url,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(getActivity(), "网络通讯失败!");
						CheckError
								.handleExceptionError(getActivity(), errorCode, e);
						ptrUncheck.onRefreshComplete();
					}

					@Override
					public void onDone(String response) {
						try {
							Gson gson = new Gson();
							jsApplyResultUncheck = gson.fromJson(response,
									JSApplyResult.class);

							if (jsApplyResultUncheck.getResult() == 0) {
								applyListUncheck = jsApplyResultUncheck
										.getRows();
								tvUncheckTotal.setText(String
										.valueOf(applyListUncheck.size()));
								applyAdapterUncheck
										.setData(applyListUncheck);
								applyAdapterUncheck.notifyDataSetChanged();
								// setAdapter runs on every successful reply, so the list is
								// rebound to the adapter each time.
								ptrUncheck.setAdapter(applyAdapterUncheck);
								ptrUncheck.onRefreshComplete();
							} else {
								Global.showMsgDlg(getActivity(),
										jsApplyResultUncheck.getMsg());
								CheckError.handleSvrErrorCode(getActivity(),
										jsApplyResultUncheck.getResult(),
										jsApplyResultUncheck.getMsg());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							ptrUncheck.onRefreshComplete();
						}

					}
				});
	}

	/**
	 * Same as getApplyUncheck but with iChecked=1. It fills applyListChecked and the Checked page.
	 */
	private void getApplyChecked() {
		RequestParams params = new RequestParams();
		String url = Global.serverAddr
				+ "action=getLeaveList&Session="
				+ Global.sessionId
				+ "&Time="
				+ params.getTime()
				+ "&Hash="
				+ params.getHash()
				+ "&rows=50&page=1"
				+ "&dStartDate="
				+ DateUtils.format(recordStart.getTime(), "yyyy-MM-dd")
				+ "&dEndDate="
				+ DateUtils.format(recordEnd.getTime(), "yyyy-MM-dd")
				+ "&iClassID=" + iClassId + "&iChecked=1";

		DcnHttpConnection.AsyncHttpGetStr(url,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(getActivity(), "网络通讯失败!");
						CheckError
								.handleExceptionError(getActivity(), errorCode, e);
						ptrChecked.onRefreshComplete();
					}

					@Override
					public void onDone(String response) {
						try {
							Gson gson = new Gson();
							jsApplyResultChecked = gson.fromJson(response,
									JSApplyResult.class);

							if (jsApplyResultChecked.getResult() == 0) {
								applyListChecked = jsApplyResultChecked
										.getRows();
								tvCheckedTotal.setText(String
										.valueOf(applyListChecked.size()));
								applyAdapterChecked
										.setData(applyListChecked);
								applyAdapterChecked.notifyDataSetChanged();
								ptrChecked.setAdapter(applyAdapterChecked);
								ptrChecked.onRefreshComplete();
							} else {
								Global.showMsgDlg(getActivity(),
										jsApplyResultChecked.getMsg());
								CheckError.handleSvrErrorCode(getActivity(),
										jsApplyResultChecked.getResult(),
										jsApplyResultChecked.getMsg());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							ptrChecked.onRefreshComplete();
						}

					}
				});
	}

	/**
	 * Fetches one leave record by id and shows its first row in a dialog. A reply with no rows
	 * makes get(0) throw, which is caught below, so no dialog appears.
	 */
	private void getLeaveList(int iLeaveID) {
		RequestParams params = new RequestParams();
		String url = Global.serverAddr + "action=getLeaveDetail&Session="
				+ Global.sessionId + "&Time=" + params.getTime() + "&Hash="
				+ params.getHash() + "&iLeaveID=" + iLeaveID;

		DcnHttpConnection.AsyncHttpGetStr(url,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(getActivity(), "网络通讯失败!");
						CheckError
								.handleExceptionError(getActivity(), errorCode, e);
					}

					@Override
					public void onDone(String response) {
						try {
							Gson gson = new Gson();
							jsLeaveResult = gson.fromJson(response,
									JSLeaveResult.class);

							if (jsLeaveResult.getResult() == 0) {
								leaveList = jsLeaveResult.getRows();
								View view = LayoutInflater
										.from(getActivity())
										.inflate(R.layout.apply_detail_item,
												null);
								TextView textViewApplyDate = (TextView) view
										.findViewById(R.id.textViewApplyDate);
								TextView textViewApplyReason = (TextView) view
										.findViewById(R.id.textViewApplyReason);
								TextView textViewApplyType = (TextView) view
										.findViewById(R.id.textViewApplyType);
								TextView textViewApplyTime = (TextView) view
										.findViewById(R.id.textViewApplyTime);

								// Fields are copied into the dialog's views exactly as assigned
								// here, using whatever each view's id is.
								textViewApplyDate.setText(leaveList.get(0)
										.getcDate());
								textViewApplyType.setText(leaveList.get(0)
										.getcUserChiName());
								textViewApplyTime.setText(leaveList.get(0)
										.getcTypeDesc());
								textViewApplyReason.setText(leaveList.get(0)
										.getcReason());

								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setPositiveButton("关闭", null);
								builder.setView(view);
								AlertDialog alertDialog = builder.create();
								alertDialog.show();
							} else {
								Global.showMsgDlg(getActivity(),
										jsLeaveResult.getMsg());
								CheckError.handleSvrErrorCode(getActivity(),
										jsLeaveResult.getResult(),
										jsLeaveResult.getMsg());
							}
						} catch (Exception ex) {
							// Every exception in this handler lands here. It logs the exception
							// and stops the Today refresh spinner whichever list was tapped.
							ex.printStackTrace();
							ptrToday.onRefreshComplete();
						}
					}
				});
	}

}
