/*
 * Wraps a single cFileName string with a getter and setter.
 */
package com.evnevo.teacher.model;

public class TCImagesList {
    private String cFileName;

	public String getcFileName() {
		return cFileName;
	}

	public void setcFileName(String cFileName) {
		this.cFileName = cFileName;
	}
}
