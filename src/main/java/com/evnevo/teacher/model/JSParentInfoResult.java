/*
 * Carries a status code, a message, a total count and a list of rows. Each row holds a parent id
 * and name, two card code strings, a mobile number, relationship text, an int status, a photo URL,
 * a default flag, and user and class names. Callers fill it through setters and read it through
 * getters. No member derives one value from another, so total and the list size are set
 * separately.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSParentInfoResult {
    private int result;
    private String msg;
    private int total;
    /**
     * setRows keeps the given reference without copying the list, so edits made to that list later
     * also appear through getRows.
     */
    private List<ParentInfoList> rows;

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

    public List<ParentInfoList> getRows() {
        return rows;
    }

    public void setRows(List<ParentInfoList> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A non-static inner class: each instance holds a hidden reference to its JSParentInfoResult,
     * and creating one needs outer.new ParentInfoList().
     */
    public class ParentInfoList {
        private int iParentID;
        private String cParentName;
        private String cCardCode;
        private String cMobileNO;
        private String cRelationshipDesc;
        /**
         * A plain int status. No method here limits its range, and it reads 0 until set.
         */
        private int iStatus;
        private String cPhotoUrl;
        /**
         * A primitive boolean read through isbIsDefault. It is false until set, so a value that
         * was never set looks the same as an explicit false.
         */
        private boolean bIsDefault;
        private String cUserChiName;
        private String cClassName;
        /**
         * A second card code string beside cCardCode. The two are stored independently and nothing
         * compares them.
         */
        private String cApplyCardCode;

        public int getiParentID() {
            return iParentID;
        }

        public void setiParentID(int iParentID) {
            this.iParentID = iParentID;
        }

        public String getcParentName() {
            return cParentName;
        }

        public void setcParentName(String cParentName) {
            this.cParentName = cParentName;
        }

        public String getcCardCode() {
            return cCardCode;
        }

        public void setcCardCode(String cCardCode) {
            this.cCardCode = cCardCode;
        }

        public String getcMobileNO() {
            return cMobileNO;
        }

        public void setcMobileNO(String cMobileNO) {
            this.cMobileNO = cMobileNO;
        }

        public String getcRelationshipDesc() {
            return cRelationshipDesc;
        }

        public void setcRelationshipDesc(String cRelationshipDesc) {
            this.cRelationshipDesc = cRelationshipDesc;
        }

        public int getiStatus() {
            return iStatus;
        }

        public void setiStatus(int iStatus) {
            this.iStatus = iStatus;
        }

        public String getcPhotoUrl() {
            return cPhotoUrl;
        }

        public void setcPhotoUrl(String cPhotoUrl) {
            this.cPhotoUrl = cPhotoUrl;
        }

        public boolean isbIsDefault() {
            return bIsDefault;
        }

        public void setbIsDefault(boolean bIsDefault) {
            this.bIsDefault = bIsDefault;
        }

        public String getcUserChiName() {
            return cUserChiName;
        }

        public void setcUserChiName(String cUserChiName) {
            this.cUserChiName = cUserChiName;
        }

        public String getcClassName() {
            return cClassName;
        }

        public void setcClassName(String cClassName) {
            this.cClassName = cClassName;
        }

        public String getcApplyCardCode() {
            return cApplyCardCode;
        }

        public void setcApplyCardCode(String cApplyCardCode) {
            this.cApplyCardCode = cApplyCardCode;
        }
    }
}
