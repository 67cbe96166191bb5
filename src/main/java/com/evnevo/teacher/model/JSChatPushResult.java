/*
 * Wraps a single rows list of ChatPushList items, stored and returned by reference and null until
 * set.
 */
package com.evnevo.teacher.model;

import java.util.List;

/**
 * 聊天推送列表
 */
public class JSChatPushResult {

    private List<ChatPushList> rows;

    public List<ChatPushList> getRows() {
        return rows;
    }

    public void setRows(List<ChatPushList> rows) {
        this.rows = rows;
    }

}
