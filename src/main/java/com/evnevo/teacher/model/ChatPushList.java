/*
 * Holds one chat notification record as a plain bean: sender and receiver ids, message text and
 * time, a tip count, and photo details, each behind a get/set pair with no logic.
 */
package com.evnevo.teacher.model;

public class ChatPushList {
	
	/**
	 * The id fields are ints, so any left unset read 0.
	 */
	private int iTipID;
	private int iSenderID;
	private int iReceiverID; 
	private String dCreationDt;
	private String cMessage;
	private String cUserChiName;
	private int iType;
	private int iMessageID;
	/**
	 * iTipCount is a plain int; nothing here keeps it from going negative.
	 */
	private int iTipCount;
	/**
	 * The photo URL and file name are stored separately, and no code here joins them.
	 */
	private String cPhotoUrl;
	private String cPhotoFileName; 
	public int getiTipID() {
		return iTipID;
	}
	public void setiTipID(int iTipID) {
		this.iTipID = iTipID;
	}
	public int getiSenderID() {
		return iSenderID;
	}
	public void setiSenderID(int iSenderID) {
		this.iSenderID = iSenderID;
	}
	public int getiReceiverID() {
		return iReceiverID;
	}
	public void setiReceiverID(int iReceiverID) {
		this.iReceiverID = iReceiverID;
	}
	public int getiTipCount() {
		return iTipCount;
	}
	public void setiTipCount(int iTipCount) {
		this.iTipCount = iTipCount;
	}
	public int getiMessageID() {
		return iMessageID;
	}
	public void setiMessageID(int iMessageID) {
		this.iMessageID = iMessageID;
	}
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
	}
	public String getdCreationDt() {
		return dCreationDt;
	}
	public void setdCreationDt(String dCreationDt) {
		this.dCreationDt = dCreationDt;
	}
	public String getcMessage() {
		return cMessage;
	}
	public void setcMessage(String cMessage) {
		this.cMessage = cMessage;
	}
	public String getcUserChiName() {
		return cUserChiName;
	}
	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}
	public String getcPhotoUrl() {
		return cPhotoUrl;
	}
	public void setcPhotoUrl(String cPhotoUrl) {
		this.cPhotoUrl = cPhotoUrl;
	}
	public String getcPhotoFileName() {
		return cPhotoFileName;
	}
	public void setcPhotoFileName(String cPhotoFileName) {
		this.cPhotoFileName = cPhotoFileName;
	} 
	
	
}
