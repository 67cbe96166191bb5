/*
 * Holds iParentID, a name, card code, mobile number, a relationship code and description, a
 * default flag and photo url and file name; there are only getters and setters.
 */
package com.evnevo.teacher.model;

public class ParentList {
	private int iParentID;
	private String cParentName;
	private String cCardCode;
	private String cMobileNO;
	/**
	 * Despite the i prefix this is a String, so getiRelationship returns text, not a number, and
	 * must be compared as a string.
	 */
	private String iRelationship;
	private String cRelationshipDesc;
	/**
	 * Primitive boolean, so it is false until set, and its getter is named isbIsDefault rather
	 * than getbIsDefault.
	 */
	private boolean bIsDefault;
    /**
     * cPhotoUrl and cPhotoFileName are stored separately; nothing derives one from the other.
     */
    private String cPhotoUrl;
    private String cPhotoFileName;
    
	public int getiParentID() {
		return iParentID;
	}
	public void setiParentID(int iParentID) {
		this.iParentID = iParentID;
	}
	public String getcParentName() {
		return cParentName;
	}
	public void setcParentName(String cParentName) {
		this.cParentName = cParentName;
	}
	public String getcCardCode() {
		return cCardCode;
	}
	public void setcCardCode(String cCardCode) {
		this.cCardCode = cCardCode;
	}
	public String getcMobileNO() {
		return cMobileNO;
	}
	public void setcMobileNO(String cMobileNO) {
		this.cMobileNO = cMobileNO;
	}
	public String getiRelationship() {
		return iRelationship;
	}
	public void setiRelationship(String iRelationship) {
		this.iRelationship = iRelationship;
	}
	public String getcRelationshipDesc() {
		return cRelationshipDesc;
	}
	public void setcRelationshipDesc(String cRelationshipDesc) {
		this.cRelationshipDesc = cRelationshipDesc;
	}
	public boolean isbIsDefault() {
		return bIsDefault;
	}
	public void setbIsDefault(boolean bIsDefault) {
		this.bIsDefault = bIsDefault;
	}
	public String getcPhotoUrl() {
		return cPhotoUrl;
	}
	public void setcPhotoUrl(String cPhotoUrl) {
		this.cPhotoUrl = cPhotoUrl;
	}
	public String getcPhotoFileName() {
		return cPhotoFileName;
	}
	public void setcPhotoFileName(String cPhotoFileName) {
		this.cPhotoFileName = cPhotoFileName;
	}
    
    
	
}
