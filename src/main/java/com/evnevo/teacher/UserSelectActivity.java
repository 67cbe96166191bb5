/*
 * Lets the user pick users from groups shown in an expandable list and returns the picks to the
 * caller. init reads a comma-separated UserIds extra of ids already chosen. setData posts a
 * userlist request and marks those users as selected, along with any group whose users are all
 * marked, before it builds the adapter. okSelect turns the selected users back into one string
 * result, reading the select flags of the same User objects that were handed to the adapter.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.evnevo.teacher.adapter.UserSelectAdapter;
import com.evnevo.teacher.common.CommFunc;
import com.evnevo.teacher.common.JSRowsResult;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.common.PostDataHelper;
import com.evnevo.teacher.model.User;
import com.evnevo.teacher.model.UserGroup;

import java.util.ArrayList;
import java.util.List;

public class UserSelectActivity extends MyBaseActivity {
	private ExpandableListView mElvView;
	private Button mBtnOK;
	private UserSelectAdapter mDataAdapter;
	private List<UserGroup> mGroupData;
	/**
	 * One user list per group, in the same order as mGroupData; it stays null until the user list
	 * arrives, which okSelect checks.
	 */
	private List<List<User>> mChildData;
	
	/**
	 * Ids preselected by the caller, as strings; empty when the extra is missing or empty, so
	 * nothing is preselected.
	 */
	private String[] mUserIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_user_select);
		init();
		setData();
	}
	
	private void init() {
		mElvView = (ExpandableListView)findViewById(R.id.elvView);
		mBtnOK = (Button)findViewById(R.id.btnOK);
		// 获取参数
		String userIds = this.getIntent().getStringExtra("UserIds");
		if (CommFunc.isNotEmptyString(userIds)) {
			mUserIds = userIds.split(",");
		} else {
			mUserIds = new String[0];
		}
		// 添加事件
		mBtnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okSelect();
			}
		});
	}
	
	private void setData() {
		PostDataHelper pdh = new PostDataHelper(this);
		pdh.addParam("action", "userlist");
		pdh.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			
			@Override
			public void OnDone(int iResult, String strMsg, String strJsonData) {
				if (iResult == 0) {
					// Rows are parsed as UserGroup objects; when no group comes back, no adapter
					// is set and the list stays empty.
					JSRowsResult<?> jsUserGroups = JSRowsResult.fromJson(strJsonData, UserGroup.class);
					if (jsUserGroups.size() > 0) {
						mGroupData = (List<UserGroup>) jsUserGroups.getRows();
						mChildData = new ArrayList<List<User>>();
						
						for (int i = 0; i < mGroupData.size(); i++) {
							UserGroup ug = mGroupData.get(i);
							// 选择情况默认为全选
							boolean isGroupSelect = true; 
							
							// 对用户遍历
							for (int j = 0; j < ug.getRows().size(); j++) {
								User u = ug.getRows().get(j);
								// 判断用户
								for (int k = 0; k < mUserIds.length; k++) {
									// Ids are compared as strings, so the extra "3,7" marks the
									// users whose getiUserID is 3 or 7; users not listed keep
									// their current flag.
									if (mUserIds[k].equals(String.valueOf(u.getiUserID()))) {
										u.setSelect(true);
										break;
									}
								}
								if (u.isSelect() == false) {
									isGroupSelect = false;
								}
							}
							if (isGroupSelect) {
								ug.setSelect(true);
							}
							
							mChildData.add(ug.getRows());
						}
						mDataAdapter = new UserSelectAdapter(getActivity());
						mDataAdapter.setData(mGroupData, mChildData);
						mElvView.setAdapter(mDataAdapter);
						// Opens the first group, which exists because this branch runs only when
						// at least one group was received.
						mElvView.expandGroup(0);
						mElvView.setChildDivider(new ColorDrawable(getResources().getColor(R.color.listitem_gray)));
						mElvView.setDividerHeight(1);
					}
				}
			}
		});
	}
	
	private void okSelect() {
		StringBuilder sb = new StringBuilder();
		if (mChildData != null) {
			for (int i = 0; i < mChildData.size(); i++) {
				for (int j = 0; j < mChildData.get(i).size(); j++) {
					User u = mChildData.get(i).get(j);
					
					if (u.isSelect()) {
						// The row splitter goes only between rows; with users 3 and 7 selected the
						// result is 3, field splitter, first name, row splitter, 7, field
						// splitter, second name.
						if (sb.length() > 0) {
							sb.append(CommFunc.getRowSplitter());
						}
						sb.append(u.getiUserID());
						sb.append(CommFunc.getFieldSplitter());
						sb.append(u.getcUserChiName());
					}
				}
			}
		}
		// With nothing selected the screen stays open and shows a message instead of returning an
		// empty result.
		if (sb.length() > 0) {
			// 返回
			Intent data = new Intent();
			data.putExtra("Users", sb.toString());
			this.setResult(RESULT_OK, data);
			finish();
		} else {
			showMsg("请选择用户！");
		}
	}
}
