/*
 * Holds an image id, title, content, time and count_msg, and can be passed between Android
 * components as a Parcelable: writeToParcel flattens the five fields and CREATOR rebuilds an
 * object through the Parcel constructor. Both sides must use the same order (int, three strings,
 * int), or the fields come back shifted.
 */
package com.evnevo.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuInfo implements Parcelable {
	private int ImageId;
	private String title;
	private String content;
	private String time;
	private int count_msg;

	/**
	 * Leaves both ints at 0 and all strings null.
	 */
	public MenuInfo() {
	}

	public MenuInfo(int imageId, String title, String content, String time,
			int count_msg) {
		ImageId = imageId;
		this.title = title;
		this.content = content;
		this.time = time;
		this.count_msg = count_msg;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
	 * both places together.
	 */
	public MenuInfo(Parcel in) {

		ImageId = in.readInt();
		title = in.readString();
		content = in.readString();
		time = in.readString();
		count_msg = in.readInt();
	}

	public int getImageId() {
		return ImageId;
	}

	public void setImageId(int imageId) {
		ImageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCount_msg() {
		return count_msg;
	}

	public void setCount_msg(int count_msg) {
		this.count_msg = count_msg;
	}

	public static final Parcelable.Creator<MenuInfo> CREATOR = new Parcelable.Creator<MenuInfo>() {

		public MenuInfo[] newArray(int size) {
			return new MenuInfo[size];
		}

		public MenuInfo createFromParcel(Parcel in) {
			return new MenuInfo(in);
		}

	};

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ImageId);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(time);
		dest.writeInt(count_msg);

	}
}
