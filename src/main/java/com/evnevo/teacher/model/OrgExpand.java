/*
 * Flat record whose int ids for province, city and district sit beside separate name strings for
 * the same three levels, alongside org id, school type, address, cVoice, SMS type, code, name,
 * remark, owner, login name and user name. It has only getters and setters, with no checks.
 */
package com.evnevo.teacher.model;

public class OrgExpand {
	private int iOrgID;
	private int iSchoolType;
	/**
	 * The province, city and district ids and the name fields below are set independently; nothing
	 * keeps an id and its name in step, so a caller changing one must change the other.
	 */
	private int iProvinceID;
	private int iCityID;
	private int iDistrictID;
	private String cAddress;
	/**
	 * A plain string; this class does not load or check what it refers to.
	 */
	private String cVoice;
	/**
	 * An int stored as is; there is no range check, and it reads 0 when unset.
	 */
	private int iSMSType;
	private String cCode;
	private String cName;
	private String cRemark;
	/**
	 * An int, so it reads 0 until set; nothing here links it to cLoginName or cUserChiName.
	 */
	private int iOwner;
	private String cLoginName;
	private String cUserChiName;
	private String cProvinceName;
	private String cCityName;
	private String cDistrictName;
	
	
	public int getiOrgID() {
		return iOrgID;
	}
	public void setiOrgID(int iOrgID) {
		this.iOrgID = iOrgID;
	}
	public int getiSchoolType() {
		return iSchoolType;
	}
	public void setiSchoolType(int iSchoolType) {
		this.iSchoolType = iSchoolType;
	}
	public int getiProvinceID() {
		return iProvinceID;
	}
	public void setiProvinceID(int iProvinceID) {
		this.iProvinceID = iProvinceID;
	}
	public int getiCityID() {
		return iCityID;
	}
	public void setiCityID(int iCityID) {
		this.iCityID = iCityID;
	}
	public int getiDistrictID() {
		return iDistrictID;
	}
	public void setiDistrictID(int iDistrictID) {
		this.iDistrictID = iDistrictID;
	}
	public String getcAddress() {
		return cAddress;
	}
	public void setcAddress(String cAddress) {
		this.cAddress = cAddress;
	}
	public String getcVoice() {
		return cVoice;
	}
	public void setcVoice(String cVoice) {
		this.cVoice = cVoice;
	}
	public int getiSMSType() {
		return iSMSType;
	}
	public void setiSMSType(int iSMSType) {
		this.iSMSType = iSMSType;
	}
	public String getcCode() {
		return cCode;
	}
	public void setcCode(String cCode) {
		this.cCode = cCode;
	}
	public String getcName() {
		return cName;
	}
	public void setcName(String cName) {
		this.cName = cName;
	}
	public String getcRemark() {
		return cRemark;
	}
	public void setcRemark(String cRemark) {
		this.cRemark = cRemark;
	}
	public int getiOwner() {
		return iOwner;
	}
	public void setiOwner(int iOwner) {
		this.iOwner = iOwner;
	}
	public String getcLoginName() {
		return cLoginName;
	}
	public void setcLoginName(String cLoginName) {
		this.cLoginName = cLoginName;
	}
	public String getcUserChiName() {
		return cUserChiName;
	}
	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}
	public String getcProvinceName() {
		return cProvinceName;
	}
	public void setcProvinceName(String cProvinceName) {
		this.cProvinceName = cProvinceName;
	}
	public String getcCityName() {
		return cCityName;
	}
	public void setcCityName(String cCityName) {
		this.cCityName = cCityName;
	}
	public String getcDistrictName() {
		return cDistrictName;
	}
	public void setcDistrictName(String cDistrictName) {
		this.cDistrictName = cDistrictName;
	}
	
	
}
