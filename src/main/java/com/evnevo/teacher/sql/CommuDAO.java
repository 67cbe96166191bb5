package com.evnevo.teacher.sql;

import android.database.sqlite.SQLiteDatabase;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.model.ChatPushList;

import java.util.List;

/**
 * Unread chat messages that arrived by push, in the table unread (one row per message, with its
 * unread count iTipCount; iReceiverID is the user it was sent to).
 */
public class CommuDAO {

	public static void saveUnread(List<ChatPushList> list) {
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (ChatPushList chat : list) {
					db.execSQL("insert into unread(iTipID, iSenderID, iReceiverID, iTipCount, iMessageID, iType, dCreationDt, cMessage, cUserChiName) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { chat.getiTipID(), chat.getiSenderID(), chat.getiReceiverID(),
									chat.getiTipCount(), chat.getiMessageID(), chat.getiType(),
									chat.getdCreationDt(), chat.getcMessage(), chat.getcUserChiName() });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
