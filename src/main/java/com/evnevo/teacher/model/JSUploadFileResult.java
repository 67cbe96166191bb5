/*
 * Same shape as JSStudentResult: an int result, a msg string and a list of UploadFileList rows,
 * each with a server id, a file name and a file url, with no logic beyond getters and setters.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSUploadFileResult {
	private int result;
	private String msg;
	private List<UploadFileList> rows;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<UploadFileList> getRows() {
		return rows;
	}
	public void setRows(List<UploadFileList> rows) {
		this.rows = rows;
	}
	/**
	 * Non-static inner class, so each row needs an enclosing JSUploadFileResult instance.
	 */
	public class UploadFileList{
		private int iServerID;
        private String cFileName;
        private String cFileUrl;
		public int getiServerID() {
			return iServerID;
		}
		public void setiServerID(int iServerID) {
			this.iServerID = iServerID;
		}
		public String getcFileName() {
			return cFileName;
		}
		public void setcFileName(String cFileName) {
			this.cFileName = cFileName;
		}
		public String getcFileUrl() {
			return cFileUrl;
		}
		public void setcFileUrl(String cFileUrl) {
			this.cFileUrl = cFileUrl;
		}
        
	}
}
