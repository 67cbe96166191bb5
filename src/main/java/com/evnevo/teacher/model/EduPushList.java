/*
 * Holds one pushed article entry as a plain bean: id, issuer, type id and description, and title.
 */
package com.evnevo.teacher.model;

public class EduPushList {
	
	private int iParentingID;
	private String cIssuer;
	/**
	 * The type id and its description are set independently and are not checked against each
	 * other.
	 */
	private int iTypeID; 
	private String cTypeDesc;
	private String cTitle;
	
	public int getiParentingID() {
		return iParentingID;
	}
	public void setiParentingID(int iParentingID) {
		this.iParentingID = iParentingID;
	}
	public String getcIssuer() {
		return cIssuer;
	}
	public void setcIssuer(String cIssuer) {
		this.cIssuer = cIssuer;
	}
	public int getiTypeID() {
		return iTypeID;
	}
	public void setiTypeID(int iTypeID) {
		this.iTypeID = iTypeID;
	}
	public String getcTypeDesc() {
		return cTypeDesc;
	}
	public void setcTypeDesc(String cTypeDesc) {
		this.cTypeDesc = cTypeDesc;
	}
	public String getcTitle() {
		return cTitle;
	}
	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	} 
	
	
	
}
