/*
 * Shows one day's attendance rows for a chosen class on two swipeable pages, and tallies status
 * counts for each page. onCreate builds the pages, links the radio buttons and the ViewPager both
 * ways, finds the widgets, builds the class chooser, then loads. Every load goes through
 * getAttenDetailData, which reads the shared fields mDate and iClassId. The date picker, the class
 * dialog and pull-to-refresh on either list change or reuse those fields and call it again. A
 * successful reply feeds one row list to both adapters, and attenCount then fills the tally text
 * views.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.AttenDetailAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSAttenDetailResult;
import com.evnevo.teacher.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttenDetailActivity extends MyBaseActivity{
	private Button btnBack;
	private PullToRefreshListView ptrAttenAM;
	private PullToRefreshListView ptrAttenPM;
	private AttenDetailAdapter attenAMAdapter;
	private AttenDetailAdapter attenPMAdapter;
	/**
	 * Last parsed reply; it and attenDetailList are replaced only when a reply has result 0, so
	 * after a failure the lists and counts keep the previous day's data.
	 */
	private JSAttenDetailResult jsAttenDetailResult;
	private List<JSAttenDetailResult.AttenDetailList> attenDetailList;
	private TextView tvAMIn;
	private TextView tvAMDate;
	private TextView tvAMSkip;
	private TextView tvAMLeave;
	private TextView tvAMLate;
	private TextView tvAMUnusual;
	
	private TextView tvPMIn;
	private TextView tvPMDate;
	private TextView tvPMSkip;
	private TextView tvPMLeave;
	private TextView tvPMLate;
	private TextView tvPMUnusual;
	private TextView textViewClass;
	/**
	 * Stays 0 for the first request only when InitDialog finds no entries; otherwise it is set to
	 * the first entry's id before the first load.
	 */
	private int iClassId = 0;
	/**
	 * Null when there are no class entries, so the title click handler must check it before
	 * showing.
	 */
	private AlertDialog alert;
	private ImageView imageViewDate;
	private TextView textViewDate;
	/**
	 * Set at the start of each load and dismissed by the reply handlers through this field.
	 */
	private AlertDialog waitDialog;
	private Calendar selectedDate = Calendar.getInstance();
	private Calendar now = Calendar.getInstance();
	/**
	 * One yyyy-MM-dd string sent as both dStartDate and dEndDate, so each request covers a single
	 * day; InitView sets it before the first load.
	 */
	private String mDate = "";
	
	private RadioGroup radioGroup1;
	private RadioButton radio0;
	private RadioButton radio1;
	private ViewPager mPager;// 页卡内容  
	private List<View> listViews; // Tab页面列表  
	/**
	 * Index in listViews is the page index: amPage is 0 and matches radio0, pmPage is 1 and
	 * matches radio1.
	 */
	private View amPage;// 页面1
	private View pmPage;// 页面2
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. InitView looks up widgets inside the pages built by InitViewPager.
		// InitDialog writes to textViewClass from InitView and sets iClassId, which the first load
		// then uses.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atten_detail);
		
		// Both adapters later receive the same row list; their second constructor argument is the
		// only difference set here.
		attenAMAdapter = new AttenDetailAdapter(AttenDetailActivity.this,1);
		attenPMAdapter = new AttenDetailAdapter(AttenDetailActivity.this,2);
		
		InitViewPager();
		InitRadioGroup();
		
		InitView();
		InitDialog();
		
		getAttenDetailData();
		
		
	}
	
    /**
	 * 初始化ViewPager组件
	 */
	private void InitViewPager() {
		// The pages are inflated with no parent and handed to MyPagerAdapter, which attaches them
		// when the pager asks; the order they are added sets their page index.
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		
		LayoutInflater mInflater = getLayoutInflater();
		
		amPage = mInflater.inflate(R.layout.atten_am_view, null);
		pmPage = mInflater.inflate(R.layout.atten_pm_view, null);
		
		listViews.add(amPage);
		listViews.add(pmPage);
		
		
		mPager.setAdapter(new MyPagerAdapter(listViews));// 绑定适配器
		mPager.setCurrentItem(0);// 设置当前被选中的页, 索引从0开始
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
    /**
	 * 初始化RadioGroup组件
	 */
	private void InitRadioGroup() {
		radioGroup1 = (RadioGroup) this.findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) this.findViewById(R.id.recordradio0);
		radio1 = (RadioButton) this.findViewById(R.id.recordradio1);
		
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to a page and falls back to page 0 for any other id.
				// Selecting a page checks its button in MyOnPageChangeListener, which calls back
				// here with that same index.
				int iPageIdx = 0;
				if (checkedId == radio0.getId())iPageIdx = 0;

				else if (checkedId == radio1.getId())iPageIdx = 1;
				
				else iPageIdx = 0;

				mPager.setCurrentItem(iPageIdx);
			}

		});
	}
	
	/**
	 * PagerAdapter
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds views built once up front, so the adapter never inflates anything itself.
		 */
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

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; restoreState ignores what it gets.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * ViewPage切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

			// Only positions 0 and 1 exist; any other position would leave the radio selection
			// unchanged.
			switch (position) {
			case 0:
				radioGroup1.check(radio0.getId());
				break;
			case 1:
				radioGroup1.check(radio1.getId());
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
	
	
	private void InitView(){
		btnBack = (Button)findViewById(R.id.btn_back);
		// Both pages use the same ids for their count views, so each lookup must go through amPage
		// or pmPage rather than the activity, or both fields would point at one page.
		ptrAttenAM = (PullToRefreshListView)amPage.findViewById(R.id.ptr_atten_am);
		ptrAttenPM = (PullToRefreshListView)pmPage.findViewById(R.id.ptr_atten_pm);
		
		
		tvAMIn = (TextView)amPage.findViewById(R.id.textViewTodayIn);
		tvAMDate = (TextView)amPage.findViewById(R.id.textViewTodayDate);
		tvAMSkip = (TextView)amPage.findViewById(R.id.textViewTodaySkip);
		tvAMLeave = (TextView)amPage.findViewById(R.id.textViewTodayLeave);
		tvAMLate =(TextView)amPage.findViewById(R.id.textViewTodayLate);
		tvAMUnusual = (TextView)amPage.findViewById(R.id.textViewTodayUnusual);
		
		
		tvPMIn = (TextView)pmPage.findViewById(R.id.textViewTodayIn);
		tvPMDate = (TextView)pmPage.findViewById(R.id.textViewTodayDate);
		tvPMSkip = (TextView)pmPage.findViewById(R.id.textViewTodaySkip);
		tvPMLeave = (TextView)pmPage.findViewById(R.id.textViewTodayLeave);
		tvPMLate =(TextView)pmPage.findViewById(R.id.textViewTodayLate);
		tvPMUnusual = (TextView)pmPage.findViewById(R.id.textViewTodayUnusual);
		
		textViewClass = (TextView)findViewById(R.id.textViewInfoTitle);
		imageViewDate = (ImageView)findViewById(R.id.imageView1);
		textViewDate = (TextView)findViewById(R.id.textView7);
		// selectedDate holds the creation time, so the first load asks for today.
		textViewDate.setText(String.valueOf(DateUtils.format(selectedDate.getTime(), "yyyy-MM-dd")));
		mDate = DateUtils.format(selectedDate.getTime(), "yyyy-MM-dd");
		
		imageViewDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new picker dialog is built on every click.
				AlertDialog.Builder builder = new AlertDialog.Builder(AttenDetailActivity.this);
				View dateView = View.inflate(AttenDetailActivity.this, R.layout.date_dialog, null);
				final DatePicker datePicker = (DatePicker) dateView.findViewById(R.id.date_picker);
				builder.setView(dateView);
				// The picker opens at the last date stored in selectedDate.
				datePicker.init(selectedDate.get(Calendar.YEAR),selectedDate.get(Calendar.MONTH),selectedDate.get(Calendar.DAY_OF_MONTH), null);
				builder.setTitle("选取时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only year, month and day are copied from the picker.
						selectedDate.set(Calendar.YEAR, datePicker.getYear());
						selectedDate.set(Calendar.MONTH, datePicker.getMonth());
						selectedDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
						
						
						// The picked day, month and year replace those in selectedDate but its time of
						// day stays the one taken at creation, so against now, also taken at
						// creation, any later calendar date is always refused.
						if (selectedDate.getTimeInMillis()<=now.getTimeInMillis()) {
							mDate = DateUtils.format(selectedDate.getTime(), "yyyy-MM-dd");
							textViewDate.setText(mDate);
							getAttenDetailData();
						}else {
							Global.showMsgDlg(AttenDetailActivity.this, "查询时间超出范围");
						}
						 
						// The dialog closes whether the date was accepted or refused.
						dialog.cancel();
					}
				});
				builder.create().show();
				
			}
		});
		
		textViewClass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (alert != null) alert.show();
				
			}
		});
		
		
		// Both pull directions run the same full reload; the request always asks for page 1 of 100
		// rows, so pulling up fetches nothing extra.
		ptrAttenAM.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAttenDetailData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAttenDetailData();
			}
		});
		
		ptrAttenPM.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAttenDetailData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAttenDetailData();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void InitDialog() {
		final List<String> classNames = new ArrayList<String>();
		final List<Integer> classIds = new ArrayList<Integer>();
		
		// When teacherType is 3, a first entry with id -100 is put ahead of the class list.
		if (Global.teacherType == 3) {
			classNames.add("教师");
			classIds.add(-100);
		}
		
		if (Global.studentDataList != null && Global.studentDataList.size()>0) {
			for(ClassList classList : Global.studentDataList){
				classNames.add(classList.getcClassName());
				classIds.add(classList.getiClassID());
			}
		}		
		// classNames is never null here; when it is empty, no dialog is built, the title text is
		// left as it is and iClassId stays 0.
		if(classNames != null && classNames.size()>0){
			textViewClass.setText(classNames.get(0));
			String[] classNameArr = classNames.toArray(new String[classNames.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择") ;
			// Index 0 is preselected, which matches the id stored in iClassId at the end of this
			// method.
			builder.setSingleChoiceItems(classNameArr, 0,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					textViewClass.setText(classNames.get(which));
					// Choosing an entry reloads with the new id and the current mDate, then closes
					// the dialog.
					iClassId = classIds.get(which);
					
					getAttenDetailData();
					
					alert.dismiss();
				}
			});
			
			alert = builder.create();
		}
		
		if (classIds != null && classIds.size()>0) {
			iClassId = classIds.get(0);
		}
		
	}
	
	/**
	 * Builds a GET URL from the session id, the time and hash of a fresh RequestParams, fixed
	 * paging, mDate for both date bounds, and iClassId. Each reply path, whether error, server
	 * error or exception, dismisses the wait dialog and ends refreshing on both lists.
	 */
	private void getAttenDetailData(){
		waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams params = new RequestParams();
		
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=getStudentAttence"	+ "&Session=" + Global.sessionId
				+ "&Time=" + params.getTime()
				+ "&Hash=" + params.getHash()
				+ "&rows=100&page=1"
				+"&dStartDate="+mDate
				+"&dEndDate="+mDate
				+"&iClassID="+iClassId,
		        new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int iErrCode, Exception oErr) {
						Log.e("GetNewInfo", String.valueOf(oErr.getMessage()));
						Global.showMsgDlg(AttenDetailActivity.this, "网络通讯失败!");
						
						CheckError.handleExceptionError(AttenDetailActivity.this, iErrCode, oErr);

						waitDialog.dismiss();
						ptrAttenAM.onRefreshComplete();
						ptrAttenPM.onRefreshComplete();
					}

					@Override
					public void onDone(String szRst) {
						try {
							
							Gson gson = new Gson();
							
							// Gson returns null for an empty reply, so getResult then throws and
							// the catch block below ends the refresh.
							jsAttenDetailResult = gson.fromJson(szRst, JSAttenDetailResult.class);
							// Only result 0 counts as success; any other code shows the server
							// message and passes it to CheckError.
							if (jsAttenDetailResult.getResult() == 0) {
								attenDetailList = jsAttenDetailResult.getRows();
								
								attenAMAdapter.setData(attenDetailList);
								attenAMAdapter.notifyDataSetChanged();
								// The same adapter instance is set again after every successful
								// load.
								ptrAttenAM.setAdapter(attenAMAdapter);
								ptrAttenAM.onRefreshComplete();
								
								attenPMAdapter.setData(attenDetailList);
								attenPMAdapter.notifyDataSetChanged();
								ptrAttenPM.setAdapter(attenPMAdapter);
								ptrAttenPM.onRefreshComplete();
								
								// Runs after both lists have the new rows, from the same
								// attenDetailList.
								attenCount();
								
								waitDialog.dismiss();
							}else {
								Global.showMsgDlg(AttenDetailActivity.this, jsAttenDetailResult.getMsg());
								
								CheckError.handleSvrErrorCode(AttenDetailActivity.this, jsAttenDetailResult.getResult(), jsAttenDetailResult.getMsg());
								
								waitDialog.dismiss();
								ptrAttenAM.onRefreshComplete();
								ptrAttenPM.onRefreshComplete();
							}
							

						} catch (Exception oEx) {
							// No message is shown here, and the lists and counts keep their
							// earlier values.
							oEx.printStackTrace();
							ptrAttenAM.onRefreshComplete();
							ptrAttenPM.onRefreshComplete();
							waitDialog.dismiss();
						}
					}
				});
	}
	
	
	/**
	 * 统计考勤状态
	 */
	private void attenCount(){
		// Does nothing when the row list is null; otherwise all ten counters start from zero on
		// every call.
		if (attenDetailList != null) {
			int AMInCount = 0,  AMSkipCount = 0,AMLeaveCount = 0,AMLateCount = 0,AMUnusualCount = 0;
			int PMInCount = 0,PMSkipCount = 0,PMLeaveCount = 0,PMLateCount = 0,PMUnusualCount = 0;
			
			for(JSAttenDetailResult.AttenDetailList attenItem : attenDetailList){
				
				// Status 5 is counted as skip, 9 as unusual, 6 or 7 as leave and 2 as late; any
				// other value is counted in none of these. For example, AM statuses 2, 6, 7, 1
				// give late 1 and leave 2.
				if (attenItem.getiAMStatus() == 5) {
					AMSkipCount++;
				}
				
				if (attenItem.getiAMStatus() == 9) {
					AMUnusualCount++;
				}
				
				if (attenItem.getiAMStatus() == 6 || attenItem.getiAMStatus() == 7) {
					AMLeaveCount++;
				}
				
				if (attenItem.getiAMStatus() == 2) {
					AMLateCount++;
				}
				
				// The in count depends only on a non-empty clock-in time, not on status, so a row
				// with status 2 and a clock time counts as both late and in.
				if (!attenItem.getcAMInClockTime().equals("")) {
					AMInCount++;
				}
				
				
				// The PM counts use the same status mapping, read from the PM status and PM
				// clock-in time.
				if (attenItem.getiPMStatus() == 5) {
					PMSkipCount++;
				}
				
				if (attenItem.getiPMStatus() == 9) {
					PMUnusualCount++;
				}
				
				if (attenItem.getiPMStatus() == 6 || attenItem.getiPMStatus() == 7) {
					PMLeaveCount++;
				}
				
				if (attenItem.getiPMStatus() == 2) {
					PMLateCount++;
				}
				if (!attenItem.getcPMInClockTime().equals("")) {
					PMInCount++;
				}
				
				
			}
			
			// Each page's text views show only that page's counts, all taken from the same rows.
			tvAMIn.setText(String.valueOf(AMInCount));
			tvAMSkip.setText(String.valueOf(AMSkipCount));
			tvAMLeave.setText(String.valueOf(AMLeaveCount));
			tvAMLate.setText(String.valueOf(AMLateCount));
			tvAMUnusual.setText(String.valueOf(AMUnusualCount));
			
			tvPMIn.setText(String.valueOf(PMInCount));
			tvPMSkip.setText(String.valueOf(PMSkipCount));
			tvPMLeave.setText(String.valueOf(PMLeaveCount));
			tvPMLate.setText(String.valueOf(PMLateCount));
			tvPMUnusual.setText(String.valueOf(PMUnusualCount));
			
		}
	}
}
