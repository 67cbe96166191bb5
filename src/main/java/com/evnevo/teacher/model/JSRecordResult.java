/*
 * Holds a status code, a message and a list of rows. Each row has a date string and two matching
 * groups of fields, one prefixed AMIn and one PMOut. Each group holds a clock time string, an int
 * value, a parent name and a parent photo string. Members only store and return fields, with no
 * checks or conversion.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSRecordResult {
    private int result;
    private String msg;
    private List<RecordList> rows;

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

    public List<RecordList> getRows() {
        return rows;
    }

    public void setRows(List<RecordList> rows) {
        this.rows = rows;
    }

    /**
     * A non-static inner class, so each RecordList carries a reference to an enclosing
     * JSRecordResult.
     */
    public class RecordList {
        private String cDate;
        /**
         * Times are kept as strings and never parsed, so an empty or null value stays exactly as
         * it was set.
         */
        private String cAMInClockTime;
        /**
         * An int, so it holds whole numbers only. A fractional reading must be converted before
         * calling setfAMInTemp, and fPMOutTemp follows the same rule.
         */
        private int fAMInTemp;
        private String cAMInParentName;
        private String cPMOutClockTime;
        private int fPMOutTemp;
        private String cPMOutParentName;
        /**
         * Spelled with a lowercase n (AMin), unlike the AMIn fields above, so its accessors are
         * getcAMinParentPhoto and setcAMinParentPhoto.
         */
        private String cAMinParentPhoto;
        private String cPMOutParentPhoto;//下半天接孩子父母

        public String getcDate() {
            return cDate;
        }

        public void setcDate(String cDate) {
            this.cDate = cDate;
        }

        public String getcAMInClockTime() {
            return cAMInClockTime;
        }

        public void setcAMInClockTime(String cAMInClockTime) {
            this.cAMInClockTime = cAMInClockTime;
        }

        public int getfAMInTemp() {
            return fAMInTemp;
        }

        public void setfAMInTemp(int fAMInTemp) {
            this.fAMInTemp = fAMInTemp;
        }

        public String getcAMInParentName() {
            return cAMInParentName;
        }

        public void setcAMInParentName(String cAMInParentName) {
            this.cAMInParentName = cAMInParentName;
        }

        public String getcPMOutClockTime() {
            return cPMOutClockTime;
        }

        public void setcPMOutClockTime(String cPMOutClockTime) {
            this.cPMOutClockTime = cPMOutClockTime;
        }

        public int getfPMOutTemp() {
            return fPMOutTemp;
        }

        public void setfPMOutTemp(int fPMOutTemp) {
            this.fPMOutTemp = fPMOutTemp;
        }

        public String getcPMOutParentName() {
            return cPMOutParentName;
        }

        public void setcPMOutParentName(String cPMOutParentName) {
            this.cPMOutParentName = cPMOutParentName;
        }

        public String getcAMinParentPhoto() {
            return cAMinParentPhoto;
        }

        public void setcAMinParentPhoto(String cAMinParentPhoto) {
            this.cAMinParentPhoto = cAMinParentPhoto;
        }

        public String getcPMOutParentPhoto() {
            return cPMOutParentPhoto;
        }

        public void setcPMOutParentPhoto(String cPMOutParentPhoto) {
            this.cPMOutParentPhoto = cPMOutParentPhoto;
        }
    }
}
