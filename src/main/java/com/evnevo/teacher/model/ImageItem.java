/*
 * Holds an image's id, thumbnail path and full path as public strings, and is Serializable so Java
 * serialization can write it.
 */
package com.evnevo.teacher.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
}
