/*
 * Flat record with a user id, a user name, class name, parent name, relationship description, an
 * int cTime and an int iType; it has only getters and setters.
 */
package com.evnevo.teacher.model;

public class PickupPushList {
	private int iUserID;	
    private String cUserChiName;
    private String cClassName;
    private String cParentName;
    /**
     * Despite the c prefix this is an int, and so are getcTime and setcTime; the class gives no
     * unit for it.
     */
    private int cTime;
    private String cRelationshipDesc;
    /**
     * Reads 0 until set; no values are checked.
     */
    private int iType;
	
    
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
	public String getcParentName() {
		return cParentName;
	}
	public void setcParentName(String cParentName) {
		this.cParentName = cParentName;
	}
	public String getcRelationshipDesc() {
		return cRelationshipDesc;
	}
	public void setcRelationshipDesc(String cRelationshipDesc) {
		this.cRelationshipDesc = cRelationshipDesc;
	}
	public int getcTime() {
		return cTime;
	}
	public void setcTime(int cTime) {
		this.cTime = cTime;
	}
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
	}
    
    
}
