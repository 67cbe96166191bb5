package com.evnevo.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.evnevo.teacher.InfoDetailActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSInformationResult;
import com.evnevo.teacher.common.JSResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pending-approval notice list. Each row has pass and fail buttons, and tapping the row opens the
 * notice detail.
 */
public class UncheckInfoAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<JSInformationResult.InformationList> datalist;
	private Context context;

	private View viewRejectReason;
	private AlertDialog rejectDialog;
	private Button btnSave;
	private Button btnCancel;
	private EditText editTextReason;

	private AlertDialog waitDialog;

	public UncheckInfoAdapter2(Context context,
			List<JSInformationResult.InformationList> datalist) {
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
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		View tempView = v;
		if (tempView == null) {
			holder = new ViewHolder();
			tempView = inflater.inflate(R.layout.item_gonggaoinfo, null);
			holder.tv_shenqingzhe = (TextView) tempView
					.findViewById(R.id.tv_shenqingzhe_gonggao);
			holder.tv_time = (TextView) tempView
					.findViewById(R.id.tv_time_gonggao);
			holder.tv_leibie = (TextView) tempView
					.findViewById(R.id.tv_leibie_gonggao);
			holder.tv_zhaiyao = (TextView) tempView
					.findViewById(R.id.tv_zhaiyao_gonggao);
			holder.iv_pass = (ImageView) tempView
					.findViewById(R.id.iv_shenpipass_info);
			holder.iv_fail = (ImageView) tempView
					.findViewById(R.id.iv_shenpifail_info);
			holder.layout_gonggao = tempView
					.findViewById(R.id.layout_gonggao_daishen);
			holder.tv_shenqingzhe.getPaint().setFakeBoldText(true);
			holder.tv_time.getPaint().setFakeBoldText(true);
			holder.tv_leibie.getPaint().setFakeBoldText(true);
			holder.tv_zhaiyao.getPaint().setFakeBoldText(true);
			tempView.setTag(holder);
		} else {
			holder = (ViewHolder) tempView.getTag();
		}
		final JSInformationResult.InformationList data = datalist
				.get(position);
		// 0 is undecided with both icons idle, 1 highlights pass, and 2 highlights fail. Any other
		// value changes neither icon, so a recycled row keeps its earlier images.
		switch (data.getPassorfaileorno()) {
		case 0: {
			holder.iv_pass.setImageResource(R.drawable.te41);
			holder.iv_fail.setImageResource(R.drawable.te6);
			break;
		}
		case 1: {
			holder.iv_pass.setImageResource(R.drawable.te42);
			holder.iv_fail.setImageResource(R.drawable.te6);
			break;
		}
		case 2: {
			holder.iv_pass.setImageResource(R.drawable.te41);
			holder.iv_fail.setImageResource(R.drawable.te7);
			break;
		}
		default:
			break;
		}
		holder.tv_shenqingzhe.setText(data.getcIssuer());
		holder.tv_time.setText(data.getdCreationDt());
		holder.tv_leibie.setText(data.getcTypeDesc());
		holder.tv_zhaiyao.setText(data.getcTitle());
		final ViewHolder viewHolder = holder;
		holder.iv_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored once the item is marked checked, which only happens after a successful
				// request.
				if (!data.isIscheccked()) {
					setCheck(2, data.getiNoticeID(), "", viewHolder, position);
				}
			}
		});
		holder.iv_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!data.isIscheccked()) {
					// The reject dialog must be built before setCheck, because a non-2 status uses
					// rejectDialog and its buttons. It is rebuilt on every fail click.
					InitRejectDialog();
					setCheck(4, data.getiNoticeID(), "", viewHolder, position);
				}
			}
		});
		holder.layout_gonggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.status == Global.ClientStatus.csOnline) {
					Intent intent = new Intent(context,
							InfoDetailActivity.class);
					intent.putExtra("id", data.getiNoticeID());
					intent.putExtra("name", data.getcTitle());
					// The extra carries the mark as it was before opening. The local item is set
					// to 1 afterwards.
					intent.putExtra("mark", data.getbMark());
					intent.putExtra("issuer", data.getcIssuer());
					intent.putExtra("date", data.getdCreationDt());
					intent.putExtra("btncansee", false);
					if (data.getbMark() != 1) {
						data.setbMark(1);
					}
					context.startActivity(intent);
				} else {
					Global.showOfflineTips(context);
				}
			}
		});
		return tempView;
	}

	/**
	 * Status 2 asks for confirmation and then approves with an empty reason. Any other status
	 * shows the reject dialog, and the reason is read when Save is pressed.
	 */
	public void setCheck(final int iStatus, final int iNoticeID, final String cRefusal, final ViewHolder viewholder, final int position) {
		if (iStatus == 2) {
			new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("确定要审批通过所选公告吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setInfoCheck(iStatus, iNoticeID, cRefusal,
											viewholder,  position);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} else {
			rejectDialog.show();
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trimmed reason is sent even when empty.
					String cRefusal = editTextReason.getText().toString()
							.trim();
					setInfoCheck(iStatus, iNoticeID, cRefusal, viewholder,
							position);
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

	public void setInfoCheck(final int iStatus, final int iNoticeID,
			final String cRefusal, final ViewHolder viewholder,
			final int position) {
		waitDialog = Global.showWaitDlg(context, "加载中");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "Approve");
		map.put("iNoticeID", String.valueOf(iNoticeID));
		map.put("iStatus", String.valueOf(iStatus));
		map.put("cRefusal", String.valueOf(cRefusal));
		RequestParams params = new RequestParams();
		// Time and Hash are both taken from the same RequestParams instance.
		String url = Global.webAddr + "CI/Ajax/DcCdNoticeManage.ashx?&Session="
				+ Global.sessionId + "&Time=" + params.getTime() + "&Hash="
				+ params.getHash();
		DcnHttpConnection.AsyncHttpPostStr(url, map,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String responseStr) {
						waitDialog.dismiss();
						Gson gson = new Gson();
						JSResult result = gson.fromJson(responseStr,
								JSResult.class);
						// On a non-zero result nothing in the item changes, so the row stays
						// clickable for another try.
						if (result.getResult() != 0) {
							CheckError.handleSvrErrorCode(context,
									result.getResult(), result.getMsg());
							Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Stores 1 for approval and 2 for any other status, the same codes
							// getView's switch renders.
							if(iStatus==2){viewholder.iv_pass
									.setImageResource(R.drawable.te42);
									datalist.get(position).setPassorfaileorno(1);
									}
									else
									{viewholder.iv_fail
									.setImageResource(R.drawable.te7);
									datalist.get(position).setPassorfaileorno(2);
									}

							// Marking the item checked disables both buttons for it from now on.
							datalist.get(position).setIscheccked(true);

							Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError(int statusCode, Exception e) {
						// On a network failure the item stays unchecked and can be retried.
						CheckError.handleExceptionError(context, statusCode, e);
						Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT)
								.show();
                        waitDialog.dismiss();
					}
				});
	}

	/**
	 * Builds a new reject view and dialog on each call. The button listeners are attached later by
	 * setCheck.
	 */
	private void InitRejectDialog() {
		viewRejectReason = LayoutInflater.from(context).inflate(
				R.layout.reject_reason_view, null);
		rejectDialog = new AlertDialog.Builder(context)
				.setView(viewRejectReason).create();
		editTextReason = (EditText) viewRejectReason
				.findViewById(R.id.editTextReason);
		btnSave = (Button) viewRejectReason.findViewById(R.id.button1);
		btnCancel = (Button) viewRejectReason.findViewById(R.id.button2);
	}

	class ViewHolder {
		private View layout_gonggao;
		private TextView tv_shenqingzhe;
		private TextView tv_time;
		private TextView tv_leibie;
		private TextView tv_zhaiyao;
		private ImageView iv_pass;
		private ImageView iv_fail;
		private boolean ischeck = false;
	}
}
