/*
 * Holds a result code, a msg string and a list of StudentList rows, each row a flat set of student
 * fields with getters and setters and no logic. setRows stores the caller's list itself, so later
 * changes to that list show through getRows.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSStudentResult {
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int result;
	private String msg;	
	/**
	 * Null until setRows is called; callers must check for null as well as for an empty list.
	 */
	private List<StudentList> rows;
	
	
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
	public List<StudentList> getRows() {
		return rows;
	}
	public void setRows(List<StudentList> rows) {
		this.rows = rows;
	}
	/**
	 * Non-static inner class, so each instance needs an enclosing JSStudentResult and cannot be
	 * made with a bare new StudentList() from outside it.
	 */
	public class StudentList{		
		private int iUserID;
		private String cUserChiName;
		private String cBirth;
		private String cSexDesc;
		private String cPhotoUrl;
		private String cPhotoFileName;
		private String cAddress;
		private String cStudentNo;
		/**
		 * Boxed Boolean, so it can be null; unboxing getbIsComment into a boolean then throws
		 * NullPointerException.
		 */
		private Boolean bIsComment;
		private String cCommentDate;
		
		public String getcCommentDate() {
			return cCommentDate;
		}
		public void setcCommentDate(String cCommentDate) {
			this.cCommentDate = cCommentDate;
		}
		public Boolean getbIsComment() {
			return bIsComment;
		}
		public void setbIsComment(Boolean bIsComment) {
			this.bIsComment = bIsComment;
		}
		public int getiUserID() {
			return iUserID;
		}
		public void setiUserID(int iUserID) {
			this.iUserID = iUserID;
		}
		public String getcUserChiName() {
			return cUserChiName;
		}
		public void setcUserChiName(String cUserChiName) {
			this.cUserChiName = cUserChiName;
		}
		public String getcSexDesc() {
			return cSexDesc;
		}
		public void setcSexDesc(String cSexDesc) {
			this.cSexDesc = cSexDesc;
		}
		public String getcPhotoUrl() {
			return cPhotoUrl;
		}
		public void setcPhotoUrl(String cPhotoUrl) {
			this.cPhotoUrl = cPhotoUrl;
		}
		public String getcPhotoFileName() {
			return cPhotoFileName;
		}
		public void setcPhotoFileName(String cPhotoFileName) {
			this.cPhotoFileName = cPhotoFileName;
		}
		public String getcAddress() {
			return cAddress;
		}
		public void setcAddress(String cAddress) {
			this.cAddress = cAddress;
		}
		public String getcBirth() {
			return cBirth;
		}
		public void setcBirth(String cBirth) {
			this.cBirth = cBirth;
		}
		public String getcStudentNo() {
			return cStudentNo;
		}
		public void setcStudentNo(String cStudentNo) {
			this.cStudentNo = cStudentNo;
		}		
	}
}
