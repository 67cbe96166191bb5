package com.evnevo.teacher.adapter;

/**
 * Declares no fields or methods and extends no adapter class.
 */
public class CommuRecentContactAdapter {
}
