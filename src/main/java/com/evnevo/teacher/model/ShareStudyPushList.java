/*
 * Flat record with an int iType, an int iSharedID, a teacher name and a content string; it only
 * stores and returns them.
 */
package com.evnevo.teacher.model;

public class ShareStudyPushList {
	/**
	 * Both ints read 0 until set, so 0 cannot be told apart from unset.
	 */
	private int iType;	
	private int iSharedID;	
    private String cTeacherChiName;
    private String cContent;
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
	}
	public String getcContent() {
		return cContent;
	}
	public void setcContent(String cContent) {
		this.cContent = cContent;
	}
	public int getiSharedID() {
		return iSharedID;
	}
	public void setiSharedID(int iSharedID) {
		this.iSharedID = iSharedID;
	}
	public String getcTeacherChiName() {
		return cTeacherChiName;
	}
	public void setcTeacherChiName(String cTeacherChiName) {
		this.cTeacherChiName = cTeacherChiName;
	}
    
	
}
