/*
 * Holds one message in a conversation as a bean. Server fields (ids, text, type, time, file URL
 * and name) sit beside local state for voice clips, temporary, local and thumbnail URLs, and flags
 * for incoming, waiting and send success. The full constructor fills the server fields, and
 * setters fill the rest later.
 */
package com.evnevo.teacher.model;

public class CommuMsg {
	/**
	 * Ids are Strings here, unlike the int ids in the other models.
	 */
	private String iMessageID;
	private String cMessage;
	/**
	 * Integer, so it may be null; unboxing getiType() into an int while it is null throws
	 * NullPointerException.
	 */
	private Integer iType;
	private String iUserID;
	private String iReceiver;
	private String dCreationDt;
	private String cFileUrl;
	private String sender;
	private String cFileName;
	// 用来处理语音
	private String voicePath;
	/**
	 * Voice length as an int, 0 until set.
	 */
	private int voiceTimes;
	private String tempUrl;
	private String localUrl;
	/**
	 * Defaults: incoming is true, no wait indicator, and send success is true until a setter
	 * changes them.
	 */
	private boolean isComMsg = true;
	private boolean showWait = false;
	private boolean sendSucc = true;
//	获取指定宽度的小图
	private String thumbUrl;
	private int index;
	
	public boolean isComMsg() {
		return isComMsg;
	}

	public void setComMsg(boolean isComMsg) {
		this.isComMsg = isComMsg;
	}

	public boolean isShowWait() {
		return showWait;
	}

	public void setShowWait(boolean showWait) {
		this.showWait = showWait;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public int getVoiceTimes() {
		return voiceTimes;
	}

	public void setVoiceTimes(int voiceTimes) {
		this.voiceTimes = voiceTimes;
	}


	public String getTempUrl() {
		return tempUrl;
	}

	/**
	 * The parameter is named url but writes tempUrl.
	 */
	public void setTempUrl(String url) {
		this.tempUrl = url;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public boolean isSendSucc() {
		return sendSucc;
	}

	public void setSendSucc(boolean sendSucc) {
		this.sendSucc = sendSucc;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Leaves every field at its default, including isComMsg true and sendSucc true.
	 */
	public CommuMsg() {
		
	}
	
	/**
	 * Eight fields go through their setters and isComMsg is assigned directly; sender, voice, URL
	 * and index fields keep their defaults.
	 */
	public CommuMsg(String iMessageID, String cMessage, Integer iType,String iUserID,String iReceiver,String dCreationDt,String cFileUrl,String cFileName,boolean isComMsg) {
		setiMessageID(iMessageID);
		setcMessage(cMessage);
		setiType(iType);
		setiUserID(iUserID);
		setiReceiver(iReceiver);
		setdCreationDt(dCreationDt);
		setcFileUrl(cFileUrl);
		setcFileName(cFileName);
		this.isComMsg = isComMsg;
	}
	
	public String getiMessageID() {
		return iMessageID;
	}

	public void setiMessageID(String iMessageID) {
		this.iMessageID = iMessageID;
	}

	public String getcMessage() {
		return cMessage;
	}

	public void setcMessage(String cMessage) {
		this.cMessage = cMessage;
	}

	public Integer getiType() {
		return iType;
	}

	public void setiType(Integer iType) {
		this.iType = iType;
	}

	public String getiUserID() {
		return iUserID;
	}

	public void setiUserID(String iUserID) {
		this.iUserID = iUserID;
	}

	public String getiReceiver() {
		return iReceiver;
	}

	public void setiReceiver(String iReceiver) {
		this.iReceiver = iReceiver;
	}

	public String getdCreationDt() {
		return dCreationDt;
	}

	public void setdCreationDt(String dCreationDt) {
		this.dCreationDt = dCreationDt;
	}

	public String getcFileUrl() {
		return cFileUrl;
	}

	public void setcFileUrl(String cFileUrl) {
		this.cFileUrl = cFileUrl;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getcFileName() {
		return cFileName;
	}

	public void setcFileName(String cFileName) {
		this.cFileName = cFileName;
	}
	
}
