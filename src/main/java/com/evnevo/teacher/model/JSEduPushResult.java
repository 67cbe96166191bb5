/*
 * Wraps a single list of EduPushList rows, which stays null until setRows is called.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSEduPushResult {
    private List<EduPushList> rows;

    public List<EduPushList> getRows() {
        return rows;
    }

    public void setRows(List<EduPushList> rows) {
        this.rows = rows;
    }
}
