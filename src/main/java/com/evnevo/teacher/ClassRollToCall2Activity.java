/*
 * Shows a grid of student tiles for roll call and lets the teacher tag each tile with a status
 * label from a pop-up list. getStudentList fetches up to 1000 children of class id 1 and swaps
 * them into studentData, the list behind the grid's SimpleAdapter. Tapping a tile stores that
 * tile's view and opens one shared dialog, built on the first tap. Picking a label writes it onto
 * that view only, not into studentData. The two header counts are fixed numbers formatted into
 * string resources.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.model.JSStudentResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ClassRollToCall2Activity extends Activity {

	private GridView studentgridView;
	private List<Map<String, String>> studentData = new LinkedList<Map<String, String>>();
	protected List<JSStudentResult.StudentList> studentList;
	/**
	 * The last label is the cancel entry. The click handler and the row styling both find it at
	 * index length-1, so it must stay last.
	 */
	private String[] statusLabels = {"123", "345", "456", "取消"};
	protected ArrayAdapter<String> adapter;
	protected List<String> namelist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_roll_tocall2);
		TextView numtextView = (TextView)this.findViewById(R.id.num1);
		// The resource is formatted with the number 2 and then read as HTML, so the string can
		// carry styling.
		numtextView.setText(Html.fromHtml(getResources().getString(R.string.kktext1, 2)));
		
		
		TextView numtextView2 = (TextView)this.findViewById(R.id.num2);
		numtextView2.setText(Html.fromHtml(getResources().getString(R.string.kktext2, 29)));
		
		
		studentgridView = (GridView)this.findViewById(R.id.studentgrid);
		// The grid holds ten identical local entries until getStudentList replaces them.
		for (int i = 0; i < 10; i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", "张小明");
			map.put("status", "");
			studentData.add(map);

		}
		// getView hides the status text on every tile it builds or rebinds, so a shown label
		// disappears whenever that tile is rebound, e.g. after notifyDataSetChanged.
		SimpleAdapter simpleAdapter = new SimpleAdapter(ClassRollToCall2Activity.this, studentData, R.layout.kk_item_student_grid, new String[]{"name", "status"}, new int[]{R.id.name, R.id.statue}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				v.findViewById(R.id.statue).setVisibility(View.GONE);
				return v;
			}
		};
		studentgridView.setAdapter(simpleAdapter);
		
		studentgridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			// Both fields belong to this one listener object, so the dialog is built once and
			// reused, while selectview always holds the most recently tapped tile.
			private Dialog dialog;
			private View selectview;
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectview = view;
				
				if(dialog == null){
					dialog = new Dialog(ClassRollToCall2Activity.this,R.style.myBackgroundStyle);
					
					ListView listView = new ListView(ClassRollToCall2Activity.this);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Cancel closes the dialog without changing the tile.
							if(position == statusLabels.length-1){
								dialog.dismiss();
								return;
							}
							// The label lives only on the tile's view; the matching studentData
							// entry keeps an empty status.
							selectview.setSelected(true);
							TextView statusText = (TextView) selectview.findViewById(R.id.statue);
							statusText.setVisibility(View.VISIBLE);
							statusText.setText(statusLabels[position]);
							dialog.dismiss();
						}
					});
					
			    	namelist = new ArrayList<String>(Arrays.asList(statusLabels));
					adapter = new ArrayAdapter<String>(ClassRollToCall2Activity.this,R.layout.kk_onlyhastext_item,R.id.textView1 ,namelist){
						
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView, parent);
							// The cancel row gets a coloured background and white text; every
							// other row is transparent with black text.
							boolean bCancelButton = position==statusLabels.length-1;
							TextView t = (TextView) view.findViewById(R.id.textView1);
							t.setBackgroundResource(  bCancelButton?R.drawable.kk_listview_select_cancel_bg:android.R.color.transparent);
							t.setTextColor(bCancelButton? Color.WHITE: Color.BLACK);
							return view;
						}
					};
					// namelist holds the fixed status labels and is not edited afterwards.
					adapter.setNotifyOnChange(false);
					listView.setAdapter(adapter);
					
					listView.setBackgroundResource(R.drawable.kk_text_white_no_stroke_bg);
					// The list is 750 pixels wide, and its height fits its rows.
					dialog.setContentView(listView,new ViewGroup.LayoutParams(750, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				 dialog.show();
			}

		});
		getStudentList();
		
	}
	/**
	 * Requests page 1 with up to 1000 rows for class id 1, then rebuilds the grid data from the
	 * reply. The wait dialog is local, so each call closes only its own dialog, whether the
	 * outcome is an error, a non-zero result or an exception.
	 */
	private void getStudentList() {	
		final AlertDialog waitDialog = Global.showWaitDlg(this,"加载中");
		RequestParams params = new RequestParams();
		String url = String.format("%saction=getClassChild&Session=%s&Time=%s&Hash=%s&rows=%d&page=%d&iClassID=%d",
				Global.serverAddr, 
				Global.sessionId, 
				params.getTime(), 
				params.getHash(),
				1000,
				1,
				1);
		DcnHttpConnection.AsyncHttpGetStr(url,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						// String.valueOf turns a null message into the text "null" instead of
						// failing.
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(ClassRollToCall2Activity.this, "网络通讯失败!");
						CheckError.handleExceptionError(ClassRollToCall2Activity.this, errorCode, e);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String result) {
					
						try {
							Gson gson = new Gson();
							JSStudentResult studentResult = gson.fromJson(
									result, JSStudentResult.class);
							// 0 means success; any other code shows the server message and passes
							// it to handleSvrErrorCode.
							if (studentResult.getResult() == 0) {
								studentList = studentResult.getRows();
								// The class's children replace the grid's tiles; the picker keeps its labels.
								if(!studentData.isEmpty()){
									studentData.clear();
								}
								for(JSStudentResult.StudentList ss : studentList){
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("name", ss.getcUserChiName());
									map.put("status", "");
									studentData.add(map);
								}
								((SimpleAdapter) studentgridView.getAdapter()).notifyDataSetChanged();
								waitDialog.dismiss();
							
							} else {
								Global.showMsgDlg(ClassRollToCall2Activity.this, studentResult.getMsg());
								CheckError.handleSvrErrorCode(ClassRollToCall2Activity.this,
										studentResult.getResult(),
										studentResult.getMsg());
								waitDialog.dismiss();
							}
						} catch (Exception e) {
							// An exception while parsing or filling only closes the wait dialog,
							// and the earlier tiles stay.
							e.printStackTrace();
							waitDialog.dismiss();
						}
					}

				});
	}

}
