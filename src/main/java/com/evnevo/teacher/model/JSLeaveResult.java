package com.evnevo.teacher.model;

import java.util.List;

/**
 * Reply holding leave days (getLeaveDetail by iLeaveID, and the leave push payloads).
 */
public class JSLeaveResult {
	private int result;
	private String msg;
	private List<LeaveList> rows;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<LeaveList> getRows() {
		return rows;
	}
}
