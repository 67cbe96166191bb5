/*
 * Wraps one list of ShareStudyPushList rows, which getRows returns as null until setRows is
 * called.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSShareStudyPushResult {
    private List<ShareStudyPushList> rows;

    public List<ShareStudyPushList> getRows() {
        return rows;
    }

    public void setRows(List<ShareStudyPushList> rows) {
        this.rows = rows;
    }

}
