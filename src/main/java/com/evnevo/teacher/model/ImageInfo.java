/*
 * Tracks one image slot: its ImageView, path, whether it holds an image, attachment id, file path,
 * two request codes and an optional Bitmap. The two constructors leave fields in different
 * starting states.
 */
package com.evnevo.teacher.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageInfo {
	private ImageView image;
	private String path;
	private boolean hasSrc;
	/**
	 * A long, so it reads 0 until set by either constructor path.
	 */
	private long AttachmentID;
	private String cFilePath;
	private int PhotoRequestCode;
	private int CameraRequestCode;
	private Bitmap bitmap;
	
	/**
	 * Sets the path and file path to empty strings rather than null and zeroes both request codes;
	 * AttachmentID stays 0.
	 */
	public ImageInfo() {
		image = null;
		path = "";
		hasSrc = false;
		cFilePath = "";
		PhotoRequestCode = 0;
		CameraRequestCode = 0;
		bitmap = null;
	}

	/**
	 * Leaves cFilePath and bitmap null, unlike the no-arg constructor, which sets cFilePath to an
	 * empty string.
	 */
	public ImageInfo(ImageView image, String path, boolean hasSrc,
			int PhotoRequestCode, int CameraRequestCode) {
		this.image = image;
		this.path = path;
		this.hasSrc = hasSrc;
		this.PhotoRequestCode = PhotoRequestCode;
		this.CameraRequestCode = CameraRequestCode;
	}
	
	public int getPhotoRequestCode() {
		return PhotoRequestCode;
	}

	public void setPhotoRequestCode(int photoRequestCode) {
		this.PhotoRequestCode = photoRequestCode;
	}

	public int getCameraRequestCode() {
		return CameraRequestCode;
	}

	public void setCameraRequestCode(int cameraRequestCode) {
		this.CameraRequestCode = cameraRequestCode;
	}

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isHasSrc() {
		return hasSrc;
	}

	public void setHasSrc(boolean hasSrc) {
		this.hasSrc = hasSrc;
	}

	public long getAttachmentID() {
		return AttachmentID;
	}

	public void setAttachmentID(long attachmentID) {
		this.AttachmentID = attachmentID;
	}

	public String getcFilePath() {
		return cFilePath;
	}

	public void setcFilePath(String cFilePath) {
		this.cFilePath = cFilePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
