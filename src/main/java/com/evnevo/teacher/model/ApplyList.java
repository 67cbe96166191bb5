/*
 * Holds one leave application record as a plain bean with get/set pairs and no logic. Besides the
 * data fields it carries two fields a screen can change locally, a pass/fail marker and a checked
 * flag.
 */
package com.evnevo.teacher.model;

public class ApplyList {
	private int iLeaveID; 
	private int iStatus; 
	private String cUserChiName; 
	/**
	 * Creation and update dates are stored as plain strings and never parsed here.
	 */
	private String dCreationDt; 
	private int iType; 
	private String cTypeDesc; 
	private String cReason; 
	private int iUserID;  
	private String dUpdateDt; 
	/**
	 * Starts at 0; only its setter changes it.
	 */
	private int passorfaileorno = 0;
	/**
	 * Starts false; the getter is named isIscheccked, following the boolean bean pattern for a
	 * field called ischeccked.
	 */
	private boolean ischeccked = false;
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
	public int getiUserID() {
		return iUserID;
	}
	public void setiUserID(int iUserID) {
		this.iUserID = iUserID;
	}
	public String getdUpdateDt() {
		return dUpdateDt;
	}
	public void setdUpdateDt(String dUpdateDt) {
		this.dUpdateDt = dUpdateDt;
	} 
	public int getPassorfaileorno() {
		return passorfaileorno;
	}
	public void setPassorfaileorno(int passorfaileorno) {
		this.passorfaileorno = passorfaileorno;
	}
	public boolean isIscheccked() {
		return ischeccked;
	}
	public void setIscheccked(boolean ischeccked) {
		this.ischeccked = ischeccked;
	} 
	
}
