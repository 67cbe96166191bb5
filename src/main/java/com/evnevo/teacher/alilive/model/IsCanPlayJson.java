/*
 * Carries a reply that holds only a status code and a message, read and written through plain
 * getters and setters.
 */
package com.evnevo.teacher.alilive.model;

public class IsCanPlayJson {
    private int DcCode;
    private String DcMessage;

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
}
