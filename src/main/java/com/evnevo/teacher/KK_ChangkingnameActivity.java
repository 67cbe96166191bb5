/*
 * Lets the user rename the kindergarten stored in Global.userLoginInfo. The entered name is
 * stripped of all whitespace and rejected if it is empty or unchanged. It is then posted with the
 * org ID as an update action through KK_OnlineUtil. The cached name changes only when the server
 * returns 0, and the wait dialog is dismissed in onfinally.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.util.KK_OnlineUtil;
import com.evnevo.teacher.util.KKnavUtil;

import java.util.HashMap;
import java.util.Map;

public class KK_ChangkingnameActivity extends Activity {
	protected AlertDialog waitdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kk__changkingname);
		new KKnavUtil(this).show(true, "修改幼儿园名称", "返回");
		final EditText kingnameedit = (EditText) findViewById(R.id.kingnameedit);
		kingnameedit.setText(Global.userLoginInfo.getKindName());
		kingnameedit.requestFocus();
		Button postbutton=(Button) findViewById(R.id.postbutton);
		postbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pattern \s+ removes all whitespace, inside the name too, so "A B" is sent as
				// "AB"; the empty and unchanged checks below use this stripped value.
				final String postname=kingnameedit.getText().toString().replaceAll("\\s+", "");//替换空格
				if (postname.equals("")) {
					kingnameedit.setError(Html.fromHtml(getString(R.string.isemptywrong)));
					return;
				}
				if (postname.equals(Global.userLoginInfo.getKindName())) {
					kingnameedit.setError(Html.fromHtml(getString(R.string.issamewrong)));
					return;
				}
				Log.i("name", postname);
				Map<String, String> params=new HashMap<String, String>();
				params.put("Action", "update");
				params.put("iOrgID", Global.userLoginInfo.getiOrgID()+"");
				params.put("cName", postname);
				// The dialog is created on the first tap only and then reused, so repeated submits
				// do not stack dialogs.
				if (waitdialog==null) {
					waitdialog=Global.showWaitDlg(KK_ChangkingnameActivity.this,"上传中...");
					
				}
				waitdialog.show();
				new KK_OnlineUtil().Postparams("CI/Ajax/DcCdOrgManageEx.ashx", KK_ChangkingnameActivity.this, params,
						new KK_OnlineUtil.OnLineListener() {
					
					@Override
					public void success(String result) {
						JSResult jsResult=new Gson().fromJson(result, JSResult.class);
						if (jsResult.getResult() != 0) {//0成功
							Global.showMsgDlg(KK_ChangkingnameActivity.this, "修改失败" + jsResult.getMsg());
							return;
						}
						// Updating the cached name means a second submit of the same text is
						// rejected by the unchanged check.
						Global.userLoginInfo.setKindName(postname);
						Global.showMsgDlg(KK_ChangkingnameActivity.this, "修改成功");
					}

					@Override
					public void onfinally() {
						waitdialog.dismiss();
						super.onfinally();
					}
				});
				
			}
		});
		// When teacherType is 2, both the field and the button are disabled, so the name can only
		// be viewed.
		if (Global.teacherType==2) {
			kingnameedit.setEnabled(false);
			postbutton.setEnabled(false);
		}
	}

	

}
