/*
 * Stores the fields of one media item: a type code, a file URL and name, content text, a
 * collection flag, a creation date string, two int coordinates, a shared id and an address. It
 * only stores and returns values and converts nothing. Its fields and accessors match
 * JSMediaUnload one for one, yet the two have no shared parent type.
 */
package com.evnevo.teacher.model;

public class JSMediaDownloaded {
    private int iType;
    private String cFileUrl;
    private String cFileName;
    private String cContent;
    /**
     * A Boolean object, not a primitive. It reads null until set, and unboxing it into a boolean
     * while it is null throws NullPointerException.
     */
    private Boolean bCollection;
    private String dCreationDt;
    /**
     * Held as int, so a caller with a fractional coordinate must convert it before calling
     * setfLongitude or setfLatitude.
     */
    private int fLongitude;
    private int fLatitude;
    private int iSharedID;
    private String cAddress;

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getcFileUrl() {
        return cFileUrl;
    }

    public void setcFileUrl(String cFileUrl) {
        this.cFileUrl = cFileUrl;
    }

    public String getcFileName() {
        return cFileName;
    }

    public void setcFileName(String cFileName) {
        this.cFileName = cFileName;
    }

    public String getcContent() {
        return cContent;
    }

    public void setcContent(String cContent) {
        this.cContent = cContent;
    }

    public Boolean getbCollection() {
        return bCollection;
    }

    public void setbCollection(Boolean bCollection) {
        this.bCollection = bCollection;
    }

    public String getdCreationDt() {
        return dCreationDt;
    }

    public void setdCreationDt(String dCreationDt) {
        this.dCreationDt = dCreationDt;
    }

    public int getfLongitude() {
        return fLongitude;
    }

    public void setfLongitude(int fLongitude) {
        this.fLongitude = fLongitude;
    }

    public int getfLatitude() {
        return fLatitude;
    }

    public void setfLatitude(int fLatitude) {
        this.fLatitude = fLatitude;
    }

    public String getcAddress() {
        return cAddress;
    }

    public void setcAddress(String cAddress) {
        this.cAddress = cAddress;
    }

    public int getiSharedID() {
        return iSharedID;
    }

    public void setiSharedID(int iSharedID) {
        this.iSharedID = iSharedID;
    }
}
