package com.evnevo.teacher.model;

import java.util.List;

/**
 * Reply holding the leave types offered in the leave form.
 */
public class JSLeaveTypeResult {
	private int result;
	private String msg;
	private List<LeaveTypeList> rows;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<LeaveTypeList> getRows() {
		return rows;
	}

	public class LeaveTypeList {
		private int iTypeID;
		private String cName;

		public int getiTypeID() {
			return iTypeID;
		}

		public String getcName() {
			return cName;
		}
	}
}
