package com.evnevo.teacher.model;

import java.util.List;

/**
 * Reply holding shared posts; MediaDAO also fills one from the local table.
 */
public class JSShareMediaResult {
	private int result;
	private String msg;
	private List<ShareMediaList> rows;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<ShareMediaList> getRows() {
		return rows;
	}

	public void setRows(List<ShareMediaList> rows) {
		this.rows = rows;
	}
}
