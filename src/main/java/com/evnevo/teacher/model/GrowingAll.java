/*
 * Groups a date string, an address string and a list of downloaded media items as a plain bean.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class GrowingAll {
	private String dDate;
	private String Adrr;
	/**
	 * The list is stored by reference and stays null until the setter runs.
	 */
	private List<JSMediaDownloaded> growingAllMedia;
	public String getdDate() {
		return dDate;
	}
	public void setdDate(String dDate) {
		this.dDate = dDate;
	}
	public String getAdrr() {
		return Adrr;
	}
	public void setAdrr(String adrr) {
		// Field Adrr and parameter adrr differ only in case, so the assignment needs no this.
		Adrr = adrr;
	}
	public List<JSMediaDownloaded> getGrowingAllMedia() {
		return growingAllMedia;
	}
	public void setGrowingAllMedia(List<JSMediaDownloaded> growingAllMedia) {
		this.growingAllMedia = growingAllMedia;
	}
	
}
