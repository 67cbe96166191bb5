/*
 * Holds a code dictionary result: a result code, a message and a rows list of CodeList entries.
 * Each entry has an int code ID plus category, subcategory, item and description Strings. The
 * class offers no lookup by category or item; it only stores the rows.
 */
package com.evnevo.teacher.model;

import java.util.List;

/**
 * 字典
 */
public class JSCodeResult {

    private int result;
    private String msg;

    private List<CodeList> rows;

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

    public List<CodeList> getRows() {
        return rows;
    }

    public void setRows(List<CodeList> rows) {
        this.rows = rows;
    }

    /**
     * CodeList is an inner class created through an enclosing JSCodeResult. Its String fields are
     * null and iCodeID is 0 until set.
     */
    public class CodeList {
        private int iCodeID;
        private String cCat;
        private String cSubCat;
        private String cCodeItem;
        private String cDesc;

        public int getiCodeID() {
            return iCodeID;
        }

        public void setiCodeID(int iCodeID) {
            this.iCodeID = iCodeID;
        }

        public String getcCat() {
            return cCat;
        }

        public void setcCat(String cCat) {
            this.cCat = cCat;
        }

        public String getcSubCat() {
            return cSubCat;
        }

        public void setcSubCat(String cSubCat) {
            this.cSubCat = cSubCat;
        }

        public String getcCodeItem() {
            return cCodeItem;
        }

        public void setcCodeItem(String cCodeItem) {
            this.cCodeItem = cCodeItem;
        }

        public String getcDesc() {
            return cDesc;
        }

        public void setcDesc(String cDesc) {
            this.cDesc = cDesc;
        }
    }
}
