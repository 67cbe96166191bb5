/*
 * Holds one entry of an information push listing as five plain fields. Each field has a paired
 * getter and setter with no logic, so a getter returns exactly what its setter last stored.
 */
package com.evnevo.teacher.model;

/**
 * 信息推送列表
 */
public class InfoPushList {
    /**
     * The int fields start at 0 and the String fields at null until a setter runs, so a reader
     * cannot tell an unset ID or type from a stored zero.
     */
    private int iNoticeID;
    private String cTitle;
    private String cIssuer;
    private String cTypeDesc;
    private int iType;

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

    public String getcIssuer() {
        return cIssuer;
    }

    public void setcIssuer(String cIssuer) {
        this.cIssuer = cIssuer;
    }

    public String getcTypeDesc() {
        return cTypeDesc;
    }

    public void setcTypeDesc(String cTypeDesc) {
        this.cTypeDesc = cTypeDesc;
    }

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }
}
