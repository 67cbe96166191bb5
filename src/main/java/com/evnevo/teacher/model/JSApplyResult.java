package com.evnevo.teacher.model;

import java.util.List;

/**
 * Reply holding leave applications (getLeaveDetail by dates, the approval lists).
 */
public class JSApplyResult {
	private int result;
	private String msg;
	private List<ApplyList> rows;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<ApplyList> getRows() {
		return rows;
	}
}
