/*
 * Wraps one list of InfoPushList rows. getRows returns null until setRows has been called.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSInfoPushResult {
    private List<InfoPushList> rows;

    public List<InfoPushList> getRows() {
        return rows;
    }

    public void setRows(List<InfoPushList> rows) {
        this.rows = rows;
    }
}
