/*
 * Flat record whose fields are named like TCList's id, score, description, images and options, but
 * with capitalised names and with images held as plain strings. The options are
 * TCSubmitOptionsList entries, and setImages and setOptions keep the caller's list references.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class TCSubmitList {
   private int ID;
   private int Score;
   private String Description;
   private List<String> Images;
   private List<TCSubmitOptionsList> Options;
   
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public List<String> getImages() {
		return Images;
	}
	public void setImages(List<String> images) {
		Images = images;
	}
	public List<TCSubmitOptionsList> getOptions() {
		return Options;
	}
	public void setOptions(List<TCSubmitOptionsList> options) {
		Options = options;
	}
	
}
