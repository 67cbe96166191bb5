/*
 * Holds one child's details: a result code and message, user ID, name, sex description, photo URL
 * and file name, address, a mobile number, and a list of ParentList entries. Every field is stored
 * and returned as given, with no checks.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSChildInfoResult {

    private int result;
    private String msg;
    /**
     * iUserID is an int here, so an unset value reads as 0 rather than null.
     */
    private int iUserID;
    private String cUserChiName;
    private String cSexDesc;
    private String cPhotoUrl;
    private String cPhotoFileName;
    private String cAddress;
    private String cPMobileNo;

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

    public String getcSexDesc() {
        return cSexDesc;
    }

    public void setcSexDesc(String cSexDesc) {
        this.cSexDesc = cSexDesc;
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

    public String getcAddress() {
        return cAddress;
    }

    public void setcAddress(String cAddress) {
        this.cAddress = cAddress;
    }

    public String getcPMobileNo() {
        return cPMobileNo;
    }

    public void setcPMobileNo(String cPMobileNo) {
        this.cPMobileNo = cPMobileNo;
    }

    /**
     * Parents is declared after the other accessors but works the same way: it is null until
     * setParents, and getParents then returns that same list reference.
     */
    private List<ParentList> Parents;

    public List<ParentList> getParents() {
        return Parents;
    }

    public void setParents(List<ParentList> Parents) {
        this.Parents = Parents;
    }

}
