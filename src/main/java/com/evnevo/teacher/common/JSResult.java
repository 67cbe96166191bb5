/*
 * Parses a server reply with Gson into two pairs of status fields, result/msg and
 * DcCode/DcMessage, and folds them into one pair. When msg is absent, the Dc pair is copied over,
 * so callers can read getResult and getMsg whichever form the server sent.
 */
package com.evnevo.teacher.common;

import com.google.gson.Gson;

public class JSResult {
	protected int result;
	protected String msg;

	protected int DcCode;
	protected String DcMessage;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getDcCode() {
		return DcCode;
	}

	public void setDcCode(int dcCode) {
		DcCode = dcCode;
	}

	public String getDcMessage() {
		return DcMessage;
	}

	public void setDcMessage(String dcMessage) {
		DcMessage = dcMessage;
	}

	public static JSResult fromJson(String json) {
		JSResult jsResult = new Gson()
				.fromJson(json, JSResult.class);

		if (jsResult.getMsg() == null) {
			jsResult.setResult(jsResult.getDcCode());
			jsResult.setMsg(jsResult.getDcMessage());
		}
		return jsResult;
	}
}
