/*
 * Holds a login result. It carries a result code and message, the user's identity, photo,
 * organisation and current class, a list of classes, and the sex, mobile number, organisation ID,
 * type and photo file name. The class has no logic: each getter returns exactly what its setter
 * stored.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSAuthResult {

    private int result;
    private String msg;

    /**
     * iUserID is a String here, so before setiUserID runs it reads as null, not 0.
     */
    private String iUserID;   //登录用户ID
    private String cUserChiName;    //用户姓名
    private String cPhotoUrl;   //头像地址
    private String cOrgName;    //用户所在单位
    private String cClassName;  //当前班级名称
    /**
     * This list field shares the name ClassList with its element type. getClassList and
     * setClassList store and return the same list reference.
     */
    private List<ClassList> ClassList;

    /**
     * cSex is a primitive char, so before setcSex runs it holds the zero char. cSexDesc is a
     * separate String that nothing keeps in step with it.
     */
    private char cSex;  //性别
    private String cSexDesc;
    private String cMobileNO; //用户手机号
    /**
     * iOrgID is a boxed Long, so it can be null, and unboxing it to long while unset throws
     * NullPointerException.
     */
    private Long iOrgID;    //用户所在的单位ID

    /**
     * iType is an int defaulting to 0, and its values are not interpreted anywhere in this class.
     */
    private int iType;
    private String cPhotoFileName;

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

    public String getiUserID() {
        return iUserID;
    }

    public void setiUserID(String iUserID) {
        this.iUserID = iUserID;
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

    public String getcOrgName() {
        return cOrgName;
    }

    public void setcOrgName(String cOrgName) {
        this.cOrgName = cOrgName;
    }

    public String getcClassName() {
        return cClassName;
    }

    public void setcClassName(String cClassName) {
        this.cClassName = cClassName;
    }

    public List<ClassList> getClassList() {
        return ClassList;
    }

    public void setClassList(List<ClassList> ClassList) {
        this.ClassList = ClassList;
    }

    public String getcPhotoFileName() {
        return cPhotoFileName;
    }

    public void setcPhotoFileName(String cPhotoFileName) {
        this.cPhotoFileName = cPhotoFileName;
    }

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getcSexDesc() {
        return cSexDesc;
    }

    public void setcSexDesc(String cSexDesc) {
        this.cSexDesc = cSexDesc;
    }

    public char getcSex() {
        return cSex;
    }

    public void setcSex(char cSex) {
        this.cSex = cSex;
    }

    public String getcMobileNO() {
        return cMobileNO;
    }

    public void setcMobileNO(String cMobileNO) {
        this.cMobileNO = cMobileNO;
    }

    public Long getiOrgID() {
        return iOrgID;
    }

    public void setiOrgID(Long iOrgID) {
        this.iOrgID = iOrgID;
    }
}
