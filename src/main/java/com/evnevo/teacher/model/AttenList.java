/*
 * Holds one day's morning and afternoon attendance results as a plain bean of get/set pairs.
 */
package com.evnevo.teacher.model;

public class AttenList {
	
	private String cDate; //09日
	private int iAMStatus; //考勤结果ID 
	private String cAMStatusDesc;//正常 迟到 早退 缺
	/**
	 * The status id and its description are set separately, and nothing keeps the two consistent.
	 */
	private int iPMStatus; //考勤结果ID 
	private String cPMStatusDesc;//正常 迟到 早退 缺
	
	public String getcDate() {
		return cDate;
	}
	public void setcDate(String cDate) {
		this.cDate = cDate;
	}
	public int getiAMStatus() {
		return iAMStatus;
	}
	public void setiAMStatus(int iAMStatus) {
		this.iAMStatus = iAMStatus;
	}
	public String getcAMStatusDesc() {
		return cAMStatusDesc;
	}
	public void setcAMStatusDesc(String cAMStatusDesc) {
		this.cAMStatusDesc = cAMStatusDesc;
	}
	public int getiPMStatus() {
		return iPMStatus;
	}
	public void setiPMStatus(int iPMStatus) {
		this.iPMStatus = iPMStatus;
	}
	public String getcPMStatusDesc() {
		return cPMStatusDesc;
	}
	public void setcPMStatusDesc(String cPMStatusDesc) {
		this.cPMStatusDesc = cPMStatusDesc;
	} 
	
	 
	
	
	
	
	
}
