/*
 * Carries an advertisement query result: a code and message pair, a total count and a list of
 * ADList rows. Each row is a flat set of fields with getters and setters. No method checks or
 * derives anything, so values pass through unchanged. The rows list is kept by reference, so
 * changes made to it after setRows, or through getRows, are seen by every holder of the result.
 */
package com.evnevo.teacher.model;

import java.util.List;

/**
 * 广告
 */
public class JSADResult {

    /**
     * DcCode and DcMessage start at 0 and null; their accessors are getDcCode and getDcMessage,
     * which differ from the field names only in case.
     */
    private int DcCode;
    private String DcMessage;
    /**
     * total is stored on its own and never computed from rows, so nothing here keeps it equal to
     * rows.size(). rows stays null until setRows is called.
     */
    private int total;

    private List<ADList> rows;

    public int getDcCode() {
        return DcCode;
    }

    public void setDcCode(int dcCode) {
        DcCode = dcCode;
    }

    public String getDcMessage() {
        return DcMessage;
    }

    public void setDcMessage(String dcMessage) {
        DcMessage = dcMessage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ADList> getRows() {
        return rows;
    }

    public void setRows(List<ADList> rows) {
        this.rows = rows;
    }

    /**
     * ADList is an inner, non-static class, so an instance can only be made through an enclosing
     * JSADResult, as result.new ADList(). Its int fields default to 0 and its String fields to
     * null.
     */
    public class ADList {
        private int iADID;
        private String cName;
        private int iADType;
        private int iDuration;
        private String cValue;
        private String cUrl;
        private String cFileName;
        private String cFileUrl;
        private String cCardCode;
        private int iCurrShow;

        public String getcCardCode() {
            return cCardCode;
        }

        public void setcCardCode(String cCardCode) {
            this.cCardCode = cCardCode;
        }

        public int getiADID() {
            return iADID;
        }

        public void setiADID(int iADID) {
            this.iADID = iADID;
        }

        public String getcName() {
            return cName;
        }

        public void setcName(String cName) {
            this.cName = cName;
        }

        public int getiADType() {
            return iADType;
        }

        public void setiADType(int iADType) {
            this.iADType = iADType;
        }

        public int getiDuration() {
            return iDuration;
        }

        public void setiDuration(int iDuration) {
            this.iDuration = iDuration;
        }

        public String getcValue() {
            return cValue;
        }

        public void setcValue(String cValue) {
            this.cValue = cValue;
        }

        public String getcUrl() {
            return cUrl;
        }

        public void setcUrl(String cUrl) {
            this.cUrl = cUrl;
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

        public int getiCurrShow() {
            return iCurrShow;
        }

        public void setiCurrShow(int iCurrShow) {
            this.iCurrShow = iCurrShow;
        }
    }

}
