/*
 * Holds an attendance detail result: a result code, a message and a rows list of AttenDetailList
 * entries, with no total field. Each row adds a String student ID, a class name and a user name to
 * the date, the morning and afternoon status codes with descriptions, and four clock time Strings.
 * All members are plain accessors, so the class only carries values. Nothing here checks the rows
 * against the result code.
 */
package com.evnevo.teacher.model;

import java.util.List;

/**
 * 考勤
 */
public class JSAttenDetailResult {

    private int result;
    private String msg;

    /**
     * The rows list is kept and returned as the same reference, so it is null until setRows. Any
     * later change to that list shows through getRows.
     */
    private List<AttenDetailList> rows;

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

    public List<AttenDetailList> getRows() {
        return rows;
    }

    public void setRows(List<AttenDetailList> rows) {
        this.rows = rows;
    }

    /**
     * AttenDetailList is an inner class, so it is instantiated through an enclosing
     * JSAttenDetailResult instance.
     */
    public class AttenDetailList {
        private String cDate;
        /**
         * iStudentID is typed String, so an unset value is null rather than 0, and comparing two
         * IDs needs equals rather than ==.
         */
        private String iStudentID;
        private String cClassName;
        /**
         * Each half-day keeps an int code and a separate description String. Setting one does not
         * update the other, so both must be set for a row to be consistent.
         */
        private int iAMStatus;
        private String cAMStatusDesc;
        private int iPMStatus;
        private String cPMStatusDesc;
        private String cAMInClockTime;
        private String cAMOutClockTime;
        private String cPMInClockTime;
        private String cPMOutClockTime;
        private String cUserChiName;

        public String getcDate() {
            return cDate;
        }

        public void setcDate(String cDate) {
            this.cDate = cDate;
        }

        public String getiStudentID() {
            return iStudentID;
        }

        public void setiStudentID(String iStudentID) {
            this.iStudentID = iStudentID;
        }

        public String getcClassName() {
            return cClassName;
        }

        public void setcClassName(String cClassName) {
            this.cClassName = cClassName;
        }

        public int getiAMStatus() {
            return iAMStatus;
        }

        public void setiAMStatus(int iAMStatus) {
            this.iAMStatus = iAMStatus;
        }

        public String getcAMStatusDesc() {
            return cAMStatusDesc;
        }

        public void setcAMStatusDesc(String cAMStatusDesc) {
            this.cAMStatusDesc = cAMStatusDesc;
        }

        public int getiPMStatus() {
            return iPMStatus;
        }

        public void setiPMStatus(int iPMStatus) {
            this.iPMStatus = iPMStatus;
        }

        public String getcPMStatusDesc() {
            return cPMStatusDesc;
        }

        public void setcPMStatusDesc(String cPMStatusDesc) {
            this.cPMStatusDesc = cPMStatusDesc;
        }

        public String getcAMInClockTime() {
            return cAMInClockTime;
        }

        public void setcAMInClockTime(String cAMInClockTime) {
            this.cAMInClockTime = cAMInClockTime;
        }

        public String getcAMOutClockTime() {
            return cAMOutClockTime;
        }

        public void setcAMOutClockTime(String cAMOutClockTime) {
            this.cAMOutClockTime = cAMOutClockTime;
        }

        public String getcPMInClockTime() {
            return cPMInClockTime;
        }

        public void setcPMInClockTime(String cPMInClockTime) {
            this.cPMInClockTime = cPMInClockTime;
        }

        public String getcPMOutClockTime() {
            return cPMOutClockTime;
        }

        public void setcPMOutClockTime(String cPMOutClockTime) {
            this.cPMOutClockTime = cPMOutClockTime;
        }

        public String getcUserChiName() {
            return cUserChiName;
        }

        public void setcUserChiName(String cUserChiName) {
            this.cUserChiName = cUserChiName;
        }
    }
}
