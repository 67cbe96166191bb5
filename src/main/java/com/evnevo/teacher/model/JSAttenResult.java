/*
 * Holds an attendance result: a result code, a message and a rows list of AttenList entries. Each
 * entry has a date, morning and afternoon status codes with descriptions, and four clock time
 * Strings. Unlike the daily and detail results, these rows carry no user or student field, and
 * there is no total. Every method is a getter or setter with no checks.
 */
package com.evnevo.teacher.model;

import java.util.List;

/**
 * 考勤
 */
public class JSAttenResult {

    private int result;
    private String msg;

    /**
     * rows starts null and is stored by reference through setRows, so callers need a null check
     * before iterating it.
     */
    private List<AttenList> rows;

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

    public List<AttenList> getRows() {
        return rows;
    }

    public void setRows(List<AttenList> rows) {
        this.rows = rows;
    }

    /**
     * AttenList is an inner class created via an enclosing JSAttenResult instance; its ints
     * default to 0 and its Strings to null.
     */
    public class AttenList {
        private String cDate;
        /**
         * Each half-day's status code and its description are set by separate calls, so both must
         * be set to keep them consistent.
         */
        private int iAMStatus;
        private String cAMStatusDesc;
        private int iPMStatus;
        private String cPMStatusDesc;
        /**
         * Clock times are kept as raw Strings, with no parsing or format check.
         */
        private String cAMInClockTime;
        private String cAMOutClockTime;
        private String cPMInClockTime;
        private String cPMOutClockTime;

        public int getiAMStatus() {
            return iAMStatus;
        }

        public void setiAMStatus(int iAMStatus) {
            this.iAMStatus = iAMStatus;
        }

        public String getcDate() {
            return cDate;
        }

        public void setcDate(String cDate) {
            this.cDate = cDate;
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
    }
}
