/*
 * Groups a named list of ImageItem objects with a count that starts at 0 and is not tied to the
 * list's size.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList; 
}
