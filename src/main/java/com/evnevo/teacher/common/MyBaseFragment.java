/*
 * Fragment counterpart of the base activity. It builds its ActivityManage once the host activity
 * exists and routes its message helpers through CommFunc with the host activity as context.
 */
package com.evnevo.teacher.common;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnevo.teacher.ActivityManage;

public class MyBaseFragment extends Fragment {
	private ActivityManage mActivityManage;

	public ActivityManage getActivityManage() {
		return mActivityManage;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getActivityManage returns null until this callback has run.
		mActivityManage = new ActivityManage(getActivity());
	}

	public void showMsg(String message) {
		CommFunc.showMsg(getActivity(), message);
	}

	public void showMsgDlg(String msg) {
		CommFunc.showMsgDlg(getActivity(), msg);
	}

	public AlertDialog.Builder showMsgDlg(String message,
			CommFunc.OnMsgDlgEvenet onDlgMsgEvenet) {
		return CommFunc.showMsgDlg(getActivity(), message, onDlgMsgEvenet);
	}
}
