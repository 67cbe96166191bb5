/*
 * Models a server reply listing live streams: a status code and message, a total count, and the
 * rows as LiveList entries. The list adapter reads only each entry's name and time description for
 * display. The other fields carry ids, addresses and creation and update details as plain values,
 * with no checks or conversion here.
 */
package com.evnevo.teacher.alilive.model;

import java.util.List;

public class LiveListJson {
	private int DcCode;
	private String DcMessage;
	/**
	 * Held apart from rows, and nothing here checks it against rows.size().
	 */
	private int total;
	/**
	 * Stays null until set, so readers should not assume a list is present.
	 */
	private List<LiveList> rows;

	public int getDcCode() {
		return DcCode;
	}

	public void setDcCode(int dcCode) {
		DcCode = dcCode;
	}

	public String getDcMessage() {
		return DcMessage;
	}

	public void setDcMessage(String dcMessage) {
		DcMessage = dcMessage;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<LiveList> getRows() {
		return rows;
	}

	public void setRows(List<LiveList> rows) {
		this.rows = rows;
	}

	/**
	 * A non-static inner class, so code outside LiveListJson can only create one through an
	 * instance of LiveListJson.
	 */
	public class LiveList {
		private int iID;
		private String cName;
		private int iOrgID;
		private int iClassID;
		private boolean bIsParent;
		/**
		 * An int whose values are not defined anywhere in this class.
		 */
		private int iTimeType;
		private String cTimeParam;
		/**
		 * An int whose values are not defined anywhere in this class.
		 */
		private int iStatus;
		private String cDomain;
		/**
		 * Kept as a plain string; nothing here parses or checks the address.
		 */
		private String cPushAddress;
		private String cPlayAddress;
		/**
		 * Dates are kept as text, not as a date type; nothing here parses them.
		 */
		private String dCreationDt;
		private String dUpdateDt;
		private int iCreatedBy;
		private int iUpdatedBy;
		private String cOrgName;
		private String cClassName;
		/**
		 * The text the list adapter shows under each entry's title.
		 */
		private String cTimeDesc;
		private String cCreatedUser;

		public int getiID() {
			return iID;
		}

		public void setiID(int iID) {
			this.iID = iID;
		}

		public String getcName() {
			return cName;
		}

		public void setcName(String cName) {
			this.cName = cName;
		}

		public int getiOrgID() {
			return iOrgID;
		}

		public void setiOrgID(int iOrgID) {
			this.iOrgID = iOrgID;
		}

		public int getiClassID() {
			return iClassID;
		}

		public void setiClassID(int iClassID) {
			this.iClassID = iClassID;
		}

		/**
		 * The boolean getter takes the is prefix, giving the name isbIsParent rather than
		 * getbIsParent.
		 */
		public boolean isbIsParent() {
			return bIsParent;
		}

		public void setbIsParent(boolean bIsParent) {
			this.bIsParent = bIsParent;
		}

		public int getiTimeType() {
			return iTimeType;
		}

		public void setiTimeType(int iTimeType) {
			this.iTimeType = iTimeType;
		}

		public String getcTimeParam() {
			return cTimeParam;
		}

		public void setcTimeParam(String cTimeParam) {
			this.cTimeParam = cTimeParam;
		}

		public int getiStatus() {
			return iStatus;
		}

		public void setiStatus(int iStatus) {
			this.iStatus = iStatus;
		}

		public String getcDomain() {
			return cDomain;
		}

		public void setcDomain(String cDomain) {
			this.cDomain = cDomain;
		}

		public String getcPushAddress() {
			return cPushAddress;
		}

		public void setcPushAddress(String cPushAddress) {
			this.cPushAddress = cPushAddress;
		}

		public String getcPlayAddress() {
			return cPlayAddress;
		}

		public void setcPlayAddress(String cPlayAddress) {
			this.cPlayAddress = cPlayAddress;
		}

		public String getdCreationDt() {
			return dCreationDt;
		}

		public void setdCreationDt(String dCreationDt) {
			this.dCreationDt = dCreationDt;
		}

		public String getdUpdateDt() {
			return dUpdateDt;
		}

		public void setdUpdateDt(String dUpdateDt) {
			this.dUpdateDt = dUpdateDt;
		}

		public int getiCreatedBy() {
			return iCreatedBy;
		}

		public void setiCreatedBy(int iCreatedBy) {
			this.iCreatedBy = iCreatedBy;
		}

		public int getiUpdatedBy() {
			return iUpdatedBy;
		}

		public void setiUpdatedBy(int iUpdatedBy) {
			this.iUpdatedBy = iUpdatedBy;
		}

		public String getcOrgName() {
			return cOrgName;
		}

		public void setcOrgName(String cOrgName) {
			this.cOrgName = cOrgName;
		}

		public String getcClassName() {
			return cClassName;
		}

		public void setcClassName(String cClassName) {
			this.cClassName = cClassName;
		}

		public String getcTimeDesc() {
			return cTimeDesc;
		}

		public void setcTimeDesc(String cTimeDesc) {
			this.cTimeDesc = cTimeDesc;
		}

		public String getcCreatedUser() {
			return cCreatedUser;
		}

		public void setcCreatedUser(String cCreatedUser) {
			this.cCreatedUser = cCreatedUser;
		}

	}
}
