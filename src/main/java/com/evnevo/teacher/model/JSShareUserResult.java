/*
 * Holds a status code, a message and a list of rows, each row pairing an int user id with a name
 * string, all through plain getters and setters.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSShareUserResult {
    private int result;
    private String msg;
    /**
     * Null until setRows runs. The stored reference is the caller's own list, not a copy.
     */
    private List<ShareUserList> rows;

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

    public List<ShareUserList> getRows() {
        return rows;
    }

    public void setRows(List<ShareUserList> rows) {
        this.rows = rows;
    }

    /**
     * A non-static inner class, so creating a ShareUserList needs an enclosing JSShareUserResult
     * instance.
     */
    public class ShareUserList {
        private int iUserID;
        private String cUserChiName;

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
    }
}
