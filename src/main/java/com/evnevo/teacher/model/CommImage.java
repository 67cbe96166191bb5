package com.evnevo.teacher.model;

import com.evnevo.teacher.Global;

/**
 * One shared picture: its server folder and file name.
 */
public class CommImage {
	private String fileUrl;
	private String fileName;

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The 500-px picture, the size and URL the growth list loads and names its cache files by:
	 * media address + folder + "500/" + file name.
	 */
	public String getUrl() {
		return Global.mediaAddr + fileUrl + "500/" + fileName;
	}
}
