/*
 * Shows three pager pages for students: a weekly recipe list, one day's class schedule and a paged
 * parenting-article list. Each page is filled by its own asynchronous GET whose response Gson
 * parses, and the result goes to a list adapter or to WebViews. The radio group and the ViewPager
 * keep each other in step through their listeners. In onCreate the pages are inflated before
 * lookups into view1, view2 and view3, and InitDialog sets iClassId before the first requests. The
 * Calendar field today is shared by the course request, the date buttons and the education
 * request's end date.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.EducationAdapter;
import com.evnevo.teacher.adapter.RecipeAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSCourseResult;
import com.evnevo.teacher.model.JSEducationResult;
import com.evnevo.teacher.model.JSRecipeResult;
import com.evnevo.teacher.model.RecipeDataList;
import com.evnevo.teacher.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StudentDailyActivity extends MyBaseActivity{
	private TextView textViewTitle;
	private Button btnBack,btnPrev,btnNext,btnDate;
	private Button btnUncheck;
	private ViewPager mPager;//页卡内容
    private List<View> listViews; // Tab页面列表
    private View view1,view2,view3;//各个页卡   
    private RadioGroup radioGroup1;
    private RadioButton radio0,radio1,radio2;
    private RecipeAdapter recipeAdapter;
    private EducationAdapter educationAdapter;
    private WebView webViewAM,webViewPM,webViewAC;
    private TextView textViewClass,textViewDate;
    private AlertDialog alert;
    private AlertDialog waitDialog;
    /**
     * Last parsed recipe and course responses, replaced on every successful reply.
     */
    private JSRecipeResult jsRecipeResult;
    private JSCourseResult jsCourseResult;
    private List<JSRecipeResult.RecipeList> recipeList;
    private List<JSCourseResult.CourseList> courseList;
    /**
     * Rebuilt from scratch on each recipe response, with one entry per distinct date.
     */
    private List<RecipeDataList> recipeDataList = new ArrayList<RecipeDataList>();
    private PullToRefreshListView ptrRecipe,ptrEducation;
    private JSEducationResult jsEducationResult;
    /**
     * The list handed to educationAdapter on a first load or pull-down, so changes to it show
     * after notifyDataSetChanged.
     */
    private List<JSEducationResult.EducationList> educationList = new ArrayList<JSEducationResult.EducationList>();
    /**
     * The selected day for the course page and the end date of the education query; the date
     * buttons and the date picker change it in place.
     */
    private Calendar today = Calendar.getInstance();//当前时间
    private Calendar calStart = Calendar.getInstance();
    private Calendar calEnd = Calendar.getInstance();
    /**
     * Stays 0 when Global.studentDataList is null or empty, because InitDialog then picks no
     * class.
     */
    private int iClassId = 0;
    /**
     * The next page to request; it rises by one after each successful education reply.
     */
    private int iInfoPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_daily);
		
		recipeAdapter = new RecipeAdapter(this);
		educationAdapter = new EducationAdapter(this);
		
		// Order matters: InitView reads buttons from view2, InitDialog writes textViewClass, and
		// the recipe and course requests send the iClassId that InitDialog chooses.
		InitViewPager();
		InitRadioGroup();
		InitView();
		InitDialog();
		InitRecipePTR();
		InitEducationPTR();
		getRecipeData();
		getCourseData();
		// Mode 0 clears the list and attaches the adapter, using iInfoPage as it starts (1).
		getEducationData(0);
		
		selectStartPage();
		
		// The uncheck button is shown only when Global.teacherType equals 3.
		if (Global.teacherType == 3) {
			btnUncheck.setVisibility(View.VISIBLE);
		}
	}
	
	private void selectStartPage(){
		Intent i = getIntent();
		// A missing extra gives -1, which keeps index 0 and leaves the title as it is.
		int iType = i.getIntExtra("type", -1);
		int index = 0;
		if (iType == 1) {
			textViewTitle.setText("每周食谱");
			index = 0;
		}else if (iType == 2) {
			textViewTitle.setText("每周课程安排");
			index = 1;
		}else if (iType == 3) {
			textViewTitle.setText("育儿大全");
			index = 2;
		}
		// Changing page fires onPageSelected, which checks the matching radio button and sets the
		// title through the radio listener.
		mPager.setCurrentItem(index);
	}

	/**
	 * classNames and classIds are parallel, so the dialog's index "which" picks the matching name and
	 * id. The dialog is only created when there is at least one class.
	 */
	private void InitDialog() {//初始化选择班级对话框
		if (Global.studentDataList != null && Global.studentDataList.size() > 0) {
			final List<String> classNames = new ArrayList<String>();
			final List<Integer> classIds = new ArrayList<Integer>();
			for(ClassList item : Global.studentDataList){
				classNames.add(item.getcClassName());
				classIds.add(item.getiClassID());
			}
			// The first class starts selected, matching the preselected item 0 passed to
			// setSingleChoiceItems.
			textViewClass.setText(classNames.get(0));
			iClassId = classIds.get(0);
			String[] mItems = classNames.toArray(new String[classNames.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择班级");
			builder.setSingleChoiceItems(mItems, 0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					textViewClass.setText(classNames.get(which));
					iClassId = classIds.get(which);
					
					// Only the course schedule is reloaded for the new class; the recipe list
					// keeps the class it was loaded with.
					getCourseData();
					alert.dismiss();
				}
			});
			alert = builder.create();
		}
	}

	private void InitView() {
		textViewTitle = (TextView)findViewById(R.id.textViewInfoTitle);
		btnBack = (Button)findViewById(R.id.btnLeft);
		// view2 must already be inflated by InitViewPager, or these lookups would fail.
		btnPrev = (Button)view2.findViewById(R.id.button2);
		btnNext = (Button)view2.findViewById(R.id.button3);
		btnDate = (Button)view2.findViewById(R.id.button1);
		textViewDate = (TextView)view2.findViewById(R.id.textView1);
		webViewAM = (WebView)view2.findViewById(R.id.webView1);
		webViewPM = (WebView)view2.findViewById(R.id.webView2);
		webViewAC = (WebView)view2.findViewById(R.id.webView3);
		textViewClass = (TextView)view2.findViewById(R.id.textViewClass);
		// Transparent, so the page background shows through the HTML.
		webViewAM.setBackgroundColor(Color.TRANSPARENT); 
		webViewPM.setBackgroundColor(Color.TRANSPARENT); 
		webViewAC.setBackgroundColor(Color.TRANSPARENT);
		
		btnUncheck = (Button)findViewById(R.id.buttonUncheck);
		btnUncheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StudentDailyActivity.this, EducationUncheckActivity.class);
		    	startActivity(intent);
			}
		});
		
		// Shows the date that getCourseData will request.
		textViewDate.setText(DateUtils.format(today.getTime(), "yyyy年MM月dd日"));
		
		
		textViewClass.setOnClickListener(new View.OnClickListener() {//选择班级
			
			@Override
			public void onClick(View v) {
				if (alert != null) alert.show();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnPrev.setOnClickListener(new View.OnClickListener() {//前一天
			
			@Override
			public void onClick(View v) {
				// Calendar.add rolls over month and year bounds, so going back from March 1 gives
				// the last day of February.
				today.add(Calendar.DATE, -1);
				textViewDate.setText(DateUtils.format(today.getTime(), "yyyy年MM月dd日"));
				getCourseData();
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			//后一天
			@Override
			public void onClick(View v) {
				today.add(Calendar.DATE, 1);
				textViewDate.setText(DateUtils.format(today.getTime(), "yyyy年MM月dd日"));
				getCourseData();
			}
		});
		btnDate.setOnClickListener(new View.OnClickListener() {//选取时间
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(StudentDailyActivity.this);
				View dialog = View.inflate(StudentDailyActivity.this, R.layout.date_dialog, null);
				final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
				builder.setView(dialog);
				// 设置年月日
				datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), null);
				builder.setTitle("选取时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								StringBuffer sb = new StringBuffer();
								// getMonth is 0-based, so +1 gives the displayed month; for
								// example picking June gives getMonth() 5, shown as "06".
								sb.append(String.format("%d年%02d月%02d日", datePicker.getYear(), (datePicker.getMonth() + 1),datePicker.getDayOfMonth()));
								
								textViewDate.setText(sb);
								// Writing into today makes the next course and education requests
								// use the picked day.
								today.set(Calendar.YEAR, datePicker.getYear());
								today.set(Calendar.MONTH, datePicker.getMonth());
								today.set(Calendar.DATE, datePicker.getDayOfMonth());
								
								getCourseData();
								dialog.cancel();
							}
						});
				
				builder.create().show();
				
			}
		});
	}

	/**
	 * The three page views are inflated once and kept for the whole activity. Their order matches
	 * radio0, radio1 and radio2 and the type values in selectStartPage.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        view1 = mInflater.inflate(R.layout.recipe_view, null);
        view2 = mInflater.inflate(R.layout.course_view, null);
        view3 = mInflater.inflate(R.layout.education_view, null);
        listViews.add(view1);
        listViews.add(view2);
        listViews.add(view3);
        
        // Every page view stays in listViews for the activity's lifetime, so a page keeps its
        // contents after the pager removes it.
        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
	
    /**
     * Serves fixed, already inflated views; a position maps straight to mListViews.get(position).
     */
    public class MyPagerAdapter extends PagerAdapter  {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Only detaches the view; the list keeps it for reuse when the page is created again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Returns the view itself as the page key, which is why isViewFromObject compares by
         * identity.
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
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the adapter saves no state of its own.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Moves the radio selection to follow swipes; positions outside 0 to 2 are ignored.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // check() fires the radio listener, which calls setCurrentItem with the page already
            // shown, so the listeners do not loop.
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
            default:
                break;
            }
        }

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
    }

	private void InitRadioGroup() {
		radioGroup1 = (RadioGroup)findViewById(R.id.radioGroup1);
		radio0 = (RadioButton)findViewById(R.id.radio0);
		radio1 = (RadioButton)findViewById(R.id.radio1);
		radio2 = (RadioButton)findViewById(R.id.radio2);
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stays 0 if the checked id matches none of the three buttons.
				int nIndex = 0;
				if (checkedId == radio0.getId()) {
					nIndex = 0;
					textViewTitle.setText("每周食谱");
				}else if (checkedId == radio1.getId()) {
					nIndex = 1;
					textViewTitle.setText("每周课程安排");
				}else if (checkedId == radio2.getId()) {
					nIndex = 2;
					textViewTitle.setText("育儿大全");
				}
				mPager.setCurrentItem(nIndex);
			}
		});
	}
	//初始化食谱PTR
	private void InitRecipePTR(){
		ptrRecipe = (PullToRefreshListView)view1.findViewById(R.id.ptr_recipe);
		// Pull-down and pull-up both reload the whole recipe list; no paging is done here.
		ptrRecipe.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getRecipeData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getRecipeData();
			}
		});
	}

	private void getRecipeData(){
		RequestParams params = new RequestParams();
		// The start and end date parameters are sent empty; the class is the current iClassId.
		DcnHttpConnection.AsyncHttpGetStr(
				Global.serverAddr + "action=getRecipesList&"
						+ "Session=" + Global.sessionId + "&"
						+ "Time=" + params.getTime() + "&"
						+ "Hash=" + params.getHash()
						+ "&type=2"
						+ "&dStartDate="
						+ "&dEndDate="
						+ "&iClassID=" + iClassId
						,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int rscode, Exception ex) {
						Log.e("GetNewInfo", String.valueOf(ex.getMessage()));
						Global.showMsgDlg(
								StudentDailyActivity.this,
								"网络通讯失败!");
						CheckError.handleExceptionError(StudentDailyActivity.this,
								rscode, ex);
						ptrRecipe.onRefreshComplete();
					}

					@Override
					public void onDone(String response) {
						try {
							Gson g = new Gson();
							// A reply that does not parse, or parses to null, throws inside the
							// try, and the catch still resets the pull indicator.
							jsRecipeResult = g.fromJson(response,JSRecipeResult.class);
							if (jsRecipeResult.getResult() == 0) {
								recipeList = jsRecipeResult.getRows();
								// Cleared before refilling, so repeated refreshes do not pile up
								// entries.
								recipeDataList.clear();
								List<String> dates = new ArrayList<String>();
								for (JSRecipeResult.RecipeList item : recipeList) {
									dates.add(item.getdDate());
								}
								// 去除重复日期
								for(int i=0;i<dates.size()-1;i++){
									// Removes later copies of dates.get(i) and keeps the first
									// one, walking down from the end so removals do not shift
									// unvisited indices. Example: [A,B,A,C,B] becomes [A,B,C,B]
									// when i=0 and [A,B,C] when i=1. An empty list skips the loop
									// because size()-1 is -1.
									for(int j=dates.size()-1;j>i;j--){
										if(dates.get(j).equals(dates.get(i))){
											dates.remove(j);
										}
									}
								}
								// Each distinct date collects all its rows in server order as
								// "type：content" lines, each ending in a newline.
								for(int i=0;i<dates.size();i++){
									RecipeDataList temp = new RecipeDataList();
									temp.setdDate(dates.get(i));
									String tmp = "";
									for (JSRecipeResult.RecipeList item1 : recipeList) {
										if (item1.getdDate().equals(dates.get(i))) {
											// Two rows on one date with types X and Y give
											// "X：..\nY：..\n".
											tmp += item1.getcType() + "："
													+ item1.getcContent() + "\n";
										}
									}
									temp.setcContent(tmp);
									recipeDataList.add(temp);
								}
								
								// The pull indicator is reset here and on every failure.
								recipeAdapter.setData(recipeList); // never given its rows, the adapter threw on the page's first layout
								ptrRecipe.setAdapter(recipeAdapter);
								recipeAdapter.notifyDataSetChanged();
								ptrRecipe.onRefreshComplete();
							}else {
								// A nonzero result code shows the server message and passes the
								// code to CheckError.
								Global.showMsgDlg(StudentDailyActivity.this,
										jsRecipeResult.getMsg());
								CheckError.handleSvrErrorCode(
										StudentDailyActivity.this,
										jsRecipeResult.getResult(),
										jsRecipeResult.getMsg());
								ptrRecipe.onRefreshComplete();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							ptrRecipe.onRefreshComplete();
						}
					}
				});
	}
	
	private void getCourseData(){
		
		// Every call opens a wait dialog; every path through the callbacks dismisses it.
		waitDialog = Global.showWaitDlg(this, "加载中");
		
		RequestParams params = new RequestParams();
		// Start and end are both today, so one day's schedule is requested for the selected class.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=getCurriculum&Session="
				+Global.sessionId + "&Time="
				+params.getTime() + "&Hash="
				+params.getHash()
				+ "&dStartDate="+DateUtils.format(today.getTime(), "yyyy-MM-dd")
				+ "&dEndDate="+DateUtils.format(today.getTime(), "yyyy-MM-dd")+"&iClassID="+iClassId, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					
					@Override
					public void onError(int rscode, Exception ex) {
						Log.e("GetNewInfo", String.valueOf(ex.getMessage()));
						Global.showMsgDlg(StudentDailyActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(StudentDailyActivity.this, rscode, ex);
						waitDialog.dismiss();
					}
					
					@Override
					public void onDone(String result) {
						try {
							Gson g = new Gson();
							jsCourseResult = g.fromJson(result, JSCourseResult.class);
							if (jsCourseResult.getResult() == 0) {

								courseList = jsCourseResult.getRows();
								StringBuilder sbForenoon = new StringBuilder();
								StringBuilder sbAfternoon = new StringBuilder();
								StringBuilder sbActivity = new StringBuilder();
								
								// iTime sorts rows: 1 goes to the morning view, 2 to the afternoon
								// view and 3 to the activity view; other values are dropped.
								for (int i=0;i<courseList.size();i++) {
									if (courseList.get(i).getiTime() == 1) {//上午
										sbForenoon.append("<div style='padding:5px;font-size:14px;'>课程："+courseList.get(i).getcName()+
												"<span style='margin-left:10px;'>老师："+courseList.get(i).getcTeacher()
												+"</span><span style='margin-left:10px;'>内容："+courseList.get(i).getcRemark()+"</span></div>");							
									}else if (courseList.get(i).getiTime() == 2) {//下午
										sbAfternoon.append("<div style='padding:5px;font-size:14px;'>课程："+courseList.get(i).getcName()+
												"<span style='margin-left:10px;'>老师："+courseList.get(i).getcTeacher()
												+"</span><span style='margin-left:10px;'>内容："+courseList.get(i).getcRemark()+"</span></div>");
									}else if (courseList.get(i).getiTime() == 3) {
										sbActivity.append("<div style='padding:5px;font-size:14px;'>课程："+courseList.get(i).getcName()+
												"<span style='margin-left:10px;'>老师："+courseList.get(i).getcTeacher()
												+"</span><span style='margin-left:10px;'>内容："+courseList.get(i).getcRemark()+"</span></div>");
									}
								}
								
								// A slot with no rows loads an empty string, which blanks the view
								// the last response filled.
								webViewAM.loadDataWithBaseURL(null, sbForenoon.toString(), "text/html", "utf-8", null);
								webViewPM.loadDataWithBaseURL(null, sbAfternoon.toString(), "text/html", "utf-8", null);
								webViewAC.loadDataWithBaseURL(null, sbActivity.toString(), "text/html", "utf-8", null);
							
							}else {
								Global.showMsgDlg(StudentDailyActivity.this,
										jsCourseResult.getMsg());
								CheckError.handleSvrErrorCode(
										StudentDailyActivity.this,
										jsCourseResult.getResult(),
										jsCourseResult.getMsg());
							}	
							// Reached on both the success and the server-error branch; the catch
							// handles parse failures.
							waitDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
							waitDialog.dismiss();
						}
					}
				});
	}

	private void InitEducationPTR(){
		ptrEducation = (PullToRefreshListView)view3.findViewById(R.id.ptr_education);
		ptrEducation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 before the request makes a pull-down fetch the first page again.
				iInfoPage = 1;
				getEducationData(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-up asks for iInfoPage as it stands, the page after the last one loaded.
				getEducationData(2);
			}
		});
		ptrEducation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (Global.status == Global.ClientStatus.csOnline) {//在线状态
					// The list position is one ahead of the data index: position 1 opens
					// educationList entry 0.
					int index = position - 1;
					Intent i = new Intent(StudentDailyActivity.this, EduDetailActivity.class);
					i.putExtra("id", educationList.get(index).getiParentingID());
					i.putExtra("name", educationList.get(index).getcTitle());
					// The "mark" extra holds the value read before the local flag is set to 1, so
					// the detail screen still sees an unread item as unread.
					i.putExtra("mark", educationList.get(index).getbMark());
					if (educationList.get(index).getbMark() != 1) {//如果没有阅读，则点击后更新为已阅读
						educationList.get(index).setbMark(1);
					}
					// Redraws the row at once so it looks read when the user returns.
					educationAdapter.notifyDataSetChanged();
					StudentDailyActivity.this.startActivity(i);
				}else{
					Global.showOfflineTips(StudentDailyActivity.this);
				}
			}
		});
	}

	/**
	 * iMode: 0 is the first load and 1 is pull-down (both clear and
	 * attach the adapter), 2 is pull-up (append). Pages hold 10 rows.
	 */
	private void getEducationData(final int iMode){
		RequestParams params = new RequestParams();
		// Asks for 10 rows of page iInfoPage, from a fixed start date up to the selected day.
		DcnHttpConnection.AsyncHttpGetStr(
				Global.serverAddr + "action=education&"
						+ "Session=" + Global.sessionId + "&"
						+ "Time=" + params.getTime() + "&"
						+ "Hash=" + params.getHash()
						+ "&rows=10&page="+ iInfoPage
						+ "&dStartDate=2013-01-01&dEndDate="
						+ DateUtils.format(today.getTime(), "yyyy-MM-dd")
						,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int rscode, Exception ex) {
						Log.e("GetNewInfo", String.valueOf(ex.getMessage()));
						Global.showMsgDlg(
								StudentDailyActivity.this,
								"网络通讯失败!");
						CheckError.handleExceptionError(
								StudentDailyActivity.this, rscode, ex);
						ptrEducation.onRefreshComplete();
					}

					@Override
					public void onDone(String response) {
						try {
							Gson g = new Gson();
							jsEducationResult = g.fromJson(response,
									JSEducationResult.class);
							if (jsEducationResult.getResult() == 0) {
								// Increments only on success, so a failed pull-up asks for the
								// same page next time; for example, after pages 1 and 2 load,
								// iInfoPage is 3.
								iInfoPage = iInfoPage + 1;
								if (iMode != 2) {//初始化或下拉刷新
									// Modes 0 and 1 replace the list; mode 2 appends the new rows
									// after the old ones.
									educationList.clear();
								}
								educationList.addAll(jsEducationResult.getRows());
								// The adapter is attached on the first load and on a pull-down (a
								// first load that failed leaves it unattached). A pull-up only notifies it.
								if (iMode != 2) {//初始化加载或下拉刷新
									educationAdapter.setData(educationList);
									ptrEducation.setAdapter(educationAdapter);
								}
								// Needed in every mode because the list was changed in place.
								educationAdapter.notifyDataSetChanged();
								ptrEducation.onRefreshComplete();
							} else {
								Global.showMsgDlg(
										StudentDailyActivity.this,
										jsEducationResult.getMsg());
								CheckError.handleSvrErrorCode(
										StudentDailyActivity.this,
										jsEducationResult.getResult(),
										jsEducationResult.getMsg());
								ptrEducation.onRefreshComplete();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							ptrEducation.onRefreshComplete();
						}
					}
				});
	}
}
