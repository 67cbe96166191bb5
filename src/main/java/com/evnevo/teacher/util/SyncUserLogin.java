/*
 * Passes true to UserLogin's protected constructor, so login starts only after the clock sync
 * succeeds.
 */
package com.evnevo.teacher.util;

import android.content.Context;

/**
 * The silent re-login of UserLogin, after first syncing the clock with the server (getSvrTime),
 * for a session that may have failed because the request times drifted.
 */
public class SyncUserLogin extends UserLogin {

	public SyncUserLogin(Context context) {
		super(context, true);
	}
}
