/*
 * Carries a status code, a message and a list of entries. Each entry has an id, a date string, a
 * name, two int fields, a teacher id, a remark and two more name strings. Every member is a plain
 * getter or setter with no checks, so the object holds exactly what its setters were given.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSCourseResult {
    private int result;
    private String msg;
    /**
     * Null until setRows runs. setRows keeps the caller's list reference rather than a copy.
     */
    private List<CourseList> rows;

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

    public List<CourseList> getRows() {
        return rows;
    }

    public void setRows(List<CourseList> rows) {
        this.rows = rows;
    }

    /**
     * A non-static inner class, so every CourseList is tied to a JSCourseResult instance and
     * cannot be created with new from a static context without one.
     */
    public class CourseList {
        private int iCurriculumListID;
        /**
         * The date is held as a String and never parsed, so its format is whatever the setter
         * received, and comparing two values compares text, not dates.
         */
        private String dDate;
        private String cName;
        private int iTime;
        private int iIndex;
        private int iTeacherID;
        private String cRemark;
        private String cTeacher;
        private String cClassName;

        public int getiCurriculumListID() {
            return iCurriculumListID;
        }

        public void setiCurriculumListID(int iCurriculumListID) {
            this.iCurriculumListID = iCurriculumListID;
        }

        public String getdDate() {
            return dDate;
        }

        public void setdDate(String dDate) {
            this.dDate = dDate;
        }

        public String getcName() {
            return cName;
        }

        public void setcName(String cName) {
            this.cName = cName;
        }

        public int getiTime() {
            return iTime;
        }

        public void setiTime(int iTime) {
            this.iTime = iTime;
        }

        public int getiIndex() {
            return iIndex;
        }

        public void setiIndex(int iIndex) {
            this.iIndex = iIndex;
        }

        public int getiTeacherID() {
            return iTeacherID;
        }

        public void setiTeacherID(int iTeacherID) {
            this.iTeacherID = iTeacherID;
        }

        public String getcRemark() {
            return cRemark;
        }

        public void setcRemark(String cRemark) {
            this.cRemark = cRemark;
        }

        public String getcTeacher() {
            return cTeacher;
        }

        public void setcTeacher(String cTeacher) {
            this.cTeacher = cTeacher;
        }

        public String getcClassName() {
            return cClassName;
        }

        public void setcClassName(String cClassName) {
            this.cClassName = cClassName;
        }
    }

}
