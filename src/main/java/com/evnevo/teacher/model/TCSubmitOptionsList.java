/*
 * Pairs an option ID with an int IsSelect value; both read 0 until set.
 */
package com.evnevo.teacher.model;

public class TCSubmitOptionsList {
	private int ID;
	private int IsSelect;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getIsSelect() {
		return IsSelect;
	}
	public void setIsSelect(int isSelect) {
		IsSelect = isSelect;
	}
	
}
