/*
 * Flat record for one shared item: ids, type and status codes with a status text and reason,
 * poster names and photo, a receiver, a file url and name, content, a collection flag, a creation
 * date string, coordinates, an address and a nested list of SharePhotoList entries. There are only
 * getters and setters, and no field is derived from another.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class ShareMediaList {
	private int iID;
	private int iUserID;
	private int iType;
	private int iStatus;
	private String cNickname;
	private String cTeacherChiName;
	private String cPhotoUrl;
	private String receiver;	
	private String cFileUrl;
	private String cFileName;
	private String cStatusDesc;
	private String cReason;
	private String cContent;
	/**
	 * Boxed Boolean, so it is null when never set; unboxing getbCollection into a boolean then
	 * throws NullPointerException.
	 */
	private Boolean bCollection;
	/**
	 * Kept as a String; nothing here parses or checks its format.
	 */
	private String dCreationDt;
	/**
	 * fLongitude and fLatitude are ints, so a coordinate cannot keep a fractional part here; a
	 * value of 113.5 must be cast to be set and is stored as 113.
	 */
	private int fLongitude;
	private int fLatitude;
	private String cAddress;
	private String cPhotoFileName;
	/**
	 * SharePhotoList has its own iSharedID field, but this class neither sets nor checks it
	 * against this one.
	 */
	private int iSharedID;
	
	/**
	 * Null until setPhotoList is called; the setter stores the given list reference, so later
	 * changes to it show through getPhotoList.
	 */
	private List<SharePhotoList> PhotoList;
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
	}
	public String getcFileUrl() {
		return cFileUrl;
	}
	public void setcFileUrl(String cFileUrl) {
		this.cFileUrl = cFileUrl;
	}
	public String getcFileName() {
		return cFileName;
	}
	public void setcFileName(String cFileName) {
		this.cFileName = cFileName;
	}
	public String getcContent() {
		return cContent;
	}
	public void setcContent(String cContent) {
		this.cContent = cContent;
	}
	public Boolean getbCollection() {
		return bCollection;
	}
	public void setbCollection(Boolean bCollection) {
		this.bCollection = bCollection;
	}
	public String getdCreationDt() {
		return dCreationDt;
	}
	public void setdCreationDt(String dCreationDt) {
		this.dCreationDt = dCreationDt;
	}
	public int getfLongitude() {
		return fLongitude;
	}
	public void setfLongitude(int fLongitude) {
		this.fLongitude = fLongitude;
	}
	public int getfLatitude() {
		return fLatitude;
	}
	public void setfLatitude(int fLatitude) {
		this.fLatitude = fLatitude;
	}
	public String getcAddress() {
		return cAddress;
	}
	public void setcAddress(String cAddress) {
		this.cAddress = cAddress;
	}
	public int getiID() {
		return iID;
	}
	public void setiID(int iID) {
		this.iID = iID;
	}
	public int getiSharedID() {
		return iSharedID;
	}
	public void setiSharedID(int iSharedID) {
		this.iSharedID = iSharedID;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getcStatusDesc() {
		return cStatusDesc;
	}
	public void setcStatusDesc(String cStatusDesc) {
		this.cStatusDesc = cStatusDesc;
	}
	public String getcReason() {
		return cReason;
	}
	public void setcReason(String cReason) {
		this.cReason = cReason;
	}
	public int getiStatus() {
		return iStatus;
	}
	public void setiStatus(int iStatus) {
		this.iStatus = iStatus;
	}
	public List<SharePhotoList> getPhotoList() {
		return PhotoList;
	}
	public void setPhotoList(List<SharePhotoList> photoList) {
		PhotoList = photoList;
	}
	public String getcNickname() {
		return cNickname;
	}
	public void setcNickname(String cNickname) {
		this.cNickname = cNickname;
	}
	public String getcTeacherChiName() {
		return cTeacherChiName;
	}
	public void setcTeacherChiName(String cTeacherChiName) {
		this.cTeacherChiName = cTeacherChiName;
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
	public int getiUserID() {
		return iUserID;
	}
	public void setiUserID(int iUserID) {
		this.iUserID = iUserID;
	}
	
	
}
