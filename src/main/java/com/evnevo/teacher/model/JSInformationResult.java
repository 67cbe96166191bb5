/*
 * Holds a status code, a message, a total count and a list of rows. Each row carries ids, a title,
 * a date, an issuer, type and class fields, plus two fields that have explicit initial values. The
 * list field is named rows, but its accessors are getInformationList and setInformationList.
 * Bean-style tools therefore see a property called informationList, while field-based tools see
 * rows. All members store or return fields without checks.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSInformationResult {
    private int result;
    private String msg;
    /**
     * Not derived from the list. It holds only what setTotal was given.
     */
    private int total;
    private List<InformationList> rows;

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

    public List<InformationList> getInformationList() {
        return rows;
    }

    public void setInformationList(List<InformationList> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A non-static inner class, so an InformationList can only be created through an enclosing
     * JSInformationResult instance.
     */
    public class InformationList {
        private int iNoticeID;
        private String cTitle;
        private String dCreationDt;
        private String cIssuer;
        /**
         * An int rather than a boolean, so it can hold any value. It reads 0 until set.
         */
        private int bMark;
        private String cTypeDesc;
        private String cClassName;
        private int iType;
        private int iClassID;
        /**
         * Starts at 0 on every new instance and changes only through setPassorfaileorno. No method
         * here limits it to particular values.
         */
        private int passorfaileorno=0;
        /**
         * Starts false. The accessor pair isIscheccked and setIscheccked gives a bean property
         * named ischeccked.
         */
        private boolean ischeccked=false;

        public int getiNoticeID() {
            return iNoticeID;
        }

        public void setiNoticeID(int iNoticeID) {
            this.iNoticeID = iNoticeID;
        }

        public String getcTitle() {
            return cTitle;
        }

        public void setcTitle(String cTitle) {
            this.cTitle = cTitle;
        }

        public String getdCreationDt() {
            return dCreationDt;
        }

        public int getPassorfaileorno() {
            return passorfaileorno;
        }

        public void setPassorfaileorno(int passorfaileorno) {
            this.passorfaileorno = passorfaileorno;
        }

        public void setdCreationDt(String dCreationDt) {
            this.dCreationDt = dCreationDt;
        }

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

        public String getcTypeDesc() {
            return cTypeDesc;
        }

        public void setcTypeDesc(String cTypeDesc) {
            this.cTypeDesc = cTypeDesc;
        }

        public String getcClassName() {
            return cClassName;
        }

        public void setcClassName(String cClassName) {
            this.cClassName = cClassName;
        }

        public int getiType() {
            return iType;
        }

        public void setiType(int iType) {
            this.iType = iType;
        }

        public int getiClassID() {
            return iClassID;
        }

        public void setiClassID(int iClassID) {
            this.iClassID = iClassID;
        }

        public boolean isIscheccked() {
            return ischeccked;
        }

        public void setIscheccked(boolean ischeccked) {
            this.ischeccked = ischeccked;
        }
    }
}
