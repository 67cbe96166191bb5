/*
 * Holds class headcount results: a result code, a message and a rows list of ClassTotal entries,
 * each with three int counts.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSClassTotal {

    private int result;
    private String msg;

    private List<ClassTotal> rows;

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

    public List<ClassTotal> getRows() {
        return rows;
    }

    public void setRows(List<ClassTotal> rows) {
        this.rows = rows;
    }

    /**
     * ClassTotal is a non-static inner class. iTotal, iFemaleTotal and iManTotal are set
     * independently and default to 0, and no code here derives iTotal from the other two.
     */
    public class ClassTotal {
        private int iTotal;
        private int iFemaleTotal;
        private int iManTotal;

        public int getiTotal() {
            return iTotal;
        }

        public void setiTotal(int iTotal) {
            this.iTotal = iTotal;
        }

        public int getiFemaleTotal() {
            return iFemaleTotal;
        }

        public void setiFemaleTotal(int iFemaleTotal) {
            this.iFemaleTotal = iFemaleTotal;
        }

        public int getiManTotal() {
            return iManTotal;
        }

        public void setiManTotal(int iManTotal) {
            this.iManTotal = iManTotal;
        }
    }
}
