package com.evnevo.teacher.model;

import java.util.List;

/**
 * Reply holding the teacher-comment items.
 */
public class JSTCResult {
	private int result;
	private List<TCList> rows;

	public int getResult() {
		return result;
	}

	public List<TCList> getRows() {
		return rows;
	}
}
