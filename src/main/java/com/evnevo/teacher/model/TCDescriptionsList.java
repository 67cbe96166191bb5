package com.evnevo.teacher.model;

/**
 * One preset comment text of a TCList item.
 */
public class TCDescriptionsList {
	private String cContent;

	public String getcContent() {
		return cContent;
	}
}
