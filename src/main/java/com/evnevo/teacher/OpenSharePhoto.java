/*
 * Callback contract for opening a photo from a list: each method gets the chosen item, its list
 * and its index.
 */
package com.evnevo.teacher;

import com.evnevo.teacher.model.SharePhotoList;

import java.util.List;

public interface OpenSharePhoto {
	public void openSharePhoto(SharePhotoList sharePhotoList,
			List<SharePhotoList> sharePhotoLists, int position);
	public void openLocalSharePhoto(SharePhotoList sharePhotoList,
			List<SharePhotoList> sharePhotoLists, int position);
}
