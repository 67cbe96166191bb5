package com.evnevo.teacher.model;

import java.util.List;

/**
 * Reply holding see-off or pickup records, with total the number of children counted.
 */
public class JSChildRecordResult {
	private int result;
	private String msg;
	private int total;
	private List<ChildRecordList> rows;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotal() {
		return total;
	}

	public List<ChildRecordList> getRows() {
		return rows;
	}
}
