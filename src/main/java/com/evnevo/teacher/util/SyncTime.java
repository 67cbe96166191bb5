/*
 * Only a callback type: UserLogin.syncTime calls exactly one of its two methods for each request.
 */
package com.evnevo.teacher.util;

import java.util.Date;

/**
 * Holds the callback of the server-time sync (the getSvrTime request made by InitActivity,
 * JumpToActivity and SyncUserLogin).
 */
public class SyncTime {

	public interface OnSyncTime {
		/** currentDate: the server's time. */
		void onSyncSuccess(Date currentDate);

		/** -998: the time text is no date, -999: the reply cannot be read, else the HTTP code. */
		void onSyncError(int code, Exception e);
	}
}
