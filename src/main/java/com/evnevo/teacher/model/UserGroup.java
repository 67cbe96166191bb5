package com.evnevo.teacher.model;

import java.util.List;

/**
 * One group of the userlist reply as read through JSRowsResult. select is list state on the
 * screen, not sent by the server.
 */
public class UserGroup {
	private String GroupName;
	private List<User> rows;
	private boolean select;

	public String getGroupName() {
		return GroupName;
	}

	public List<User> getRows() {
		return rows;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
