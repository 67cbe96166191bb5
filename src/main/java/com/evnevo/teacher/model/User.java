package com.evnevo.teacher.model;

import com.evnevo.teacher.Global;

/**
 * One user of a UserGroup. select is list state on the screen, not sent by the server.
 */
public class User {
	private int iUserID;
	private String cUserChiName;
	private String cPhotoUrl;
	private String cPhotoFileName;
	private boolean select;

	public int getiUserID() {
		return iUserID;
	}

	public String getcUserChiName() {
		return cUserChiName;
	}

	/**
	 * The 72-px photo, built like the other screens build it: media address + photo folder +
	 * "72/" + file name.
	 */
	public String getPhotoUrl() {
		return Global.mediaAddr + cPhotoUrl + "72/" + cPhotoFileName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
