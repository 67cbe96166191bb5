/*
 * Holds a monthly attendance result: a result code, a message, a total and rows of AttenMonthList,
 * each a date String with four int counters. The class only stores what its setters receive.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSAttenMonthResult {

    private int result;
    private String msg;
    private int total;

    private List<AttenMonthList> rows;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AttenMonthList> getRows() {
        return rows;
    }

    public void setRows(List<AttenMonthList> rows) {
        this.rows = rows;
    }

    /**
     * Being a non-static inner class, an AttenMonthList needs an enclosing JSAttenMonthResult to
     * be created.
     */
    public class AttenMonthList {
        private String cDate;
        /**
         * iSkip, iLeave, iLate and iTotal are independent ints that default to 0. No code here
         * derives iTotal from the other three.
         */
        private int iSkip;
        private int iLeave;
        private int iLate;
        private int iTotal;

        public String getcDate() {
            return cDate;
        }

        public void setcDate(String cDate) {
            this.cDate = cDate;
        }

        public int getiSkip() {
            return iSkip;
        }

        public void setiSkip(int iSkip) {
            this.iSkip = iSkip;
        }

        public int getiLeave() {
            return iLeave;
        }

        public void setiLeave(int iLeave) {
            this.iLeave = iLeave;
        }

        public int getiLate() {
            return iLate;
        }

        public void setiLate(int iLate) {
            this.iLate = iLate;
        }

        public int getiTotal() {
            return iTotal;
        }

        public void setiTotal(int iTotal) {
            this.iTotal = iTotal;
        }
    }
}
