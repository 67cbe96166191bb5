/*
 * Holds a status code, a message, a total count and a list of rows. Each row has an id, type text,
 * a title, a creation date string, an issuer, an int mark and photo fields. Every member only
 * stores or returns a field, so total is not computed from rows and the two can differ.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSEducationResult {
    private int result;
    private String msg;
    /**
     * Set on its own through setTotal. With 3 rows stored, this can still read 20, so it cannot be
     * taken as rows.size().
     */
    private int total;
    private List<EducationList> rows;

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

    public List<EducationList> getRows() {
        return rows;
    }

    public void setRows(List<EducationList> rows) {
        this.rows = rows;
    }

    /**
     * A non-static inner class, so instances need an enclosing JSEducationResult, as in outer.new
     * EducationList().
     */
    public class EducationList {
        private int iParentingID;
        private String cTypeDesc;
        private String cTitle;
        private String dCreationDt;
        private String cIssuer;
        /**
         * An int, not a boolean, so any value can be stored here, not only 0 and 1. It reads 0
         * until set.
         */
        private int bMark;
        private String cPhotoUrl;
        /**
         * Kept separate from cPhotoUrl, and nothing here combines the two.
         */
        private String cPhotoFileName;

        public int getiParentingID() {
            return iParentingID;
        }

        public void setiParentingID(int iParentingID) {
            this.iParentingID = iParentingID;
        }

        public String getcTypeDesc() {
            return cTypeDesc;
        }

        public void setcTypeDesc(String cTypeDesc) {
            this.cTypeDesc = cTypeDesc;
        }

        //标题
        public String getcTitle() {
            return cTitle;
        }

        public void setcTitle(String cTitle) {
            this.cTitle = cTitle;
        }

        public String getdCreationDt() {
            return dCreationDt;
        }

        public void setdCreationDt(String dCreationDt) {
            this.dCreationDt = dCreationDt;
        }

        //来源
        public String getcIssuer() {
            return cIssuer;
        }

        public void setcIssuer(String cIssuer) {
            this.cIssuer = cIssuer;
        }

        public int getbMark() {
            return bMark;
        }

        public void setbMark(int bMark) {
            this.bMark = bMark;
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
    }
}
