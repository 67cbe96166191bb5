// Part of the stand-in for the Tencent IM demo layer's presenters (not served by any registry): runs view calls on the main thread.
package com.tencent.qcloud.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

class MainThread {
	/** Runs r at once when called on the main thread, else posts it to the main looper. */
	static void run(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
