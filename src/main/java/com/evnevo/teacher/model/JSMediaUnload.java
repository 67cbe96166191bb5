/*
 * Holds one media item's type code, file URL and name, content, collection flag, creation date
 * string, integer coordinates, shared id and address, each behind a plain getter and setter with
 * no checks. Its members are the same as JSMediaDownloaded's, but neither class extends the other.
 * Moving data between them means copying every field.
 */
package com.evnevo.teacher.model;

public class JSMediaUnload {
    private int iType;
    private String cFileUrl;
    private String cFileName;
    private String cContent;
    /**
     * A boxed Boolean: it is null before setbCollection runs, and testing it in an if while it is
     * null throws NullPointerException on unboxing.
     */
    private Boolean bCollection;
    private String dCreationDt;
    /**
     * An int for both coordinates, so any fraction must be dropped or scaled by the caller before
     * it reaches setfLongitude or setfLatitude.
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
