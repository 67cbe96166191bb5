/*
 * Flat record with an id, an int type, a title, a score, a description and a file path, plus three
 * nested lists of description entries, images and options. Each option is a TCOptionsList item
 * with an int selection flag; nothing here checks iType against which lists are filled.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class TCList {
    private int iID;
    private int iType;
    private String cTitle;
    /**
     * Plain int; no range is enforced here.
     */
    private int iScore;
    private String cDescription;
    private String cFilePath;
    /**
     * All three lists stay null until their setters run, and each setter keeps the caller's list
     * reference rather than a copy.
     */
    private List<TCDescriptionsList> oDescriptions;
    private List<TCImagesList> oImages;
    private List<TCOptionsList> oOptions;
    
	public List<TCOptionsList> getoOptions() {
		return oOptions;
	}
	public void setoOptions(List<TCOptionsList> oOptions) {
		this.oOptions = oOptions;
	}
	public List<TCImagesList> getoImages() {
		return oImages;
	}
	public void setoImages(List<TCImagesList> oImages) {
		this.oImages = oImages;
	}
	public List<TCDescriptionsList> getoDescriptions() {
		return oDescriptions;
	}
	public void setoDescriptions(List<TCDescriptionsList> oDescriptions) {
		this.oDescriptions = oDescriptions;
	}
	public int getiID() {
		return iID;
	}
	public void setiID(int iID) {
		this.iID = iID;
	}
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
	}
	public String getcTitle() {
		return cTitle;
	}
	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}
	public int getiScore() {
		return iScore;
	}
	public void setiScore(int iScore) {
		this.iScore = iScore;
	}
	public String getcDescription() {
		return cDescription;
	}
	public void setcDescription(String cDescription) {
		this.cDescription = cDescription;
	}
	public String getcFilePath() {
		return cFilePath;
	}
	public void setcFilePath(String cFilePath) {
		this.cFilePath = cFilePath;
	}
    
    
}
