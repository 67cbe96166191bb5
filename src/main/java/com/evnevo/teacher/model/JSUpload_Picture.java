/*
 * Holds an int result, a DcMessage string and a list of Upload_picture rows.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSUpload_Picture {
	private int result;
	private List<Upload_picture> rows;
	private String DcMessage;

	public List<Upload_picture> getRows() {
		return rows;
	}

	public void setRows(List<Upload_picture> rows) {
		this.rows = rows;
	}
	
	/**
	 * Exposes the field result under the name ResultCode, so the getter and setter names differ
	 * from the field name.
	 */
	public int getResultCode() {
		return result;
	}

	public void setResultCode(int resultCode) {
		this.result = resultCode;
	}

	public String getDcMessage() {
		return DcMessage;
	}

	public void setDcMessage(String dcMessage) {
		this.DcMessage = dcMessage;
	}

}
