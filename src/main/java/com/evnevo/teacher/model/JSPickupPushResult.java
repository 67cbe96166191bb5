/*
 * Holds one list of PickupPushList rows. getRows gives null until setRows stores a list.
 */
package com.evnevo.teacher.model;

import java.util.List;

public class JSPickupPushResult {
    private List<PickupPushList> rows;

    public List<PickupPushList> getRows() {
        return rows;
    }

    public void setRows(List<PickupPushList> rows) {
        this.rows = rows;
    }
}
