/*
 * Keeps static handles to the running application: onCreate stores it as applicationContext and as
 * the instance returned by getInstance, so both are null before onCreate runs.
 */
package com.evnevo.teacher;

import android.app.Application;
import android.content.Context;

public class TeacherApplication extends Application {

	public static Context applicationContext;
	private static TeacherApplication instance;
	// login user name
	public final String PREF_USERNAME = "username";

	/**
	 * 当前用户昵称
	 */
	public static String currentUserNick = "";

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
 
	}

	public static TeacherApplication getInstance() {
		return instance;
	}
}
