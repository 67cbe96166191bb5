/*
 * Pairs an int type code with a message string, both set and read through plain accessors with no
 * checks.
 */
package com.evnevo.teacher.model;

public class JSPushResult {
    private int iType;
    private String cMsg;

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getcMsg() {
        return cMsg;
    }

    public void setcMsg(String cMsg) {
        this.cMsg = cMsg;
    }
}
