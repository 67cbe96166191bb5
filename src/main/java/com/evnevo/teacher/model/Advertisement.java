/*
 * Holds one advertisement record as a plain bean: private fields, each exposed through a get/set
 * pair, with no checks or logic, so every value is whatever was last set.
 */
package com.evnevo.teacher.model;

public class Advertisement {
	private int iADID; 
	private String cName; 
	private int iADType; 
	private int iDuration; 
	private String cValue; 
	private String cUrl; 
	private String cFileName; 
	private String cFileUrl; 
	
	/**
	 * cCardCode has its own accessor pair like the other fields; as a String it stays null until
	 * set.
	 */
	private String cCardCode; 
	
	/**
	 * An int, so it reads 0 until a setter assigns it.
	 */
	private int iCurrShow;
	
	public String getcCardCode() {
		return cCardCode;
	}
	public void setcCardCode(String cCardCode) {
		this.cCardCode = cCardCode;
	}
	public int getiADID() {
		return iADID;
	}
	public void setiADID(int iADID) {
		this.iADID = iADID;
	}
	public String getcName() {
		return cName;
	}
	public void setcName(String cName) {
		this.cName = cName;
	}
	public int getiADType() {
		return iADType;
	}
	public void setiADType(int iADType) {
		this.iADType = iADType;
	}
	public int getiDuration() {
		return iDuration;
	}
	public void setiDuration(int iDuration) {
		this.iDuration = iDuration;
	}
	public String getcValue() {
		return cValue;
	}
	public void setcValue(String cValue) {
		this.cValue = cValue;
	}
	public String getcUrl() {
		return cUrl;
	}
	public void setcUrl(String cUrl) {
		this.cUrl = cUrl;
	}
	public String getcFileName() {
		return cFileName;
	}
	public void setcFileName(String cFileName) {
		this.cFileName = cFileName;
	}
	public String getcFileUrl() {
		return cFileUrl;
	}
	public void setcFileUrl(String cFileUrl) {
		this.cFileUrl = cFileUrl;
	}
	public int getiCurrShow() {
		return iCurrShow;
	}
	public void setiCurrShow(int iCurrShow) {
		this.iCurrShow = iCurrShow;
	} 
	
	 
	
	
	
	
}
