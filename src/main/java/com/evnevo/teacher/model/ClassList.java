/*
 * Pairs a class id with its name as a plain bean.
 */
package com.evnevo.teacher.model;

public class ClassList {
	private int iClassID; 
	private String cClassName; 
	
	public int getiClassID() {
		return iClassID;
	}
	public void setiClassID(int iClassID) {
		this.iClassID = iClassID;
	}
	public String getcClassName() {
		return cClassName;
	}
	public void setcClassName(String cClassName) {
		this.cClassName = cClassName;
	}
	
	
}
