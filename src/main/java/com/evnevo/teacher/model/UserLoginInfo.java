package com.evnevo.teacher.model;

/**
 * The logged-in user, held in Global.userLoginInfo. Filled from the auth reply and from the saved
 * login in SystemDAO. sex is 'M' for male; logoUrl is the photo folder.
 */
public class UserLoginInfo {
	private String userId;
	private String userName;
	private String kindName;
	private String className;
	private String password;
	private int auto;
	private String userLoginName;
	private String logoUrl;
	private String cPhotoFileName;
	private String cMobile;
	private char sex;
	private Long iOrgID;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getAuto() {
		return auto;
	}

	public void setAuto(int auto) {
		this.auto = auto;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getcPhotoFileName() {
		return cPhotoFileName;
	}

	public void setcPhotoFileName(String cPhotoFileName) {
		this.cPhotoFileName = cPhotoFileName;
	}

	public String getcMobile() {
		return cMobile;
	}

	public void setcMobile(String cMobile) {
		this.cMobile = cMobile;
	}

	public char getSex() {
		return sex;
	}

	public void setSex(char sex) {
		this.sex = sex;
	}

	public Long getiOrgID() {
		return iOrgID;
	}

	public void setiOrgID(Long iOrgID) {
		this.iOrgID = iOrgID;
	}
}
