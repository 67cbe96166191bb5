package com.evnevo.teacher.model;

/**
 * One recent contact, read from the local contacts table by RecentDAO (not a server reply).
 */
public class JSRecentContacts {
	private String conID;
	private String conName;
	private String conPhoto;
	private String conContent;

	public String getConID() {
		return conID;
	}

	public void setConID(String conID) {
		this.conID = conID;
	}

	public String getConName() {
		return conName;
	}

	public void setConName(String conName) {
		this.conName = conName;
	}

	public String getConPhoto() {
		return conPhoto;
	}

	public void setConPhoto(String conPhoto) {
		this.conPhoto = conPhoto;
	}

	public String getConContent() {
		return conContent;
	}

	public void setConContent(String conContent) {
		this.conContent = conContent;
	}
}
