/*
 * Holds a status code, a message and a list of rows. Each row has a question id, a contact, a
 * mobile number, question text, an email, an int type and answer text. Every method just stores or
 * returns one field, so no value is validated, trimmed or derived.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSQueResult {
    private int result;
    private String msg;
    private List<QueList> rows;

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

    public List<QueList> getRows() {
        return rows;
    }

    public void setRows(List<QueList> rows) {
        this.rows = rows;
    }

    /**
     * A non-static inner class, so a QueList exists only alongside an enclosing JSQueResult and is
     * created as outer.new QueList().
     */
    public class QueList {
        private int iQuestionID;
        private String cContact;
        private String cMobile;
        private String cQuestion;
        private String cEmail;
        /**
         * An int type code with no range check. A new row reads 0.
         */
        private int iType;
        /**
         * Null until setcAnswer runs, so a row read before any answer is stored returns null here.
         */
        private String cAnswer;

        public int getiQuestionID() {
            return iQuestionID;
        }

        public void setiQuestionID(int iQuestionID) {
            this.iQuestionID = iQuestionID;
        }

        public String getcContact() {
            return cContact;
        }

        public void setcContact(String cContact) {
            this.cContact = cContact;
        }

        public String getcMobile() {
            return cMobile;
        }

        public void setcMobile(String cMobile) {
            this.cMobile = cMobile;
        }

        public String getcQuestion() {
            return cQuestion;
        }

        public void setcQuestion(String cQuestion) {
            this.cQuestion = cQuestion;
        }

        public String getcEmail() {
            return cEmail;
        }

        public void setcEmail(String cEmail) {
            this.cEmail = cEmail;
        }

        public int getiType() {
            return iType;
        }

        public void setiType(int iType) {
            this.iType = iType;
        }

        public String getcAnswer() {
            return cAnswer;
        }

        public void setcAnswer(String cAnswer) {
            this.cAnswer = cAnswer;
        }
    }
}
