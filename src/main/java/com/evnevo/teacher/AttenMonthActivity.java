/*
 * Shows one class's attendance for one month. It builds a class picker from Global data, requests
 * that month's rows from the server for the chosen class, and fills the list and three summary
 * figures. The shared state is selectedDate, now, mDate and iClassId. The date dialog and the
 * class dialog update it and then call getMonthData, which sends mDate and iClassId and uses
 * selectedDate and now to trim rows. onCreate must run InitView before InitDialog, which writes to
 * textViewClass, and both before getMonthData, so that iClassId already holds the first entry.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.AttenMonthAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSAttenMonthResult;
import com.evnevo.teacher.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttenMonthActivity extends MyBaseActivity {
	private Button btnBack;
	private Button btnMyAtten;
	private TextView textViewClass;
	private TextView textViewSkip;//出勤率
	private TextView textViewLeave;//请假人数
	private TextView textViewLate;//迟到人数
	private TextView textViewDate;//日期
	private ImageView imageViewDate;
	/**
	 * Holds the last parsed server reply; each successful parse replaces it.
	 */
	private JSAttenMonthResult jsAttenMonthResult;
	/**
	 * Holds every row of the last successful reply; the summary totals use all of them, while the
	 * list may show fewer.
	 */
	private List<JSAttenMonthResult.AttenMonthList> attenMonthList;
	/**
	 * Sent as iClassID; stays 0 until InitDialog takes the first entry, and becomes -100 when the
	 * 教师 entry is chosen.
	 */
	private int iClassId = 0;
	
	private PullToRefreshListView ptrMonth;
	private AttenMonthAdapter attenMonthAdapter;
	
	private AlertDialog alert;
	private AlertDialog waitDialog;
	
	/**
	 * Starts at the moment of creation; the picker changes only its year, month and day, so the
	 * time of day is kept.
	 */
	private Calendar selectedDate = Calendar.getInstance();//选中的时间
	/**
	 * Only read afterwards, so it keeps the creation moment for the whole life of the activity and
	 * bounds both the picker and the row filter.
	 */
	private Calendar now = Calendar.getInstance();//当前时间
	/**
	 * The month sent as cMonth, in yyyy-MM form; InitView sets it first, and only an accepted pick
	 * changes it.
	 */
	private String mDate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atten_month);
		// The adapter exists before the first request, so onDone can fill it.
		attenMonthAdapter = new AttenMonthAdapter(this);
		InitView();
		InitDialog();
		getMonthData();
	}

	private void InitView(){
		btnBack = (Button) this.findViewById(R.id.btn_back);
		btnMyAtten = (Button) this.findViewById(R.id.buttonRecordAtten);
		textViewSkip = (TextView) this.findViewById(R.id.textView2);
		textViewLeave  = (TextView) this.findViewById(R.id.textView4);
		textViewLate = (TextView) this.findViewById(R.id.textView6);
		ptrMonth = (PullToRefreshListView) this.findViewById(R.id.ptr_record_month);
		textViewClass = (TextView) this.findViewById(R.id.textViewInfoTitle);
		imageViewDate = (ImageView) this.findViewById(R.id.imageView1);
		textViewDate = (TextView) this.findViewById(R.id.textView7);
		// Calendar.MONTH counts from zero, so +1 gives the shown month number, e.g. 0 becomes 1月.
		textViewDate.setText(String.valueOf(selectedDate.get(Calendar.MONTH)+1) + "月");
		mDate = DateUtils.format(selectedDate.getTime(), "yyyy-MM");
		imageViewDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(AttenMonthActivity.this);
				View dialogView = View.inflate(AttenMonthActivity.this, R.layout.date_dialog, null);
				final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
				dialog.setView(dialogView);
				// The picker opens on the current selection; no change listener is attached, so
				// its values are read only on confirm.
				datePicker.init(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), null);
				dialog.setTitle("选取时间");
				dialog.setPositiveButton("确  定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										StringBuffer sb = new StringBuffer();
										// The label is built before the range check but is only
										// shown when the pick is accepted.
										sb.append((datePicker.getMonth()+1)+"月");
										selectedDate.set(Calendar.YEAR, datePicker.getYear());
										selectedDate.set(Calendar.MONTH, datePicker.getMonth());
										selectedDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
										// Only a date up to "now", which is fixed when the
										// activity is created, updates the shown month and mDate
										// and reloads; otherwise the previous month stays shown
										// and queried.
										if(selectedDate.getTimeInMillis() <= now.getTimeInMillis()){
											textViewDate.setText(sb);
											mDate = DateUtils.format(selectedDate.getTime(), "yyyy-MM");
											getMonthData();
										}else{
											Global.showMsgDlg(AttenMonthActivity.this, "查询时间超出范围");
										}
										// The dialog is closed in both branches.
										dialog.cancel();
									}

								});
				dialog.create().show();
			}
		});
		// Tapping the class title reopens the picker; alert stays null when there were no entries,
		// and then the tap does nothing.
		textViewClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 显示dialog
				if (alert != null) alert.show();
			}
		});

		// Both pull directions reload the same page 1 of 50 rows, so pulling up replaces the list
		// rather than adding to it.
		ptrMonth.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMonthData();//下拉刷新
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMonthData();//上拉刷新
			}

		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AttenMonthActivity.this.finish();
			}
		});
		btnMyAtten.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent itAtten = new Intent(AttenMonthActivity.this,
						AttenActivity.class);
				AttenMonthActivity.this.startActivity(itAtten);
				
			}
		});
	}

	/**
	 * Builds the class picker. mClassName and mClassIds are appended in lockstep, so a dialog
	 * index maps to the class id at the same index. Teachers of type 3 get an extra "教师" entry
	 * with id -100 placed first.
	 */
	private void InitDialog(){
		final List<Integer> mClassIds = new ArrayList<Integer>();
		final List<String> mClassName = new ArrayList<String>();
		if(Global.teacherType == 3){
			mClassName.add("教师");
			mClassIds.add(-100);
		}
		if(Global.studentDataList!=null && Global.studentDataList.size()>0){
			for(ClassList list: Global.studentDataList){
				mClassName.add(list.getcClassName());
				mClassIds.add(list.getiClassID());
			}
		}
		// With no entries, the title text is left unchanged, alert stays null and iClassId stays
		// 0.
		if(mClassName!=null && mClassName.size()>0){
			textViewClass.setText(mClassName.get(0));
			final String classItems[] = mClassName.toArray(new String[mClassName.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择");
			builder.setSingleChoiceItems(classItems, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							textViewClass.setText(mClassName.get(which));// 显示选中的item
							// Because the two lists share indexes, when the 教师 entry is present,
							// which 0 gives -100 and which 1 gives the first class of
							// studentDataList.
							iClassId = mClassIds.get(which);
							getMonthData();
							// The request above is asynchronous, so the picker closes before the
							// reply arrives.
							alert.dismiss();
						}
					});
			alert = builder.create();
		}
		if(mClassIds!=null && mClassIds.size()>0){
			iClassId = mClassIds.get(0);
		}
	}
	
	/**
	 * Starts an asynchronous GET for mDate and iClassId. Each outcome of the callback stops the
	 * pull indicator and closes the wait dialog. Each call opens a new wait dialog and overwrites
	 * waitDialog, so after overlapping calls only the latest dialog is referenced.
	 */
	private void getMonthData() {	
		waitDialog = Global.showWaitDlg(this,"加载中");
		// RequestParams supplies the Time and Hash values placed in the query.
		RequestParams params = new RequestParams();
		// serverAddr is joined directly to "action=", so it must already end where a query
		// parameter can begin.
		String url = String.format("%saction=getClassMonth&Session=%s&Time=%s&Hash=%s&rows=%d&page=%d&cMonth=%s&iClassID=%d",
				Global.serverAddr, 
				Global.sessionId, 
				params.getTime(), 
				params.getHash(),
				50,
				1,
				mDate,
				iClassId);
		DcnHttpConnection.AsyncHttpGetStr(url,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(AttenMonthActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(AttenMonthActivity.this, errorCode, e);
						ptrMonth.onRefreshComplete();
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String result) {
						try {
							Gson gson = new Gson();
							jsAttenMonthResult = gson.fromJson(result,  
									JSAttenMonthResult.class);  
							// 0 means success; any other code shows the server message and passes
							// it to handleSvrErrorCode.
							if(jsAttenMonthResult.getResult() == 0){
								attenMonthList = jsAttenMonthResult.getRows();
								List<JSAttenMonthResult.AttenMonthList> currAttenList = new ArrayList<JSAttenMonthResult.AttenMonthList>();
								// For the current month only rows dated before now are listed,
								// which hides days still to come; for a past month every row is
								// listed.
								if(DateUtils.format(now.getTime(), "yyyy-MM").equals(DateUtils.format(selectedDate.getTime(), "yyyy-MM"))){
									int countDays = selectedDate.get(Calendar.DAY_OF_MONTH);//当前时间到本月1号共有多少天
									for(int i=0;i<attenMonthList.size();i++){
										// Any exception here, from parsing or from missing fields,
										// drops to the catch below, which leaves the previous list
										// and totals on screen.
										if(DateUtils.parse(attenMonthList.get(i).getcDate()).getTime() < now.getTime().getTime()){
											currAttenList.add(attenMonthList.get(i));
										}
									}
								}else{
									currAttenList.addAll(attenMonthList);
								}
								attenMonthAdapter.setData(currAttenList);
								attenMonthAdapter.notifyDataSetChanged();
								ptrMonth.setAdapter(attenMonthAdapter);
								
								// The totals cover every returned row, including rows left out of
								// the list above.
								float totalSkip = 0;//总欠勤数
								float totalLeave = 0;//总请假数
								int iTotalDay = 0;//总人数
								int totalLate = 0;//总迟到数
								for(int i=0;i<attenMonthList.size();i++){
									totalSkip += attenMonthList.get(i).getiSkip();
									totalLeave += attenMonthList.get(i).getiLeave();
									totalLate += attenMonthList.get(i).getiLate();
									iTotalDay += attenMonthList.get(i).getiTotal();
								}
								DecimalFormat myFormatter = new DecimalFormat("##0.0");
								// The shown figure is the share of attendance not skipped. For
								// example, 3 skips over a total of 60 gives (1-3/60)*100 = 95.0,
								// shown as 95.0%. totalSkip is a float, so this is not integer
								// division.
								float skipRate = (1-totalSkip/iTotalDay)*100;
								String outputText = myFormatter.format(skipRate)+"%";
								textViewSkip.setText(outputText);
								// totalLeave is a float, so the count is shown with a decimal,
								// e.g. 2.0人.
								textViewLeave.setText(String.valueOf(totalLeave) + "人");
								textViewLate.setText(String.valueOf(totalLate) + "人");
								
								ptrMonth.onRefreshComplete();
								waitDialog.dismiss();
							}else{
								Global.showMsgDlg(AttenMonthActivity.this, jsAttenMonthResult.getMsg());
								CheckError.handleSvrErrorCode(AttenMonthActivity.this, jsAttenMonthResult.getResult(), jsAttenMonthResult.getMsg());
								ptrMonth.onRefreshComplete();
								waitDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ptrMonth.onRefreshComplete();
							waitDialog.dismiss();
						}
					}
					});
	
	}
}
