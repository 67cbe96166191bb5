package com.evnevo.teacher.model;

/**
 * The recipe of one date: every "type：content" line of that date joined in cContent.
 */
public class RecipeDataList {
	private String dDate;
	private String cContent;

	public void setdDate(String dDate) {
		this.dDate = dDate;
	}

	public void setcContent(String cContent) {
		this.cContent = cContent;
	}
}
