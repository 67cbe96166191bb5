/*
 * Holds an int code, a message string and a sig string. The capitalized DcCode and DcMessage
 * fields are assigned without this., because the setter parameters differ from them in case.
 */
package com.evnevo.teacher.model;

public class JSSigResult {
    private int DcCode;
    private String DcMessage;
    private String sig;

    public int getDcCode() {
        return DcCode;
    }

    public void setDcCode(int dcCode) {
        DcCode = dcCode;
    }

    public String getDcMessage() {
        return DcMessage;
    }

    public void setDcMessage(String dcMessage) {
        DcMessage = dcMessage;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
