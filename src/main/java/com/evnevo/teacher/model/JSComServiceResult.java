/*
 * Holds a status code, a message and a list of rows. Each row carries several int ids, a count and
 * a type code, a creation date string, message text, a display name and two photo fields. Callers
 * fill it through the setters and read it back through the getters. No method checks or derives
 * anything, so every value is whatever was last set. Until set, ints read 0 and the strings and
 * the list read null.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSComServiceResult {
    /**
     * A plain int, so when this value is never set it reads 0, and nothing here can tell that 0
     * apart from a 0 that was set on purpose.
     */
    private int result;
    private String msg;
    /**
     * Null until setRows is called. setRows keeps the caller's list reference, not a copy, so
     * later changes to that list show through getRows.
     */
    private List<ComServiceList> rows;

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

    public List<ComServiceList> getRows() {
        return rows;
    }

    public void setRows(List<ComServiceList> rows) {
        this.rows = rows;
    }
    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * JSComServiceResult. Code that creates one with new must write outer.new ComServiceList().
     */
    public class ComServiceList {
        private int iTipID;
        private int iSenderID;
        private int iReceiverID;
        private int iTipCount;
        private int iMessageID;
        private int iType;
        private String dCreationDt;
        private String cMessage;
        private String cUserChiName;
        private String cPhotoUrl;//头像
        /**
         * Stored apart from cPhotoUrl, and no method joins the two, so a caller that needs both
         * must read each getter.
         */
        private String cPhotoFileName;

        public int getiTipID() {
            return iTipID;
        }

        public void setiTipID(int iTipID) {
            this.iTipID = iTipID;
        }

        public int getiSenderID() {
            return iSenderID;
        }

        public void setiSenderID(int iSenderID) {
            this.iSenderID = iSenderID;
        }

        public int getiReceiverID() {
            return iReceiverID;
        }

        public void setiReceiverID(int iReceiverID) {
            this.iReceiverID = iReceiverID;
        }

        public int getiTipCount() {
            return iTipCount;
        }

        public void setiTipCount(int iTipCount) {
            this.iTipCount = iTipCount;
        }

        public int getiMessageID() {
            return iMessageID;
        }

        public void setiMessageID(int iMessageID) {
            this.iMessageID = iMessageID;
        }

        public int getiType() {
            return iType;
        }

        public void setiType(int iType) {
            this.iType = iType;
        }

        public String getdCreationDt() {
            return dCreationDt;
        }

        public void setdCreationDt(String dCreationDt) {
            this.dCreationDt = dCreationDt;
        }

        public String getcMessage() {
            return cMessage;
        }

        public void setcMessage(String cMessage) {
            this.cMessage = cMessage;
        }

        public String getcUserChiName() {
            return cUserChiName;
        }

        public void setcUserChiName(String cUserChiName) {
            this.cUserChiName = cUserChiName;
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
