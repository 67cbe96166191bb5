/*
 * Holds one record about a user's relation and class as a plain bean of get/set pairs, with the
 * time kept as a string.
 */
package com.evnevo.teacher.model;

public class ChildRecordList {
	private String cUserChiName; 
	private String cClassName; 
	private String cRelationshipDesc; 
	/**
	 * cTime is an unparsed string; iType and iUserID default to 0 until set.
	 */
	private String cTime; 
	private int iType; 
	private int iUserID;  
	
		
	public int getiUserID() {
		return iUserID;
	}
	public void setiUserID(int iUserID) {
		this.iUserID = iUserID;
	}
	public String getcUserChiName() {
		return cUserChiName;
	}
	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}
	public String getcClassName() {
		return cClassName;
	}
	public void setcClassName(String cClassName) {
		this.cClassName = cClassName;
	}
	public String getcRelationshipDesc() {
		return cRelationshipDesc;
	}
	public void setcRelationshipDesc(String cRelationshipDesc) {
		this.cRelationshipDesc = cRelationshipDesc;
	}
	public String getcTime() {
		return cTime;
	}
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
	}
	
	
}
