package com.evnevo.teacher.model;

/**
 * Reply of registration, with the id of the new user.
 */
public class JSRegNameResult {
	private int result;
	private String msg;
	private int iUserID;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public int getiUserID() {
		return iUserID;
	}
}
