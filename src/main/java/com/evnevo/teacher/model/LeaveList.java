/*
 * Flat record with two int ids (iDateID, iLeaveID), a cDate string, an int iType next to its
 * cTypeDesc text, a cUserChiName and a cReason; it has only getters and setters and does no
 * checks.
 */
package com.evnevo.teacher.model;

public class LeaveList {
    private int iDateID;
    private int iLeaveID;
    private String cDate;
    /**
     * iType and cTypeDesc are stored separately, and nothing here keeps them consistent; setting
     * one leaves the other unchanged.
     */
    private int iType;
    private String cUserChiName; 
    private String cTypeDesc;
    private String cReason;
    
	public int getiDateID() {
		return iDateID;
	}
	public void setiDateID(int iDateID) {
		this.iDateID = iDateID;
	}
	public int getiLeaveID() {
		return iLeaveID;
	}
	public void setiLeaveID(int iLeaveID) {
		this.iLeaveID = iLeaveID;
	}
	
	public String getcDate() {
		return cDate;
	}
	public void setcDate(String cDate) {
		this.cDate = cDate;
	}
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
	}
	public String getcUserChiName() {
		return cUserChiName;
	}
	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}
	public String getcTypeDesc() {
		return cTypeDesc;
	}
	public void setcTypeDesc(String cTypeDesc) {
		this.cTypeDesc = cTypeDesc;
	}
	public String getcReason() {
		return cReason;
	}
	public void setcReason(String cReason) {
		this.cReason = cReason;
	}
    
    
}
