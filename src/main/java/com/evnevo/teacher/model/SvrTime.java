/*
 * Holds a single Time string, stored and returned without parsing.
 */
package com.evnevo.teacher.model;

public class SvrTime {
	private String Time;

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		this.Time = time;
	}
}
