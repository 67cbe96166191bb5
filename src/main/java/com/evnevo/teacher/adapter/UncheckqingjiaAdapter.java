/*
 * Lists leave applications awaiting review and lets the reviewer approve, reject or view each one.
 * getView binds each ApplyList row and wires three taps. The pass image calls setApply with status
 * 2, which posts setLeaveCheck at once. The fail image builds the reject dialog, and setApply with
 * status 4 then shows it and posts only when Save is pressed with the typed reason. The row body
 * fetches details through getLeaveList and shows them in a dialog, while setLeaveCheck's reply
 * writes the outcome back into the shared datalist so later binds redraw it and further taps on
 * that row are ignored.
 */
package com.evnevo.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.ApplyList;
import com.evnevo.teacher.model.JSLeaveResult;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.model.LeaveList;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UncheckqingjiaAdapter  extends BaseAdapter{
	/**
	 * The list is shared with the caller; the adapter reads and updates each item's status and
	 * checked flag but never adds or removes rows.
	 */
	private List<ApplyList> datalist = null;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * rejectDialog, viewRejectReason, editTextReason, btnSave and btnCancel are replaced by
	 * InitRejectDialog on every reject tap, and setApply relies on them being set.
	 */
	private AlertDialog rejectDialog;
	/**
	 * Holds the last detail reply parsed by getLeaveList.
	 */
	private JSLeaveResult jsLeaveResult;
	private AlertDialog waitDialog;
	private View viewRejectReason;
	private EditText editTextReason;
	private Button btnSave,btnCancel;
	
	public UncheckqingjiaAdapter(Context context ,List<ApplyList> datalist){
		this.inflater = LayoutInflater.from(context);
		this.datalist = datalist;
		this.context = context;
		
	}
	
	
	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids change if rows shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views are inflated only when there is none to recycle; the fake-bold paint setting stays
		// on a recycled view, so it is applied just once here.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gonggaoinfo, null);
			viewHolder.tv_shenqingzhe = (TextView)convertView.findViewById(R.id.tv_shenqingzhe_gonggao);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time_gonggao);
			viewHolder.tv_leibie = (TextView)convertView.findViewById(R.id.tv_leibie_gonggao);
			viewHolder.tv_zhaiyao = (TextView)convertView.findViewById(R.id.tv_zhaiyao_gonggao);
			viewHolder.iv_pass = (ImageView)convertView.findViewById(R.id.iv_shenpipass_info);
			viewHolder.iv_fail = (ImageView)convertView.findViewById(R.id.iv_shenpifail_info);
			viewHolder.layout_gonggao =  convertView.findViewById(R.id. layout_gonggao_daishen);
			viewHolder.tv_shenqingzhe.getPaint().setFakeBoldText(true);
			viewHolder.tv_time.getPaint().setFakeBoldText(true);
			viewHolder.tv_leibie.getPaint().setFakeBoldText(true);
			viewHolder.tv_zhaiyao.getPaint().setFakeBoldText(true);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final ApplyList data = datalist.get(position);
		// The item's status picks the two images: 0 shows te41 and te6, 1 (set after a successful
		// approval) shows te42 and te6, and 2 (after a successful rejection) shows te41 and te7;
		// any other value leaves the recycled view's images as they were.
		switch (data.getPassorfaileorno()) {
		case 0: 
			viewHolder.iv_pass.setImageResource(R.drawable.te41);
			viewHolder.iv_fail.setImageResource(R.drawable.te6);
			break;
		case 1:
			viewHolder.iv_pass.setImageResource(R.drawable.te42);
			viewHolder.iv_fail.setImageResource(R.drawable.te6);
			break;
		case 2:
			viewHolder.iv_pass.setImageResource(R.drawable.te41);
			viewHolder.iv_fail.setImageResource(R.drawable.te7);
			break;
		}
		viewHolder.tv_shenqingzhe.setText(data.getcUserChiName());
		viewHolder.tv_time.setText(data.getdCreationDt());
		viewHolder.tv_leibie.setText(data.getcTypeDesc());
		viewHolder.tv_zhaiyao.setText(data.getcReason());
		viewHolder.iv_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checked flag is read from datalist at tap time, not bind time, so a row
				// stops reacting as soon as a server success marks it.
				if(datalist.get(position).isIscheccked()){	
				}else {			
					// Approval sends an empty refusal reason.
					setApply(2, data.getiLeaveID(), "" ,viewHolder ,position);
				}
			}
		});
		viewHolder.iv_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(datalist.get(position).isIscheccked()){
				}else {
					// This must run before setApply(4, ...), which shows rejectDialog and wires
					// btnSave, btnCancel and editTextReason. All of these are created here, and a
					// new dialog is built for every reject tap.
					InitRejectDialog();
					setApply(4, data.getiLeaveID(), "" ,viewHolder ,position);
				}
			}
		});
		viewHolder.layout_gonggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Details are fetched only while online; otherwise only the offline notice is
				// shown.
				if(Global.status == Global.ClientStatus.csOnline){
				    getLeaveList(data.getiLeaveID());
				}else{
					Global.showOfflineTips(context);
				}
			}
		});
		return convertView;
	}
	
	
	
	
	
	/**
	 * Status 2 posts straight away; any other status is handled as a rejection and needs
	 * InitRejectDialog to have run first. Save posts the trimmed reason, and Save and Cancel both
	 * clear the text box and close the dialog. Both listeners are reassigned on each call so they
	 * carry this row's id and position.
	 */
	public void setApply(final int iStatus ,final int iLeaveID ,final String reason , final ViewHolder viewholder ,final int position){
			if(iStatus == 2){
				setLeaveCheck(iStatus, iLeaveID, reason , viewholder ,position);
			}else {
				rejectDialog.show();
				btnSave.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setLeaveCheck(iStatus, iLeaveID, editTextReason.getText().toString().trim() ,viewholder, position);
						editTextReason.setText("");
						rejectDialog.dismiss();
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						editTextReason.setText("");
						rejectDialog.dismiss();
					}
				});
			}
		
	}

	
	/**
	 * Posts action, iLeaveID, iStatus and cRefusal as form fields, while the session, time and
	 * hash from a new RequestParams go in the URL.
	 */
	public void setLeaveCheck(final int iStatus,int leaveId,String reason, final ViewHolder viewholder , final int position) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("action",  "setLeaveCheck");
		param.put("iLeaveID", String.valueOf(leaveId));
		param.put("iStatus", String.valueOf(iStatus));
		param.put("cRefusal", String.valueOf(reason));
		RequestParams rp = new RequestParams();
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session=" + Global.sessionId + "&Time="
				+ rp.getTime() + "&Hash=" + rp.getHash(), param, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
			
			@Override
			public void onError(int errorCode, Exception e) {
				CheckError.handleExceptionError(context, errorCode, e);
				Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onDone(String response) {
				final Gson gson = new Gson();
				JSResult result = gson.fromJson(response, JSResult.class);
				// A nonzero result reports the server error and sets the item's status back to 0.
				// Zero updates the image in the holder captured at tap time, records status 1 for
				// iStatus 2 or 2 otherwise, and sets the checked flag that blocks later taps.
				if(result.getResult() != 0){
					CheckError.handleSvrErrorCode(context, result.getResult(), result.getMsg());	
					Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
					datalist.get(position).setPassorfaileorno(0);
				}else {
					Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
					if(iStatus == 2){
						viewholder.iv_pass.setImageResource(R.drawable.te42);
						datalist.get(position).setPassorfaileorno(1);
					}else {
						viewholder.iv_fail.setImageResource(R.drawable.te7);
						datalist.get(position).setPassorfaileorno(2);
					}
					datalist.get(position).setIscheccked(true);
				}
			
				
			}
		
		});
	}

	
	
	/**
	 * Fetches one application's details by id with a GET whose query carries the action, session,
	 * time, hash and id. On a zero result it shows the first returned row in a dialog with one
	 * Close button; otherwise it shows the server message and passes the code to CheckError.
	 */
	private void getLeaveList(int leaveId){
		RequestParams rp = new RequestParams();
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=getLeaveDetail&Session=" + Global.sessionId
					+ "&Time=" + rp.getTime() + "&Hash=" + rp.getHash() + "&iLeaveID=" + leaveId,
					new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
							
			@Override
			public void onError(int errorCode, Exception e) {
				Log.e("GetNewInfo",String.valueOf(e.getMessage()));
				Global.showMsgDlg(context, "网络通讯失败!");
				CheckError.handleExceptionError(context, errorCode, e);
			}
			
			@Override
			public void onDone(String response) {
				try {
					Gson gson = new Gson();
					jsLeaveResult = gson.fromJson(response, JSLeaveResult.class);
					if (jsLeaveResult.getResult() == 0) {
						// An empty rows list throws here; that exception, like any parse failure,
						// is caught below and only printed, so no dialog appears.
						final LeaveList data = jsLeaveResult.getRows().get(0);
						final View dialogView = inflater.inflate(R.layout.apply_detail_item, null);
						final TextView textViewApplyDate = (TextView) dialogView.findViewById(R.id.textViewApplyDate);
						final TextView textViewApplyReason = (TextView) dialogView
								.findViewById(R.id.textViewApplyReason);
						// The applicant name goes into the view with id textViewApplyType, and the
						// type description goes into the one with id textViewApplyTime.
						final TextView textViewApplyName = (TextView) dialogView
								.findViewById(R.id.textViewApplyType);
						final TextView textViewApplyType = (TextView) dialogView
								.findViewById(R.id.textViewApplyTime);
						textViewApplyDate.setText(data.getcDate());
						textViewApplyName.setText(data.getcUserChiName());
						textViewApplyType.setText(data.getcTypeDesc());
						textViewApplyReason.setText(data.getcReason());
						AlertDialog.Builder dialogApplydetail = new AlertDialog.Builder(
								context);
						dialogApplydetail.setPositiveButton("关闭", null);
						dialogApplydetail.setView(dialogView);
						dialogApplydetail.create().show();
					}else {
						Global.showMsgDlg(context, jsLeaveResult.getMsg());
						CheckError.handleSvrErrorCode(context, jsLeaveResult.getResult(), jsLeaveResult.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
	}
	
	
	
	
	
	/**
	 * Builds a fresh dialog from reject_reason_view and keeps its text box, button1 (Save) and
	 * button2 (Cancel) in fields for setApply.
	 */
	private void InitRejectDialog(){
		  viewRejectReason = LayoutInflater.from(context).inflate(R.layout.reject_reason_view, null);
          rejectDialog = new AlertDialog.Builder(context).setView(viewRejectReason).create();
          editTextReason = (EditText)viewRejectReason.findViewById(R.id.editTextReason);
          btnSave = (Button) viewRejectReason.findViewById(R.id.button1);
          btnCancel =(Button) viewRejectReason.findViewById(R.id.button2);
	}
	

	
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private TextView tv_shenqingzhe;
		private TextView tv_leibie;
		private TextView tv_time;
		private ImageView iv_pass;
		private ImageView iv_fail;
		private View layout_gonggao;
		private TextView tv_zhaiyao;
		private boolean ischeck = false;
	}
	

}
