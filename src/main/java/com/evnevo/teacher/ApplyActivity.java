/*
 * Presents a leave-request form and submits it to the server. The date field opens a date-picker
 * dialog that writes the chosen day back as text. Two spinners pick the leave type and the time
 * slot. On OK, the form values go into a map with action "leaveapply" and are posted
 * asynchronously to a URL built from Global.serverAddr, the session id and the RequestParams time
 * and hash. The wait dialog opened on submit is dismissed in every callback branch. On result 0
 * the activity sets result code 100 and finishes.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.common.JSResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ApplyActivity extends MyBaseActivity {
	private Button buttonOK; 
	private Button buttonBack; 
	private EditText editTextDate;
    private EditText editTextReason;
    private Spinner spinnerType;
    private Spinner spinnerTime;
    private ArrayAdapter<String> typeAdapter;
    private ArrayAdapter<String> timeAdapter;
    /**
     * Order matters: the selected position plus one is sent as iType, so 事假 is sent as "1" and 病假
     * as "2".
     */
    private static final String[] mType={"事假","病假"};
    /**
     * Sent as iTime by position plus one: 全天 "1", 上午 "2", 下午 "3".
     */
    private static final String[] mTime={"全天", "上午","下午"};
    /**
     * Assigned anew on each OK click and dismissed by whichever network callback runs.
     */
    private AlertDialog waitDialog;
	private JSResult jsResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        spinnerType= (Spinner) findViewById(R.id.spinner2);
        spinnerTime= (Spinner) findViewById(R.id.spinner1);
        buttonOK= (Button) findViewById(R.id.buttonOK);
        buttonBack= (Button)findViewById(R.id.buttonInfo);
        editTextDate= (EditText)findViewById(R.id.editText1);
        editTextReason= (EditText)findViewById(R.id.editText2);                
        typeAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mType);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);
        timeAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mTime);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTime.setAdapter(timeAdapter);
        
        //点击日期框弹出日期选择对话框
        editTextDate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN opens the dialog, so one tap shows one picker rather than one
				// per move or up event.
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					AlertDialog.Builder builder = new AlertDialog.Builder(ApplyActivity.this);
					View view = View.inflate(ApplyActivity.this, R.layout.date_dialog, null);
	    		    final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);			    		   
	    		    builder.setView(view);				    		    
	    		    Calendar cal=Calendar.getInstance();
	    		    cal.setTimeInMillis(System.currentTimeMillis());				    		    
	    		    // The picker starts at today; Calendar.MONTH is zero-based, the same as
	    		    // DatePicker, so no adjustment is needed here.
	    		    datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);				    		  
	    		    int inputType;
	    		    inputType=editTextDate.getInputType();
	    		    // The input type is set to TYPE_NULL while the touch is forwarded, so the
	    		    // field still gets the touch without text input; the original type is restored
	    		    // right after.
	    		    editTextDate.setInputType(InputType.TYPE_NULL);
	    		    editTextDate.onTouchEvent(event);
	    		    editTextDate.setInputType(inputType);
	    		    editTextDate.setSelection(editTextDate.getText().length());				    			
				    builder.setTitle("选取起始时间");
				    builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
							
						@Override
				    	public void onClick(DialogInterface dialog, int which) {
				    	StringBuffer sb = new StringBuffer();				    			
				    	// DatePicker months are zero-based, hence +1; month index 2 and day 5 give
				    	// "-03-05" after the year.
				    	sb.append(String.format("%d-%02d-%02d",
				    		                  datePicker.getYear(), 
				    		                  datePicker.getMonth() + 1,
				    		                  datePicker.getDayOfMonth()));				    			
				    	editTextDate.setText(sb);
				    	dialog.cancel();
				    		}
				    		});
				    builder.create().show();
				}
				// Every touch event is consumed, so the EditText sees only the ACTION_DOWN
				// forwarded above.
				return true;
			}
		});
        
        
        buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});       
        
        buttonOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				waitDialog = Global.showWaitDlg(ApplyActivity.this, "正在提交，请耐心等待");
				
				RequestParams rv = new RequestParams();
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "leaveapply");
				// Spaces are removed everywhere, not only at the ends: "a b" is sent as "ab".
				params.put("cDate", editTextDate.getText().toString().trim().replaceAll(" ", ""));
				params.put("cReason", editTextReason.getText().toString().trim().replaceAll(" ", ""));
				// The selected position is zero-based, so the first item is sent as "1".
				params.put("iTime", Integer.toString(spinnerTime.getSelectedItemPosition()+1));
				params.put("iType",Integer.toString(spinnerType.getSelectedItemPosition()+1));
		    	
		    	String weburl = Global.serverAddr + "Session=" + Global.sessionId 
		    			+ "&Time=" + rv.getTime()  
		    			+ "&Hash=" + rv.getHash();
				DcnHttpConnection.AsyncHttpPostStr(weburl, params,"utf-8", 15000, null,
							new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {		                
			                @Override
			                public void onError(int errorCode, Exception inner) {
			                    // String.valueOf turns a null message into the text "null" for the
			                    // log call.
			                    Log.e("LoginAuth", String.valueOf(inner.getMessage())); 
			                    Global.showMsgDlg(ApplyActivity.this, "网络通讯失败!");		                    
			                    CheckError.handleExceptionError(ApplyActivity.this, errorCode, inner);
								waitDialog.dismiss();
							}
			                @Override
			                public void onDone(String result) {
							
								try {
									Gson g = new Gson();
									// For a null or empty body Gson returns null, and getResult
									// then throws inside this try, which is handled by the catch
									// below.
									jsResult = g.fromJson(result, JSResult.class);
									if (jsResult.getResult() == 0) {                                                                                           
										waitDialog.dismiss();   
                                        Intent intent = new Intent();
                                        intent.setClass(ApplyActivity.this, AttenActivity.class);
                                        // Result code 100 tells the caller the request was
                                        // accepted; the intent carries no extras.
                                        setResult(100,intent);
										finish(); 
									}
									else {
										Global.showMsgDlg(ApplyActivity.this, jsResult.getMsg());
										CheckError.handleSvrErrorCode(ApplyActivity.this, jsResult.getResult(),jsResult.getMsg());
										waitDialog.dismiss();
									}
								}catch (Exception e){
									e.printStackTrace();
									Global.showMsgDlg(ApplyActivity.this, "服务器解释失败，请重试！");
									waitDialog.dismiss();
								}						
							}		                
			            });
				
			}
		});
    }
    
}
