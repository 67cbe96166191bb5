/*
 * A form for composing a notice: its type, its target (a class or chosen users), a title, content
 * and an optional SMS abstract, posted as infoPublish. The type spinner's position maps through
 * mType to server type codes, and setSelectTypeView clears the target fields on every type change.
 * Users are picked in another activity with request code 1001 and come back as a delimited string
 * that splitUser parses. initSmsView asks the server for organisation settings and reveals the SMS
 * field only when the first row has iSMSType 2. Teachers with teacherType 3 get a school type and
 * publish directly; others submit for approval.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnevo.teacher.common.CommFunc;
import com.evnevo.teacher.common.JSRowsResult;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.common.PostDataHelper;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.OrgExpand;

import java.util.ArrayList;
import java.util.List;

public class InfoPublishActivity extends MyBaseActivity {
	
	private Button mBtnSave;
	private Button mBtnAddUser;
	private Spinner mSpiType;
	private Spinner mSpiClass;
	private TextView mTxtClass;
	private TextView mTxtUserList;
	private TextView mTxtSelectList;
	private TextView mTxtSms;
	private EditText mEdtTitle;
	private EditText mEdtContent;
	private EditText mEdtSms;
	
	/**
	 * 0:班级公告 1:个人通知 2:学校公告
	 */
	private Integer mType[] = new Integer[] { 3, 4, 2 };
	/**
	 * Class ids in the same order as the class spinner entries, so spinner position i maps to
	 * mClassList.get(i).
	 */
	private List<Integer> mClassList = new ArrayList<Integer>();
	
	/**
	 * mUserIds holds comma-separated ids handed back to the picker. mUserList holds "0,id" entries
	 * joined by ";" and is sent as cUserList. setSelectTypeView resets both to "".
	 */
	private String mUserIds;
	private String mUserList;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_info_publish);
		init();
	}
	
	private void init() {
		mBtnSave = (Button) findViewById(R.id.btnSave);
		mBtnAddUser = (Button) findViewById(R.id.btnAddUser);
		mSpiType = (Spinner) findViewById(R.id.spiType);
		mSpiClass = (Spinner) findViewById(R.id.spiClass);
		mTxtClass = (TextView) findViewById(R.id.txtClass);
		mTxtUserList = (TextView) findViewById(R.id.txtUserList);
		mTxtSelectList = (TextView) findViewById(R.id.txtSelectList);
		mTxtSms = (TextView) findViewById(R.id.txtSms);
		mEdtTitle = (EditText) findViewById(R.id.edtTitle);
		mEdtContent = (EditText) findViewById(R.id.edtContent);
		mEdtSms = (EditText) findViewById(R.id.edtSms);
		
		// The adapters are set before setSelectTypeView(0), which calls setSelection on the class
		// spinner.
		initTypeData();
		initClassData();
		setSelectTypeView(0);
		initSmsView();
		
		// 选择类型
		mSpiType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setSelectTypeView(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
		mBtnAddUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current id list with request code 1001, which onActivityResult
				// matches to accept the result.
				getActivityManage().ToUserSelectActivityForResult(mUserIds, 1001);
			}
		});
	}
	
	private void initTypeData() {
		ArrayAdapter<String> adapter;
		// Only teacherType 3 gets the third, school entry. mType has three codes, so every offered
		// position indexes it.
		if (Global.teacherType == 3) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, //
					new String[] { "班级公告", "个人通知", "学校公告" });
		} else {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, //
					new String[] { "班级公告", "个人通知" });
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpiType.setAdapter(adapter);
	}
	
	private void initClassData() {
		List<String> listClass = new ArrayList<String>();
		// Ids and names are added in one pass, keeping the spinner positions and the id list
		// aligned.
		for (ClassList cls : Global.studentDataList) {
			mClassList.add(cls.getiClassID());
			listClass.add(cls.getcClassName());
		}
		String[] s = listClass.toArray(new String[mClassList.size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, s);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpiClass.setAdapter(adapter);
	}
	
	/**
	 * Hides every target widget and clears the chosen users, then shows the class widgets for
	 * position 0 or the user widgets for position 1; position 2 shows no target. Switching type
	 * therefore discards a previous user selection.
	 */
	private void setSelectTypeView(int position) {
		mTxtClass.setVisibility(View.GONE);
		mSpiClass.setVisibility(View.GONE);
		mTxtUserList.setVisibility(View.GONE);
		mTxtSelectList.setVisibility(View.GONE);
		mBtnAddUser.setVisibility(View.GONE);
		mSpiClass.setSelection(0);
		mTxtSelectList.setText("");
		mUserIds = "";
		mUserList = "";
		if (position == 0) { // 班级公告
			mTxtClass.setVisibility(View.VISIBLE);
			mSpiClass.setVisibility(View.VISIBLE);
		} else if (position == 1) { // 个人通知
			mTxtUserList.setVisibility(View.VISIBLE);
			mBtnAddUser.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posts a GetList request with Type T. The SMS label and field are made visible only when the
	 * first returned row has iSMSType 2.
	 */
	private void initSmsView() {
		PostDataHelper helper = new PostDataHelper(this);
		helper.setUrl("CI/Ajax/DcCdOrgManageEx.ashx?");
		helper.addParam("action", "GetList");
		helper.addParam("Type", "T");
		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int result, String msg, String datas) {
				JSRowsResult<?> rows = JSRowsResult.fromJson(datas, OrgExpand.class);
				if (rows.size() > 0
					&& ((OrgExpand)rows.get(0)).getiSMSType() == 2) {
					mTxtSms.setVisibility(View.VISIBLE);
					mEdtSms.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Checks the title, then the content, then the target; the first failure marks the field or
	 * shows a message and returns without posting.
	 */
	private void save() {
		String cTitle = mEdtTitle.getText().toString().trim();
		String cContent = mEdtContent.getText().toString().trim();
		String cAbstract = mEdtSms.getText().toString().trim();
		
		if (CommFunc.isNotEmptyString(cTitle) == false) {
			mEdtTitle.setError(Html.fromHtml("<font color='black'>请输入公告标题</font>"));
			mEdtTitle.requestFocus();
			return;
		}
		if (CommFunc.isNotEmptyString(cContent) == false) {
			mEdtContent.setError(Html.fromHtml("<font color='black'>请输入公告内容</font>"));
			mEdtContent.requestFocus();
			return;
		}
		
		// Spinner position maps to type code: 0 gives 3 (class), 1 gives 4 (personal), 2 gives 2
		// (school).
		int iType = mType[mSpiType.getSelectedItemPosition()];
		// The class check fails only when the teacher has no classes at all; otherwise the
		// spinner's current selection is used.
		if (iType == 3 && mClassList.size() == 0) {
			showMsg("请选择班级！");
			return;
		} else if (iType == 4 && CommFunc.isNotEmptyString(mUserIds) == false) {
			showMsg("请选择用户！");
			return;
		}
		
		// A class id is sent only for type 3; for example, picking the second class sends
		// mClassList.get(1). Other types send 0.
		int iClassId = iType == 3 ? mClassList.get(mSpiClass.getSelectedItemPosition()) : 0;
		// Status 2 for teacherType 3 and 1 otherwise, matching the success tip below that mentions
		// approval.
		int iState = Global.teacherType == 3 ? 2 : 1;
		
		PostDataHelper helper = new PostDataHelper(this);
		helper.addParam("action", "infoPublish");
		helper.addParam("iType", String.valueOf(iType));
		helper.addParam("iClassID", String.valueOf(iClassId));
		helper.addParam("cUserList", mUserList);
		helper.addParam("iStatus", String.valueOf(iState));
		helper.addParam("cTitle", cTitle);
		// The abstract is sent even when the SMS field is hidden or empty.
		helper.addParam("cAbstract", cAbstract);
		helper.addParam("cContent", cContent);
		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int result, String msg, String datas) {
				// On result 0, a message dialog is shown and the activity finishes when it is
				// closed; otherwise the server message is shown and the form stays filled.
				if (result == 0) {
					String tip = "提交成功，请等待校长审批，审批通过后才能发布！";
					if (Global.teacherType == 3) tip = "发布成功";
					showMsgDlg(tip, new CommFunc.OnMsgDlgEvenet() {
						@Override
						public void OnDone() {
							finish();
						}
					});
				} else {
					showMsg(msg);
				}
			}
		});
	}
	
	/**
	 * 拆分用户列表
	 * @param usersString
	 */
	private void splitUser(String usersString) {
		// Rows are split by the row splitter and fields by the field splitter; field 0 is the id
		// and field 1 the name. For rows (5, A) and (7, B): mUserIds is "5,7", mUserList is
		// "0,5;0,7" and the label shows "A,B".
		StringBuilder userIds = new StringBuilder();
		StringBuilder userNames = new StringBuilder();
		StringBuilder userList = new StringBuilder();
		String[] users = usersString.split(CommFunc.getRowSplitter());
		for (int i = 0; i < users.length; i++) {
			String[] u = users[i].split(CommFunc.getFieldSplitter());
			if (userIds.length() > 0)
				userIds.append(",");
			userIds.append(u[0]);
			if (userNames.length() > 0)
				userNames.append(",");
			userNames.append(u[1]);
			if (userList.length() > 0)
				userList.append(";");
			userList.append("0," + u[0]);
		}
		mUserIds = userIds.toString();
		mUserList = userList.toString();
		mTxtSelectList.setText(userNames.toString());
		mTxtSelectList.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 1001 is parsed; a cancelled pick keeps the previous
		// selection.
		if (resultCode == RESULT_OK && requestCode == 1001) {
			splitUser(data.getStringExtra("Users"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
