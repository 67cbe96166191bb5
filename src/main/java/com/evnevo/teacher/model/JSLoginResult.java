package com.evnevo.teacher.model;

/**
 * Reply of login: the new session id plus the same update offer as the version check.
 */
public class JSLoginResult extends JSUpdateResult {
	private int Session;

	public int getSession() {
		return Session;
	}
}
