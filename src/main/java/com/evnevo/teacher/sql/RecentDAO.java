/*
 * Keeps a per-user list of recent contacts in the contacts table. recentRecord updates or inserts
 * the row for a contact and the logged-in user, stamping it with the current time in milliseconds.
 * getRecentContact reads that user's rows newest first. Both methods take the user id from
 * Global.userLoginInfo, and both open and close the database through Global.myDBHelper.
 */
package com.evnevo.teacher.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.model.JSRecentContacts;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentDAO {
	
	/**
	 * If conid or the user id is null, no lookup runs and the cursor stays null, so a new row is
	 * inserted on every call.
	 */
	public static void recentRecord(String conid,String concontent,String name,String photo){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = Global.myDBHelper.getWritableDatabase();
			String userId = Global.userLoginInfo.getUserId();
			// a null id can never match an existing row
			if(conid!=null && userId!=null){
				cursor = db.rawQuery("select id, contactsid from contacts where contactsid=? and userid=?", new String[]{conid,userId});
			}
			if(cursor!=null && cursor.getCount()>0){
				// Only this user's row for the contact is changed, and its time is refreshed. The name
				// column is left as first inserted.
				db.execSQL("update contacts set content = ?,photo=?,time=? where contactsid=? and userid=?",new Object[]{concontent,photo,new Date().getTime(),conid,userId});
			}else{
				db.execSQL("insert into contacts(contactsid, name,photo, content,time,userid) values(?, ?, ?, ?, ?,?)", new Object[]{conid,name,photo,concontent,new Date().getTime(),userId});
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null && db.isOpen()){
				db.close();
			}
		}
	}
	
	/**
	 * Returns an empty list, not null, when there is no user id or no rows. Times are stored as
	 * numbers, so a row stamped 2000 sorts before one stamped 1000.
	 */
	public static List<JSRecentContacts> getRecentContact(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<JSRecentContacts> list;
		try{
			list = new ArrayList<JSRecentContacts>();
			db = Global.myDBHelper.getWritableDatabase();
			//最近联系人列表
			String userId = Global.userLoginInfo.getUserId();
			// a null id can never match an existing row
			if(userId!=null){
				cursor = db.rawQuery("select contactsid, name, photo, content from contacts where userid=? order by time desc", new String[]{userId});
				while(cursor.moveToNext()){
					JSRecentContacts temp = new JSRecentContacts();
					temp.setConID(cursor.getString(0));
					temp.setConName(cursor.getString(1));
					temp.setConPhoto(cursor.getString(2));
					temp.setConContent(cursor.getString(3));
					list.add(temp);
				}
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null && db.isOpen()){
				db.close();
			}
		}
		return list;
	}
}
