package com.evnevo.teacher.model;

/**
 * One uploaded picture of JSUpload_Picture: the same data as JSUploadFileResult.UploadFileList.
 */
public class Upload_picture {
	private String cFileName;
	private String cFileUrl;

	public String getcFileName() {
		return cFileName;
	}

	public String getcFileUrl() {
		return cFileUrl;
	}
}
