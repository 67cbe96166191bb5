/*
 * Shows a class's morning see-off and afternoon pickup records on two swipeable pages, each with a
 * pull-to-refresh list and counters for class total, recorded and not-yet-recorded children.
 * onCreate builds the pages, wires the tab buttons and controls, reads the selected class into
 * iClassId, then fires three asynchronous requests: record lists for iType 1 and 2, and the class
 * head count. Because these replies can arrive in any order, each stores its number in a shared
 * field (amIn, pmIn or total) and calls getRemain, which recomputes the not-recorded counters once
 * a positive total is known. Choosing another class in the dialog reruns all three requests.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.ChildRecordAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.fragment.KinderGartenFragment;
import com.evnevo.teacher.model.ChildRecordList;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSChildRecordResult;
import com.evnevo.teacher.model.JSClassTotal;
import com.evnevo.teacher.model.JSNoticeResult;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.List;

public class PickupRecordActivity extends MyBaseActivity {
	private ImageView iv_Back ;
	private TextView textViewClass; 
	private AlertDialog alert;
	private AlertDialog waitDialog;
	/**
	 * Class sent as iClassID in every request; stays 0 unless InitDialog finds a class list, and
	 * changes when a class is picked in the dialog.
	 */
	private int iClassId=0;


	private ViewPager mPager;//页卡内容
	private List<View> listViews; // Tab页面列表
	private RadioGroup radioGroup1;//页卡标题
	private RadioButton radio0;//页卡头标
	private RadioButton radio1;//页卡头标

	private ChildRecordAdapter pickupRecordAdapter;
	private List<ChildRecordList> pickupRecordList;
	private PullToRefreshListView ptrPickup;
	private ChildRecordAdapter seeOffRecordAdapter;
	private List<ChildRecordList> seeOffRecordList;
	private PullToRefreshListView ptrSeeoff;

	private TextView textViewPMTotal,textViewAMTotal,textViewPMIn,textViewAMIn,textViewPMOut,	textViewAMOut;
	private JSChildRecordResult jsChildRecordResult;
	private JSNoticeResult jsNoticeResult;	
	/**
	 * Counters filled by separate async replies: total by getClassTotal, amIn and pmIn by
	 * getRecordList, amOut and pmOut derived from them in getRemain.
	 */
	int total=0,amIn=0,amOut=0,pmIn=0,pmOut=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_record);
		pickupRecordAdapter=new ChildRecordAdapter(this);
		seeOffRecordAdapter=new ChildRecordAdapter(this);
		// Order matters: initControl looks up views inside the pages inflated by InitViewPager,
		// and InitDialog writes to textViewClass and sets iClassId, which the requests below read.
		InitViewPager();
		InitRadioGroup();
		initControl();
		InitDialog();
		getRecordList(2);
		getRecordList(1);
		MsgServiceDAO.delRecordTips();
		getClassTotal();
	}

	/**
	 * 初始化ViewPager
	 */


	private View pickupPage,seeOffPage;//页卡内容
	private void InitViewPager() {
		mPager=(ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		pickupPage = mInflater.inflate(R.layout.pickup_view, null);
		seeOffPage = mInflater.inflate(R.layout.seeoff_view, null);

		// The see-off page (seeOffPage, with the AM counters) is added first, so page 0 is see-off and
		// page 1 is pickup; radio0 and radio1 follow this order.
		listViews.add(seeOffPage);
		listViews.add(pickupPage);
		// 新建适配器
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(listViews);
		// 设置适配器 
		mPager.setAdapter(mPagerAdapter);
		// 第一个显示的 Item，标号从 0 开始 
		mPager.setCurrentItem(0);
		// 绑定回调
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	/**
	 * 初始化RadioGroup
	 */
	private void InitRadioGroup() {
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) findViewById(R.id.recordradio0);
		radio1 = (RadioButton) findViewById(R.id.recordradio1);
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id falls back to page 0.
				int currentPage = 0;
				if (checkedId == radio0.getId())
					currentPage = 0;
				else if (checkedId == radio1.getId())
					currentPage = 1;
				mPager.setCurrentItem(currentPage);
			}
		});


	}




	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Keeps the tab buttons in step with swipes; checking a button fires the group
				// listener above, which asks for the page already shown.
				radioGroup1.check(radio0.getId());
				break;
			case 1:
				radioGroup1.check(radio1.getId());
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	}

	/**
	 * 页卡加载类
	 */
	public class MyPagerAdapter extends PagerAdapter {  
		/**
		 * Holds the page views themselves; each view doubles as the key object returned by
		 * instantiateItem, which is why isViewFromObject is an identity test.
		 */
		public List<View> mListViews;  

		public MyPagerAdapter(List<View> mListViews) {  
			this.mListViews = mListViews;//构造方法，参数是页卡列表  
		}  

		@Override  
		public void destroyItem(View container, int position, Object object)   {     
			((ViewPager) container).removeView(mListViews.get(position));//删除页卡  
		}  


		@Override  
		public Object instantiateItem(View container, int position) {               
			((ViewPager) container).addView(mListViews.get(position), 0);//添加页卡  
			// The same inflated view is reused each time the page is created; destroyItem only
			// detaches it from the pager, it stays in mListViews.
			return mListViews.get(position);  
		}  

		@Override  
		public int getCount() {             
			return  mListViews.size();//返回页卡的数量  
		}  

		@Override  
		public boolean isViewFromObject(View view, Object object) {             
			return view==object;
		}  

		@Override
		public void startUpdate(View arg0) {}  

		@Override  
		public void finishUpdate(View arg0) {}  
		@Override  
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}  
		@Override  
		public Parcelable saveState() { return null; } 
	} 

	private void initControl()
	{
		// Both lists and the counters live inside the inflated page views rather than the activity
		// layout, so they are looked up on pickupPage (PM) and seeOffPage (AM).
		ptrPickup=(PullToRefreshListView)pickupPage.findViewById(R.id.ptr_pickup);
		ptrSeeoff=(PullToRefreshListView)seeOffPage.findViewById(R.id.ptr_seeoff);
		textViewClass = (TextView) findViewById(R.id.textViewClass);
		iv_Back = (ImageView)findViewById(R.id.ivLeft);
		textViewPMTotal = (TextView)pickupPage.findViewById(R.id.textViewPMTotal);
		textViewPMIn = (TextView)pickupPage.findViewById(R.id.textViewPMIn);
		textViewPMOut = (TextView)pickupPage.findViewById(R.id.textViewPMOut);
		textViewAMTotal = (TextView)seeOffPage.findViewById(R.id.textViewAMTotal);
		textViewAMIn = (TextView)seeOffPage.findViewById(R.id.textViewAMIn);
		textViewAMOut = (TextView)seeOffPage.findViewById(R.id.textViewAMOut);
		textViewClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// alert stays null when there was no class list, so the tap then does nothing.
				if (alert != null) alert.show();
			}});	

		//退出按钮
		iv_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		 
				finish();
			}			
		});

		//下拉刷新
		ptrPickup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up reloads the same first page as pull-down; each page maps to its own
				// iType, 2 for pickup and 1 for see-off.
				getRecordList(2);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getRecordList(2);
			}
		});
		ptrSeeoff.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getRecordList(1);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getRecordList(1);
			}
		});	

	}

	private void InitDialog()
	{
		// Without a class list no dialog is built, iClassId stays 0 and textViewClass keeps its
		// layout text.
		if(Global.studentDataList!=null&&Global.studentDataList.size()>0)
		{
			final List<String> classNames= new ArrayList<String>();
			final List<Integer> classIds= new ArrayList<Integer>();
			// Two parallel lists so one dialog row index maps to both the name shown and the id
			// sent to the server.
			for (ClassList classList : Global.studentDataList) {
				classNames.add(classList.getcClassName());
				classIds.add(classList.getiClassID());
			}				
			// KinderGartenFragment.classindex must be a valid index into studentDataList; it picks
			// both the starting class and the dialog's preselected row.
			textViewClass.setText(classNames.get(KinderGartenFragment.classindex));
			iClassId=classIds.get(KinderGartenFragment.classindex);	
			String[] arrayString= classNames.toArray(new String[classNames.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择班级");

			builder.setSingleChoiceItems(arrayString, KinderGartenFragment.classindex, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					textViewClass.setText(classNames.get(which));
					iClassId=classIds.get(which);	
					// All three counts depend on the class, so each is fetched again; total keeps
					// its old value until its reply arrives, so getRemain can briefly pair new
					// counts with the old total.
					getRecordList(1);
					getRecordList(2);
					getClassTotal();
					alert.dismiss();
				}

			});
			alert = builder.create();
		}
	}

	// iType 为 1 时刷新上午（送园）列表，其余刷新下午（接园）列表
	public void getRecordList(final int iType)
	{ 	
		final RequestParams params = new RequestParams();  
		// Asks for page 1 with rows=100 for the current class; Time and Hash come from a fresh
		// RequestParams on each call.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr+"action=getChildRecord&Session="+Global.sessionId+"&Time="+params.getTime()+"&Hash="+params.getHash()+"&page=1&rows=100&iClassID="+iClassId+"&iType="+iType,new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
			@Override
			public void onError(int iErrorCode, Exception e) {
				// Both lists' refresh indicators are stopped whichever list started the request,
				// since this callback does not know which one was pulled.
				ptrSeeoff.onRefreshComplete();
				ptrPickup.onRefreshComplete();
				Global.showMsgDlg(PickupRecordActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(PickupRecordActivity.this, iErrorCode, e);
			}

			@Override
			public void onDone(String strResponse) {
				try {
					Gson gson=new Gson();
					jsChildRecordResult=gson.fromJson(strResponse, JSChildRecordResult.class);
					if(jsChildRecordResult.getResult()==0)
					{
						if(iType==1)
						{
							// The recorded counter comes from the reply's total, not from the
							// number of rows returned.
							amIn=jsChildRecordResult.getTotal();
							textViewAMIn.setText(String.valueOf(jsChildRecordResult.getTotal()));
							seeOffRecordList=jsChildRecordResult.getRows();
							seeOffRecordAdapter.setData(seeOffRecordList);
							// Setting the adapter again on each reply makes the list show the new
							// rows.
							ptrSeeoff.setAdapter(seeOffRecordAdapter);
							getRemain();
						}
						else
						{
							pmIn=jsChildRecordResult.getTotal();
							textViewPMIn.setText(String.valueOf(jsChildRecordResult.getTotal()));
							pickupRecordList=jsChildRecordResult.getRows();
							pickupRecordAdapter.setData(pickupRecordList);
							ptrPickup.setAdapter(pickupRecordAdapter);
							getRemain();
						}
					}
					else
					{
						Global.showMsgDlg(PickupRecordActivity.this, jsChildRecordResult.getMsg());
						CheckError.handleSvrErrorCode(PickupRecordActivity.this, jsChildRecordResult.getResult(), jsChildRecordResult.getMsg());
					}
					// Reached after both successful and server-error replies.
					ptrSeeoff.onRefreshComplete();
					ptrPickup.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();					
					// A parse failure or missing field lands here; counters and lists keep their
					// previous values.
					ptrSeeoff.onRefreshComplete();
					ptrPickup.onRefreshComplete();		
				}
			}
		});
	}
	private void getClassTotal()
	{
		final RequestParams params = new RequestParams();  
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr+"action=getTotalChild&Session="+Global.sessionId+"&Time="+params.getTime()+"&Hash="+params.getHash()+"&iClassID="+iClassId,new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
			@Override
			public void onError(int iErrorCode, Exception e) {
				Log.e("GetNewInfo", String.valueOf(e.getMessage()));
				Global.showMsgDlg(PickupRecordActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(PickupRecordActivity.this, iErrorCode, e);
			}

			@Override
			public void onDone(String strResponse) {
				try {
					Gson gson=new Gson();
					JSClassTotal jsClassTotal=gson.fromJson(strResponse, JSClassTotal.class);
   			     	if(jsClassTotal.getResult()==0)
					{
						// Only the first row is read; an empty or missing rows list throws here
						// and is caught below, leaving total as it was.
						total=jsClassTotal.getRows().get(0).getiTotal();
						// The same head count feeds both pages.
						textViewAMTotal.setText(String.valueOf(total));
						textViewPMTotal.setText(String.valueOf(total));
						// Covers the case where record replies came first: amIn and pmIn are
						// already set, so the not-recorded counters can now be filled.
						getRemain();					 
					}
					else
					{
						Global.showMsgDlg(PickupRecordActivity.this, jsClassTotal.getMsg());
						CheckError.handleSvrErrorCode(PickupRecordActivity.this, jsClassTotal.getResult(), jsClassTotal.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 用班级总人数减去已记录人数，得出上午、下午的未记录人数
	private void getRemain()
	{
		// While total is 0 (class count not back yet) the not-recorded counters are left
		// untouched. Example: total 30 with amIn 25 and pmIn 28 shows 5 for the morning and 2 for
		// the afternoon.
		if(total>0)
		{
			amOut=total-amIn;
			pmOut=total-pmIn;
			textViewAMOut.setText(String.valueOf(amOut));
			textViewPMOut.setText(String.valueOf(pmOut));
		}
	}

}
