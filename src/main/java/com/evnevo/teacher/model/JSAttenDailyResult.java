/*
 * Wraps a daily attendance list: a result code, a message, a total and a rows list of DailyList
 * entries. Each DailyList row stores a date, a user ID and name, separate morning and afternoon
 * status codes with their descriptions, and four clock times, all exactly as given to the setters.
 * Nothing is parsed or validated: dates and times stay Strings, and each status code is an int
 * whose text is stored beside it rather than looked up.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSAttenDailyResult {
    private int result;
    private String msg;
    /**
     * total is set independently and never compared with rows. The rows list stays null until
     * setRows, and it is stored and returned by reference, so later changes to it show through
     * getRows.
     */
    private int total;

    private List<DailyList> rows;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DailyList> getRows() {
        return rows;
    }

    public void setRows(List<DailyList> rows) {
        this.rows = rows;
    }

    /**
     * DailyList is a non-static inner class, so each row needs an enclosing JSAttenDailyResult to
     * be created, as result.new DailyList().
     */
    public class DailyList {
        private String cDate;
        private int iUserID;
        private String cUserChiName;
        /**
         * Morning and afternoon each have an int status and a description String. The two are set
         * by separate calls, so nothing keeps a code and its description in step.
         */
        private int iAMStatus;
        private String cAMStatusDesc;
        private int iPMStatus;
        private String cPMStatusDesc;
        /**
         * The four clock times are plain Strings with no format enforced; any that is never set is
         * null.
         */
        private String cAMInClockTime;
        private String cAMOutClockTime;
        private String cPMInClockTime;
        private String cPMOutClockTime;

        public String getcDate() {
            return cDate;
        }

        public void setcDate(String cDate) {
            this.cDate = cDate;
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
    }
}
