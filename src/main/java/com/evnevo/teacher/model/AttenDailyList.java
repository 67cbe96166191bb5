/*
 * Holds one day's attendance and leave data for a user as a plain bean. It repeats the leave
 * fields found in ApplyList without inheriting from it, and adds morning and afternoon status
 * descriptions, a date, and four clock-in/out times. Every member is a plain get/set pair with no
 * checks.
 */
package com.evnevo.teacher.model;

public class AttenDailyList {
	/**
	 * Int fields default to 0 and String fields to null until their setters run.
	 */
	private int iLeaveID; 
	private int iStatus; 
	private String cUserChiName; 
	private String dCreationDt; 
	private int iType; 
	private String cTypeDesc; 
	private String cReason; 
	private int iUserID; 
	private String cAMStatusDesc;//正常 迟到 早退 缺
	private String cPMStatusDesc;//正常 迟到 早退 缺
	/**
	 * The date and clock times are plain strings; nothing here parses them or checks that an out
	 * time follows an in time.
	 */
	private String cDate;
	private String cAMInClockTime;
	private String cAMOutClockTime;
	private String cPMInClockTime;
	private String cPMOutClockTime; 
	
	public String getcDate() {
		return cDate;
	}
	public void setcDate(String cDate) {
		this.cDate = cDate;
	}
	public String getcAMInClockTime() {
		return cAMInClockTime;
	}
	public void setcAMInClockTime(String cAMInClockTime) {
		this.cAMInClockTime = cAMInClockTime;
	}
	public String getcAMOutClockTime() {
		return cAMOutClockTime;
	}
	public void setcAMOutClockTime(String cAMOutClockTime) {
		this.cAMOutClockTime = cAMOutClockTime;
	}
	public String getcPMInClockTime() {
		return cPMInClockTime;
	}
	public void setcPMInClockTime(String cPMInClockTime) {
		this.cPMInClockTime = cPMInClockTime;
	}
	public String getcPMOutClockTime() {
		return cPMOutClockTime;
	}
	public void setcPMOutClockTime(String cPMOutClockTime) {
		this.cPMOutClockTime = cPMOutClockTime;
	}
	public int getiLeaveID() {
		return iLeaveID;
	}
	public void setiLeaveID(int iLeaveID) {
		this.iLeaveID = iLeaveID;
	}
	public int getiStatus() {
		return iStatus;
	}
	public void setiStatus(int iStatus) {
		this.iStatus = iStatus;
	}
	public String getcUserChiName() {
		return cUserChiName;
	}
	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}
	public String getdCreationDt() {
		return dCreationDt;
	}
	public void setdCreationDt(String dCreationDt) {
		this.dCreationDt = dCreationDt;
	}
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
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
	public String getcAMStatusDesc() {
		return cAMStatusDesc;
	}
	public void setcAMStatusDesc(String cAMStatusDesc) {
		this.cAMStatusDesc = cAMStatusDesc;
	}
	public int getiUserID() {
		return iUserID;
	}
	public void setiUserID(int iUserID) {
		this.iUserID = iUserID;
	}
	public String getcPMStatusDesc() {
		return cPMStatusDesc;
	}
	public void setcPMStatusDesc(String cPMStatusDesc) {
		this.cPMStatusDesc = cPMStatusDesc;
	} 
	
	
	
}
