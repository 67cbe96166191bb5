/*
 * Defines and migrates the schema of the app's local SQLite database through Android's
 * SQLiteOpenHelper. onCreate creates every table, plus indexes on ebook.id and
 * growingmedia.growthid, and each statement uses "if not exists". onUpgrade drops selected tables
 * depending on the stored version and then calls onCreate. As a result only the dropped tables
 * come back, empty and with the current columns, while all other tables keep their rows.
 */
package com.evnevo.teacher.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this version with the one stored in the database file when the
	 * database is first opened. It calls onCreate for a new file, or onUpgrade when the stored
	 * version is lower.
	 */
	public MySqliteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Because every statement uses "if not exists", running this again from onUpgrade creates only
	 * the tables and indexes that are missing. A table that already exists keeps its old columns,
	 * so a column added here reaches old installs only if onUpgrade drops that table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//电子书表：id电子书id，name书名，type类型，downtime下载时间，mark是否下载完成，lastlook最后查阅页，ver标识版本
		db.execSQL("create table if not exists ebook(id INTEGER PRIMARY KEY, name TEXT, type INTEGER, downtime DATETIME, mark INTEGER, lastlook INTEGER, ver INTEGER)");
		db.execSQL("create index if not exists idIndex on ebook(id)");
		//电子书页表：id自增，no页序号，ebookid电子书id，urlmd5下载文件名的md5,mark是否下载
		db.execSQL("create table if not exists page(id INTEGER PRIMARY KEY AUTOINCREMENT, no INTEGER, ebookid INTEGER, urlmd5 TEXT, mark INTEGER)");
		//电子书媒体表：urlmd5下载文件名的md5，type下载类型，pageid属于哪一页，ebookid属于哪本书
		db.execSQL("create table if not exists media(urlmd5 TEXT PRIMARY KEY, type INTEGER, pageid INTEGER, ebookid INTEGER)");
		//消息表：id消息id，msgtime消息时间
		db.execSQL("create table if not exists message(id INTEGER PRIMARY KEY,msgtime DATETIME)");
		//用户表
		db.execSQL("create table if not exists user(did TEXT, userid TEXT, username TEXT, kindname TEXT, classname TEXT,password TEXT,auto INTEGER,userloginname TEXT)");
		//最近联系表
		db.execSQL("create table if not exists contacts(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
															"contactsid TEXT, " +
															"name TEXT, " +
															"photo TEXT, " +
															"content TEXT," +
															"time DATETIME," +
															"userid TEXT" +
			")");
		//未发送多媒体
		db.execSQL("create table if not exists unloadmedia(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"type INTEGER, " +
				"content TEXT, " +
				"longitude INTEGER, " +
				"latitude INTEGER," +
				"address TEXT," +
				"filename TEXT," +
				"filepath TEXT," +
				"time DATETIME," +
				"collection TEXT," +
				"userid TEXT" +
				")");
		// onUpgrade drops growingmedia for stored versions up to 6, so installs upgrading from
		// those versions get the columns listed here.
		db.execSQL("create table if not exists growingmedia(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"growthid INTEGER," +
				"type INTEGER, " +
				"content TEXT," +
				"fileurl TEXT," +
				"filename TEXT, " +
				"longitude INTEGER, " +
				"latitude INTEGER," +
				"address TEXT," +
				"filepath TEXT," +
				"creattime DATETIME," +
				"creationdt TEXT," +
				"collection TEXT," +
				"userid TEXT," +
				"bIsShare TEXT," +
				"receiver TEXT," +
				"cStatusDesc TEXT," +
				"cReason TEXT," +
				"iStatus INTEGER," +
				"photoList TEXT," +
				"cTeacherChiName TEXT," +
				"cPhotoUrl TEXT," +
				"cPhotoFileName TEXT," +
				"cNickname TEXT" +
		")");
		// Index for queries that filter or join growingmedia on growthid.
		db.execSQL("create index if not exists growthidIndex on growingmedia(growthid)");
		//创建未读数据表
		db.execSQL("create table if not exists unread(id INTEGER PRIMARY KEY AUTOINCREMENT," +
													 "iTipID INTEGER," +
													 "iSenderID INTEGER," +
													 "iReceiverID INTEGER," +
													 "iTipCount INTEGER," +
													 "iMessageID INTEGER," +
													 "iType INTEGER," +
													 "dCreationDt TEXT," +
													 "cMessage TEXT," +
													 "cUserChiName TEXT" +
		")");
		db.execSQL("create table if not exists tempunread(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"iTipID INTEGER," +
				"iSenderID INTEGER," +
				"iReceiverID INTEGER," +
				"iTipCount INTEGER," +
				"iMessageID INTEGER," +
				"iType INTEGER," +
				"dCreationDt TEXT," +
				"cMessage TEXT," +
				"cUserChiName TEXT" +
		")");
		//创建信息提示数量
		db.execSQL("create table if not exists infotips(id INTEGER PRIMARY KEY AUTOINCREMENT," +
														 "iCount INTEGER," +
														 "userid TEXT" +
		")");
		// As with infotips, nothing makes userid unique here, so several rows per user can exist
		// unless callers avoid it.
		db.execSQL("create table if not exists recordtips(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"iCount INTEGER," +
				"userid TEXT" +
		")");
		db.execSQL("create table if not exists userdata(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"params TEXT," +
				"value TEXT," +
				"userid TEXT," +
				"content TEXT," +
				"time TEXT" +
		")");
		//收藏成长档案
				db.execSQL("create table if not exists growcolmedia(id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"growthid INTEGER," +
						"type INTEGER, " +
						"content TEXT," +
						"fileurl TEXT," +
						"filename TEXT, " +
						"longitude INTEGER, " +
						"latitude INTEGER," +
						"address TEXT," +
						"filepath TEXT," +
						"creattime DATETIME," +
						"creationdt TEXT," +
						"collection TEXT," +
						"userid TEXT" +
				")");
	}

	/**
	 * The version checks add up rather than exclude each other. From stored version 5 it drops
	 * contacts, growingmedia and userdata; from 6, only growingmedia and userdata; from 7 or
	 * later, nothing. Rows in the dropped tables are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("Mysqlite onUpgrade:"+newVersion);
		if(oldVersion<=2){
			db.execSQL("DROP TABLE IF EXISTS growingmedia");
		}
		if(oldVersion<=5){
			db.execSQL("DROP TABLE IF EXISTS contacts");
		}
		if(oldVersion<=5){
			db.execSQL("DROP TABLE IF EXISTS growingmedia");
		}
		if(oldVersion<=6){
			db.execSQL("DROP TABLE IF EXISTS growingmedia");
		}
		if(oldVersion<=6){
			db.execSQL("DROP TABLE IF EXISTS userdata");
		}
		// Recreates the dropped tables with the current layout. Any other table changed in
		// onCreate needs its own drop above to pick up the change.
		onCreate(db);
	}

}
