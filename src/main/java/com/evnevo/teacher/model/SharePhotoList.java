/*
 * Flat record for one photo with its own iPhotoID, an iSharedID, a server id and a file name and
 * url; there are only getters and setters.
 */
package com.evnevo.teacher.model;

public class SharePhotoList {
    private int iPhotoID;
    /**
     * Plain int with no link enforced here; matching it to a ShareMediaList's iSharedID is left to
     * callers.
     */
    private int iSharedID;
    private String cFileName;
    private int iServerID;
    private String cFileUrl;



	public int getiPhotoID() {
		return iPhotoID;
	}
	public void setiPhotoID(int iPhotoID) {
		this.iPhotoID = iPhotoID;
	}
	public int getiSharedID() {
		return iSharedID;
	}
	public void setiSharedID(int iSharedID) {
		this.iSharedID = iSharedID;
	}
	
	public String getcFileName() {
		return cFileName;
	}
	public void setcFileName(String cFileName) {
		this.cFileName = cFileName;
	}
	public int getiServerID() {
		return iServerID;
	}
	public void setiServerID(int iServerID) {
		this.iServerID = iServerID;
	}
	public String getcFileUrl() {
		return cFileUrl;
	}
	public void setcFileUrl(String cFileUrl) {
		this.cFileUrl = cFileUrl;
	}
    
    
}
