package com.evnevo.teacher.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.model.MenuInfo;

/**
 * The unread counters and last-message summaries behind the message menu's badges, per logged-in
 * user, in the table userdata: params = the key ("gonggaoinfo", "infoApproval", "shareApproval",
 * "leaveApproval", "leaveApproval_child"), value = the unread count, content = the summary,
 * time = the second value of the last push (issuer, teacher name or leave date). One row per key
 * and user. Also the notice tips (infotips) and pickup-record tips (recordtips) of the user.
 * Each method opens the helper's database and closes it in finally.
 */
public class MsgServiceDAO {

	/**
	 * A push arrived: keep its summary and second value, and count one more unread.
	 */
	public static void setParams(String key, String content, String time) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			String userId = Global.userLoginInfo.getUserId();
			cursor = db.rawQuery("select value from userdata where params=? and userid=?",
					new String[] { key, userId });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0) + 1;
				db.execSQL("update userdata set value=?, content=?, time=? where params=? and userid=?",
						new Object[] { String.valueOf(count), content, time, key, userId });
			} else {
				db.execSQL("insert into userdata(params, value, userid, content, time) values(?, ?, ?, ?, ?)",
						new Object[] { key, "1", userId, content, time });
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
	 * Replaces the summary only; the count and the second value stay.
	 */
	public static void setParams(String key, String content) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			String userId = Global.userLoginInfo.getUserId();
			cursor = db.rawQuery("select value from userdata where params=? and userid=?",
					new String[] { key, userId });
			if (cursor.moveToNext()) {
				db.execSQL("update userdata set content=? where params=? and userid=?",
						new Object[] { content, key, userId });
			} else {
				db.execSQL("insert into userdata(params, value, userid, content, time) values(?, ?, ?, ?, ?)",
						new Object[] { key, "0", userId, content, "" });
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
	 * The unread count of the key, 0 when nothing arrived yet.
	 */
	public static int getParamsCount(String key) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select value from userdata where params=? and userid=?",
					new String[] { key, Global.userLoginInfo.getUserId() });
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
			return 0;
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
	 * Everything was read: the count goes back to 0 (the summary stays for the menu row).
	 */
	public static void resetParams(String key) {
		exec("update userdata set value=? where params=? and userid=?", "0", key, Global.userLoginInfo.getUserId());
	}

	/**
	 * The menu row data of the key: summary, second value and count. Never null; "", "" and 0 when
	 * nothing arrived yet.
	 */
	public static MenuInfo getParams(String key) {
		MenuInfo info = new MenuInfo(0, "", "", "", 0);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select content, time, value from userdata where params=? and userid=?",
					new String[] { key, Global.userLoginInfo.getUserId() });
			if (cursor.moveToNext()) {
				info.setContent(cursor.isNull(0) ? "" : cursor.getString(0));
				info.setTime(cursor.isNull(1) ? "" : cursor.getString(1));
				info.setCount_msg(cursor.getInt(2));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return info;
	}

	/**
	 * Adds n new notices to the user's notice tips.
	 */
	public static void saveInfoUnread(int n) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			String userId = Global.userLoginInfo.getUserId();
			cursor = db.rawQuery("select iCount from infotips where userid=?", new String[] { userId });
			if (cursor.moveToNext()) {
				db.execSQL("update infotips set iCount=? where userid=?",
						new Object[] { cursor.getInt(0) + n, userId });
			} else {
				db.execSQL("insert into infotips(iCount, userid) values(?, ?)", new Object[] { n, userId });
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
	 * The notices were listed: the user's notice tips are cleared.
	 */
	public static void delInfoTips() {
		exec("delete from infotips where userid=?", Global.userLoginInfo.getUserId());
	}

	/**
	 * The pickup records were listed: the user's record tips are cleared.
	 */
	public static void delRecordTips() {
		exec("delete from recordtips where userid=?", Global.userLoginInfo.getUserId());
	}

	/** One statement with its values as parameters, on the helper's database, closed afterwards. */
	private static void exec(String sql, Object... args) {
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			db.execSQL(sql, args);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
