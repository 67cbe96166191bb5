package com.evnevo.teacher.model;

import java.util.List;

/**
 * Reply holding notices. bIsMark is a string ("0" not marked, "1" marked).
 */
public class JSNoticeResult {
	private int result;
	private String msg;
	private List<NoticeList> rows;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<NoticeList> getRows() {
		return rows;
	}

	public class NoticeList {
		private int iNoticeID;
		private String cUserChiName;
		private String cContent;
		private String bIsMark;

		public int getiNoticeID() {
			return iNoticeID;
		}

		public String getcUserChiName() {
			return cUserChiName;
		}

		public String getcContent() {
			return cContent;
		}

		public String getbIsMark() {
			return bIsMark;
		}

		public void setbIsMark(String bIsMark) {
			this.bIsMark = bIsMark;
		}
	}
}
