package com.evnevo.teacher.model;

/**
 * Reply holding one text, cContent (Base64 of the detail HTML).
 */
public class JSStandardResult {
	private int result;
	private String msg;
	private String cContent;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getcContent() {
		return cContent;
	}
}
