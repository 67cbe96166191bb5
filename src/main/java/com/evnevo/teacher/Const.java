/*
 * Holds one shared integer constant, CMD_USER_SELECT, set to 1001.
 */
package com.evnevo.teacher;

public class Const {
    public static final int CMD_USER_SELECT = 1001;
}
