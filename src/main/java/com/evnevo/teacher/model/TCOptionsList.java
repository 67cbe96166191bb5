/*
 * One option with an id, a content string and an int bIsSelect flag.
 */
package com.evnevo.teacher.model;

public class TCOptionsList {
	private int iID;
	private String cContent;
	/**
	 * An int rather than a boolean; it reads 0 until set.
	 */
	private int bIsSelect;
	
	public int getbIsSelect() {
		return bIsSelect;
	}
	public void setbIsSelect(int bIsSelect) {
		this.bIsSelect = bIsSelect;
	}
	public int getiID() {
		return iID;
	}
	public void setiID(int iID) {
		this.iID = iID;
	}
	public String getcContent() {
		return cContent;
	}
	public void setcContent(String cContent) {
		this.cContent = cContent;
	}
	
	
}
