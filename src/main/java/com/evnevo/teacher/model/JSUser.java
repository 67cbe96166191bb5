package com.evnevo.teacher.model;

import java.util.List;

/**
 * Reply of userlist: groups of users. check is list state on the screen, not sent by the server.
 * Group.User keeps identity equals, since the screens use it as a map key.
 */
public class JSUser {
	private int result;
	private String msg;
	private List<Group> rows;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<Group> getRows() {
		return rows;
	}

	public class Group {
		private String GroupName;
		private List<User> rows;
		private boolean check;

		public String getGroupName() {
			return GroupName;
		}

		public List<User> getRows() {
			return rows;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		public class User {
			private int iUserID;
			private String cUserChiName;
			private String cPhotoUrl;
			private String cPhotoFileName;
			private boolean check;

			public int getiUserID() {
				return iUserID;
			}

			public String getcUserChiName() {
				return cUserChiName;
			}

			public String getcPhotoUrl() {
				return cPhotoUrl;
			}

			public String getcPhotoFileName() {
				return cPhotoFileName;
			}

			public boolean isCheck() {
				return check;
			}

			public void setCheck(boolean check) {
				this.check = check;
			}
		}
	}
}
