/*
 * Holds a card query result: a result code, a message and a rows list of CardList entries. Each
 * entry pairs a card code String and an int card ID with a parent name, all stored as given.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSCardResult {

    private int result;
    private String msg;
    /**
     * rows is null until setRows and is held by reference, so later changes to the list show
     * through getRows.
     */
    private List<CardList> rows;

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

    public List<CardList> getRows() {
        return rows;
    }

    public void setRows(List<CardList> rows) {
        this.rows = rows;
    }

    /**
     * CardList is a non-static inner class, so each instance is created through an enclosing
     * JSCardResult.
     */
    public class CardList {
        private String cCardCode;
        private int iCardID;
        private String cParentName;

        public String getcCardCode() {
            return cCardCode;
        }

        public void setcCardCode(String cCardCode) {
            this.cCardCode = cCardCode;
        }

        public int getiCardID() {
            return iCardID;
        }

        public void setiCardID(int iCardID) {
            this.iCardID = iCardID;
        }

        public String getcParentName() {
            return cParentName;
        }

        public void setcParentName(String cParentName) {
            this.cParentName = cParentName;
        }
    }
}
