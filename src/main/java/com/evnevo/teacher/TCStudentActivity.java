/*
 * Shows the students of one class for a chosen day and opens a comment screen for a tapped
 * student. A row of seven day buttons covers the week that holds the shared calendar today. The
 * previous and next buttons move that week, the date dialog jumps to any day, and checking a day
 * button sets selectDate and requests that class and day from the server. The class starts at
 * index KinderGartenFragment.classindex of Global.studentDataList and can be switched in a dialog,
 * which reloads selectDate. A save in the comment screen returns RESULT_OK under request code
 * 1000, and that result triggers a reload.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.TCStudentAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.fragment.KinderGartenFragment;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSStudentResult;
import com.evnevo.teacher.util.DateUtils;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TCStudentActivity extends MyBaseActivity {
	private ListView listViewStudent;
	/**
	 * Day whose list is shown. A day button or the date dialog sets it, and class switches and the
	 * reload after a comment reuse it.
	 */
	private Date selectDate;
	/**
	 * Seven dates of the current week: index 0 holds the Calendar.SUNDAY date and index 6 the
	 * SATURDAY date. setWeekDays rebuilds it, and the radio listener reads it, with index i
	 * matching radioBtn i.
	 */
	private List<Date> weekDays;
	private TextView textViewDate;
	private RadioGroup radioGroup;
	private Button btnDate;
	private TextView textViewClass;
	private ImageButton btnPrev;  
	private ImageButton btnNext;
	/**
	 * Class sent as iClassID. It stays 0 when there is no class list, because InitDialog then sets
	 * nothing.
	 */
	private int iClassId = 0;
	
	/**
	 * Anchor of the displayed week. The week buttons and the date dialog move it, while its time
	 * of day stays the one set in initDate.
	 */
	private Calendar today = Calendar.getInstance();
	private RadioButton radioBtn0;
	private RadioButton radioBtn1;
	private RadioButton radioBtn2;
	private RadioButton radioBtn3;
	private RadioButton radioBtn4;
	private RadioButton radioBtn5;
	private RadioButton radioBtn6;
	/**
	 * Rows from the last successful load. The item click uses the tapped position as an index into
	 * it, so it must match what the adapter shows.
	 */
	private List<JSStudentResult.StudentList> studentList;
	private JSStudentResult jsStudentResult;
	private TCStudentAdapter studentAdapter;
	private ImageView iv_Back;
	private TextView tv_Back;
	/**
	 * Holds only the most recent wait dialog; each load replaces it.
	 */
	private AlertDialog waitDialog;
	private AlertDialog alert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tc_student);
		studentAdapter = new TCStudentAdapter(TCStudentActivity.this);
		// Order matters: InitDialog writes into textViewClass, so the controls must be found first. It
		// also sets iClassId before initDate checks a radio button, and that check triggers the
		// first load.
		this.initControl();
		InitDialog();
		this.initDate();
	}

	/**
	 * Finds the class label, the list and the back controls and wires their clicks. The class
	 * label shows the picker built by InitDialog and does nothing when no class list was present.
	 */
	private void initControl() {
		listViewStudent = (ListView) findViewById(R.id.listViewStudent);
		textViewClass = (TextView) findViewById(R.id.textViewClass);
		iv_Back = (ImageView) findViewById(R.id.ivLeft);
		tv_Back = (TextView) findViewById(R.id.tvLeft);
		
		textViewClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (alert != null) alert.show();
			}
		});
		tv_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		iv_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Opens the comment screen for the tapped student with the selected day as yyyy-MM-dd, the
		// user id and the name. Request code 1000 is what onActivityResult checks before
		// reloading.
		listViewStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
				Intent intent = new Intent(TCStudentActivity.this,TeacherCommentActivity.class);
				intent.putExtra("date", DateUtils.format(selectDate, "yyyy-MM-dd"));
				intent.putExtra("id", studentList.get(position).getiUserID());
				intent.putExtra("name", studentList.get(position).getcUserChiName());
				startActivityForResult(intent, 1000);
				}catch(Exception e){
					e.printStackTrace();
				}
			}	
		});
	}
	
	/**
	 * Resets today to now and wires the week navigation and the day buttons. It then shows today's
	 * date, builds its week and checks today's button, which fires the first load.
	 */
	private void initDate(){
		today.setTime(new Date());
		btnPrev = (ImageButton) findViewById(R.id.imageButton1);  
        btnNext = (ImageButton) findViewById(R.id.imageButton2);  
        btnDate = (Button) findViewById(R.id.button1);  
        textViewDate = (TextView) findViewById(R.id.textView1);
        radioGroup = (RadioGroup) findViewById(R.id.course_tab);
        radioBtn0 = (RadioButton) findViewById(R.id.course_radio0); 
        radioBtn1 = (RadioButton) findViewById(R.id.course_radio1);
        radioBtn2 = (RadioButton) findViewById(R.id.course_radio2);
        radioBtn3 = (RadioButton) findViewById(R.id.course_radio3);
        radioBtn4 = (RadioButton) findViewById(R.id.course_radio4);
        radioBtn5 = (RadioButton) findViewById(R.id.course_radio5);
        radioBtn6 = (RadioButton) findViewById(R.id.course_radio6); 
        
        btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Moving by WEEK_OF_YEAR keeps the weekday and the time, so radioCheck finds the
				// same position in the new week. For example, from a Wednesday the previous week's
				// Wednesday button is checked and loaded.
				today.add(Calendar.WEEK_OF_YEAR, -1); 
				textViewDate.setText(DateUtils.format(today.getTime(), "yyyy年MM月dd日"));
				setWeekDays(today); 
				radioCheck();
			}
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				today.add(Calendar.WEEK_OF_YEAR, 1); 
				textViewDate.setText(DateUtils.format(today.getTime(), "yyyy年MM月dd日"));
				setWeekDays(today); 
				radioCheck();
			}  
        });
        btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TCStudentActivity.this);  
				View view = View.inflate(TCStudentActivity.this, R.layout.date_dialog, null);  
				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);  
				builder.setView(view);  
				 
				// DatePicker months are zero based like Calendar months, so they pass straight
				// through; only the label adds 1.
				datePicker.init(today.get(Calendar.YEAR), today  
				                .get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null);  
				builder.setTitle("选取时间");  
				builder.setPositiveButton("确  定",   
					new DialogInterface.OnClickListener() {  
					    public void onClick(DialogInterface dialog, int which) {
					    	StringBuffer dateBuffer = new StringBuffer()
							.append(String.format("%d年%02d月%02d日", datePicker.getYear(), datePicker.getMonth() + 1,datePicker.getDayOfMonth()));
					    	textViewDate.setText(dateBuffer);
					    	// Only the date fields change, so today keeps its time of day and a
					    	// week built from it still matches in radioCheck.
					    	today.set(Calendar.YEAR, datePicker.getYear());  
					    	today.set(Calendar.MONTH, datePicker.getMonth());  
					    	today.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
					    	selectDate = today.getTime(); 
					    	setWeekDays(today); // the day buttons then load days of the picked week
					    	// Loads directly rather than through radioCheck, so the checked day
					    	// button is left as it was.
					    	getStudentList(today.getTime());
					    	dialog.cancel();  
					    }  
					});  
				builder.create().show();  
			}  
           });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
		
		       @Override  
		       public void onCheckedChanged(RadioGroup group, int checkedId) {  
		             if (checkedId == -1) return; // cleared by radioCheck
		             Date date = today.getTime();  
		             // A checked id that matches no button leaves date as today.
		             if (checkedId == radioBtn6.getId()) {
		               date = weekDays.get(6);  
		             } else if (checkedId == radioBtn0.getId()) {
		               date = weekDays.get(0);  
		             } else if (checkedId == radioBtn1.getId()) {
		               date = weekDays.get(1);  
		             } else if (checkedId == radioBtn2.getId()) {
		               date = weekDays.get(2);  
		             } else if (checkedId == radioBtn3.getId()) {
		               date = weekDays.get(3);  
		             } else if (checkedId == radioBtn4.getId()) {
		               date = weekDays.get(4);  
		             } else if (checkedId == radioBtn5.getId()) {
		               date = weekDays.get(5);  
		             }  
		             // selectDate is set before the request, so later class switches and reloads
		             // reuse this day.
		             selectDate = date;
		             getStudentList(date);
		             textViewDate.setText(DateUtils.format(date, "yyyy年MM月dd日"));
		       } 
	    });
		textViewDate.setText(DateUtils.format(today.getTime(), "yyyy年MM月dd日"));
    	setWeekDays(today);
    	radioCheck();
	}
	/**
	 * Builds the week by setting DAY_OF_WEEK from 1 to 7 (Calendar.SUNDAY to SATURDAY) on a clone.
	 * The caller's calendar is untouched and each date keeps its time of day. The list is stored
	 * in weekDays as well as returned.
	 */
	private List<Date> setWeekDays(Calendar date) {  
        List<Date> days = new ArrayList<Date>();  
        Calendar cal = (Calendar) date.clone(); 
        // The result is unused; Calendar.get computes all fields from the time before the day of
        // week is set.
        cal.get(Calendar.WEEK_OF_YEAR);
        cal.getFirstDayOfWeek();
        for (int i = 1; i < 8; i++) {  
        	cal.set(Calendar.DAY_OF_WEEK, i);
        	days.add(cal.getTime());  
        }
        weekDays = days;
        return days;  
	} 
	/**
	 * Checks the button whose day equals today to the millisecond. This matches because setWeekDays
	 * copies today's time of day. Checking a button fires onCheckedChanged, which loads the list.
	 */
	private void radioCheck(){
		radioGroup.clearCheck(); // the same weekday a week on was left checked, so the week never loaded
		// Example: a Wednesday today is Calendar.WEDNESDAY, 4, which sits at index 3, so radioBtn3
		// is checked. If no date matches, nothing is checked and nothing loads.
		for(int i = 0;i<weekDays.size();i++){
			if (weekDays.get(i).compareTo(today.getTime()) == 0){
				switch (i){
				case 0:
					radioBtn0.setChecked(true);
					break;
				case 1:
					radioBtn1.setChecked(true);
					break;
				case 2:
					radioBtn2.setChecked(true);
					break;
				case 3:
					radioBtn3.setChecked(true);
					break;
				case 4:
					radioBtn4.setChecked(true);
					break;
				case 5:
					radioBtn5.setChecked(true);
					break;
				case 6:
					radioBtn6.setChecked(true);
					break;
				}
			}
		}
	}
	/**
	 * Works only with a non-empty Global.studentDataList; otherwise alert stays null, the label is
	 * untouched and iClassId stays 0. classNames and classIds are parallel lists, so one picked
	 * position selects both the label and the id. KinderGartenFragment.classindex picks the
	 * starting class and the preselected dialog entry, and it must be a valid index into the list.
	 */
	private void InitDialog() {
		if (Global.studentDataList != null && Global.studentDataList.size() > 0) {
			final List<String> classNames = new ArrayList<String>();
			final List<Integer> classIds = new ArrayList<Integer>();
			for (ClassList classInfo : Global.studentDataList) {
				classNames.add(classInfo.getcClassName());
				classIds.add(classInfo.getiClassID());
			}
			textViewClass.setText(classNames.get(KinderGartenFragment.classindex));
			iClassId = classIds.get(KinderGartenFragment.classindex);
			
			String[] studClass = classNames.toArray(new String[classNames.size()]);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择班级");
			builder.setSingleChoiceItems(studClass,
					KinderGartenFragment.classindex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							textViewClass.setText(classNames.get(which));
							iClassId = classIds.get(which);
							// Reloads the day already shown, now for the newly picked class.
							getStudentList(selectDate);
							alert.dismiss();
						}
					});

			alert = builder.create();
		}
	}
	/**
	 * Requests up to 100 students (page 1) of iClassId for the given day as yyyy-MM-dd, behind a
	 * wait dialog, with the session plus the time and hash from RequestParams. A result of 0
	 * replaces studentList and rebinds the adapter. Another code shows the server message and
	 * passes it to CheckError. Every outcome, including a parse failure, dismisses the wait
	 * dialog.
	 */
	private void getStudentList(final Date date){
		waitDialog = Global.showWaitDlg(TCStudentActivity.this, "加载中");
		RequestParams params = new RequestParams();
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr +"action=GetStudentClassComment&Session="
							+ Global.sessionId 
							+ "&Time="+ params.getTime() 
							+ "&Hash="+ params.getHash()
							+ "&rows=" + 100 
							+ "&page=" + 1 
							+ "&iClassID=" + iClassId
							+ "&dCommentDate=" + DateUtils.format(date, "yyyy-MM-dd"),
				  new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
						public void onError(int code, Exception e) {
							Log.e("GetNewInfo", String.valueOf(e.getMessage()));
							Global.showMsgDlg(TCStudentActivity.this, "网络通讯失败!");
							CheckError.handleExceptionError(
									TCStudentActivity.this, code, e);
							waitDialog.dismiss();
						}

						@Override
						public void onDone(String result) {
							Log.e("huamingce", result);
							try {
								Gson gson = new Gson();
								jsStudentResult = gson.fromJson(result,
										JSStudentResult.class);
								if (jsStudentResult.getResult() == 0) {
									studentList = jsStudentResult.getRows();
									for(int i = 0;i<studentList.size();i++){
										// Stamps each row with the requested day, the same value
										// sent as dCommentDate.
										studentList.get(i).setcCommentDate(DateUtils.format(date, "yyyy-MM-dd"));
									}
									studentAdapter.setData(studentList);
									listViewStudent.setAdapter(studentAdapter);
									studentAdapter.notifyDataSetChanged();
									waitDialog.dismiss();
								} else {
									Global.showMsgDlg(TCStudentActivity.this, jsStudentResult.getMsg());
									CheckError.handleSvrErrorCode(TCStudentActivity.this, jsStudentResult
											.getResult(), jsStudentResult
											.getMsg());
									waitDialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								waitDialog.dismiss();
							}
						}
					});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// TeacherCommentActivity sets RESULT_OK after a successful save.
		if(requestCode == 1000 && resultCode == RESULT_OK){
			getStudentList(selectDate);
		}
	}
}
