/*
 * Saves and restores a single remembered login in the user table. bindingUser writes the device id
 * and the fields of Global.userLoginInfo as the only row. hasBinding, autoLogin and isExist each
 * look for a row under a different filter; on a match they copy it back into Global.userLoginInfo
 * and return true. userLogout empties the table, and each method opens a writable database from
 * Global.myDBHelper and closes it in finally.
 */
package com.evnevo.teacher.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnevo.teacher.Global;

public class SystemDAO {
	/**
	 * Matches only a row saved with this device's Android id and auto=1. With no match it returns
	 * false and leaves Global.userLoginInfo as it was.
	 */
	public static boolean hasBinding(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"select did, userid, username, kindname, classname ,password,auto,userloginname from user where did=? and auto=1",
							new String[] { String.valueOf(Global.getAndroid_Id(context)) });
			if (cursor.getCount() > 0) {
				// moveToNext moves the cursor to the first row before any read. Column indexes
				// follow the select list, from 1 for userid to 7 for userloginname, and did at
				// index 0 is never read.
				cursor.moveToNext();
				Global.userLoginInfo.setUserId(cursor.getString(1));
				Global.userLoginInfo.setUserName(cursor.getString(2));
				Global.userLoginInfo.setKindName(cursor.getString(3));
				Global.userLoginInfo.setClassName(cursor.getString(4));
				Global.userLoginInfo.setPassword(cursor.getString(5));
				Global.userLoginInfo.setAuto(cursor.getInt(6));
				Global.userLoginInfo.setUserLoginName(cursor.getString(7));
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	// 自动登录
	public static boolean autoLogin(Context context) {
		// Works like hasBinding but without the device check, so any row with auto=1 is loaded.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"select did, userid, username, kindname, classname,password,auto,userloginname from user where auto=1",
							null);
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				Global.userLoginInfo.setUserId(cursor.getString(1));
				Global.userLoginInfo.setUserName(cursor.getString(2));
				Global.userLoginInfo.setKindName(cursor.getString(3));
				Global.userLoginInfo.setClassName(cursor.getString(4));
				Global.userLoginInfo.setPassword(cursor.getString(5));
				Global.userLoginInfo.setAuto(cursor.getInt(6));
				Global.userLoginInfo.setUserLoginName(cursor.getString(7));
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	
	//判断是否有绑定
	public static boolean isExist(Context context) {
		// Loads the row whatever its device or auto flag, but sets an empty password instead of
		// the stored one.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select did, userid, username, kindname, classname,password,auto,userloginname from user", null);
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				Global.userLoginInfo.setUserId(cursor.getString(1));
				Global.userLoginInfo.setUserName(cursor.getString(2));
				Global.userLoginInfo.setKindName(cursor.getString(3));
				Global.userLoginInfo.setClassName(cursor.getString(4));
				Global.userLoginInfo.setPassword("");
				Global.userLoginInfo.setAuto(cursor.getInt(6));
				Global.userLoginInfo.setUserLoginName(cursor.getString(7));
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * After this call all three lookups return false. Global.userLoginInfo itself is not cleared.
	 */
	public static void userLogout(Context context) {
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			db.execSQL("delete from user");
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Global.userLoginInfo must be filled before the call. With auto=0 the row holds an empty
	 * password and auto 0, so hasBinding and autoLogin will not find it and only isExist will.
	 */
	public static void bindingUser(Context context) {
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// Deleting first keeps at most one row in user, which is why the lookups above read
			// only the first row. If the insert then throws, the delete still stands and the table
			// stays empty. Only auto-login reads the password back, so it is kept only then.
			db.execSQL("delete from user");
			db.execSQL(
					"insert into user(did, userid, username, kindname, classname,password,auto,userloginname) values(?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { Global.getAndroid_Id(context),
							Global.userLoginInfo.getUserId(),
							Global.userLoginInfo.getUserName(),
							Global.userLoginInfo.getKindName(),
							Global.userLoginInfo.getClassName(),
							Global.userLoginInfo.getAuto() == 1 ? Global.userLoginInfo.getPassword() : "",
							Global.userLoginInfo.getAuto(),
							Global.userLoginInfo.getUserLoginName()
					});
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
