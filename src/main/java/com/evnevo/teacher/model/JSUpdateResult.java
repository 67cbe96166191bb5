package com.evnevo.teacher.model;

/**
 * Reply of the version check. UpdateContent is Base64 of UTF-8 text, ClientUrl is URL-encoded,
 * ForceUpdate 1 means the update is forced.
 */
public class JSUpdateResult {
	private int result;
	private String msg;
	private int ClientVer;
	private String ClientUrl;
	private String UpdateContent;
	private int ForceUpdate;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public int getClientVer() {
		return ClientVer;
	}

	public String getClientUrl() {
		return ClientUrl;
	}

	public String getUpdateContent() {
		return UpdateContent;
	}

	public int getForceUpdate() {
		return ForceUpdate;
	}
}
