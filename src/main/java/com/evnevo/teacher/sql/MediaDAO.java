/*
 * Stores and reads the signed-in user's media records in a local SQLite database, across three
 * tables: unloadmedia, growingmedia and growcolmedia. Every method is static and fetches a
 * writable database from Global.myDBHelper. Each one scopes its SQL to
 * Global.userLoginInfo.getUserId() and releases its cursor and database in a finally block, so
 * Global must be set up and a user logged in before any call. Readers map rows column by column,
 * in SELECT order, into ShareMediaList or JSMediaDownloaded, carrying growthid as iSharedID and
 * the local id column as iID. Collection flags are kept as the text 'true' or 'false', and photo
 * lists are kept as Gson JSON text.
 */
package com.evnevo.teacher.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.model.GrowingAll;
import com.evnevo.teacher.model.JSMediaDownloaded;
import com.evnevo.teacher.model.JSShareMediaResult;
import com.evnevo.teacher.model.ShareMediaList;
import com.evnevo.teacher.model.SharePhotoList;
import com.evnevo.teacher.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own; the helper and the user id are read from Global on every call, so
 * results follow whichever user is logged in at that moment.
 */
public class MediaDAO {

	/**
	 * 
	 * 描述 插入要上传的媒体
	 */
	public static void mediaUnload(int iType, String cContent, int fLongitude,
			int fLatitude, String cAddress, String cFileUrl, String cFileName) {
		// Binds every value as an argument, so quotes in content or address need no escaping. The
		// time column gets the current Date, and collection starts as the text 'false', the same
		// form getColMediaData filters on and Boolean.valueOf reads back.
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			db.execSQL(
					"insert into unloadmedia(type,content,longitude, latitude,address,filepath,time,collection,filename,userid) values(?, ?, ?, ?, ?,?,?,?,?,?)",
					new Object[] { iType, cContent, fLongitude, fLatitude,
							cAddress, cFileUrl, new Date(), "false", cFileName,
							Global.userLoginInfo.getUserId() });
		} finally {
			// Closing here means the next call in this class fetches the database from the helper
			// again; most methods here follow this open, use, close pattern.
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 
	 * 描述 查询要上传的媒体
	 * 
	 * @return
	 */
	public static List<ShareMediaList> getUnloadMedia() {
		Cursor cursor = null;
		List<ShareMediaList> mediaList = new ArrayList<ShareMediaList>();
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// Matches only growingmedia rows with growthid -2 and a receiver equal to the empty
			// string, newest local id first; a row whose receiver is NULL fails receiver='' and is
			// left out.
			cursor = db
					.rawQuery(
							"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection,id,cStatusDesc,cReason,iStatus from growingmedia"
									+ " where growthid=-2 and receiver='' and userid= "
									+ Global.userLoginInfo.getUserId()
									+ " order by id desc", null);
			while (cursor.moveToNext()) {
				ShareMediaList mediaListT = new ShareMediaList();
				// Indices follow the SELECT list: 0 is growthid into iSharedID, 10 is the local id
				// into iID, 13 is iStatus. Reordering the SELECT means renumbering every getter
				// below.
				mediaListT.setiSharedID(cursor.getInt(0));
				mediaListT.setiType(cursor.getInt(1));
				mediaListT.setcContent(cursor.getString(2));
				mediaListT.setcFileUrl(cursor.getString(3));
				mediaListT.setcFileName(cursor.getString(4));
				mediaListT.setfLongitude(cursor.getInt(5));
				mediaListT.setfLatitude(cursor.getInt(6));
				mediaListT.setcAddress(cursor.getString(7));
				mediaListT.setdCreationDt(cursor.getString(8));
				// Boolean.valueOf gives true only for the text 'true' in any letter case, so a
				// NULL or 'false' column both read as false.
				mediaListT.setbCollection(Boolean.valueOf(cursor.getString(9)));
				mediaListT.setiID(cursor.getInt(10));
				mediaListT.setcStatusDesc(cursor.getString(11));
				mediaListT.setcReason(cursor.getString(12));
				mediaListT.setiStatus(cursor.getInt(13));
				mediaList.add(mediaListT);
			}
			// The list is empty, never null, when nothing matches; the finally block still closes
			// the cursor and database after this value is computed.
			return mediaList;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 
	 * 描述 删除上传的媒体
	 */
	public static void removeUnloadMedia(int id) {
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// Matches on the local id within the user's unloadmedia rows; an id that does not
			// exist removes nothing and raises no error.
			db.execSQL("delete from unloadmedia where id=" + String.valueOf(id)
					+ " and userid=" + Global.userLoginInfo.getUserId());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 
	 * 描述 查询下载的媒体
	 * 
	 * @return
	 */
	public static JSShareMediaResult getMediaData() {
		Cursor cursor = null;
		JSShareMediaResult result = new JSShareMediaResult();
		List<ShareMediaList> mediaList = new ArrayList<ShareMediaList>();
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// Takes every growingmedia row of the user with no growthid filter, so it also
			// includes the growthid -2 rows that getUnloadMedia returns. Only the first ten
			// columns are mapped, leaving id, status and receiver fields unset.
			cursor = db
					.rawQuery(
							"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection from growingmedia "
									+ " where userid="
									+ Global.userLoginInfo.getUserId()
									+ " order by id desc", null);

			while (cursor.moveToNext()) {
				ShareMediaList mediaListT = new ShareMediaList();
				mediaListT.setiSharedID(cursor.getInt(0));
				mediaListT.setiType(cursor.getInt(1));
				mediaListT.setcContent(cursor.getString(2));
				mediaListT.setcFileUrl(cursor.getString(3));
				mediaListT.setcFileName(cursor.getString(4));
				mediaListT.setfLongitude(cursor.getInt(5));
				mediaListT.setfLatitude(cursor.getInt(6));
				mediaListT.setcAddress(cursor.getString(7));
				mediaListT.setdCreationDt(cursor.getString(8));
				mediaListT.setbCollection(Boolean.valueOf(cursor.getString(9)));
				mediaList.add(mediaListT);
			}
			// The result always carries a list through setRows, empty rather than null when the
			// user has no rows.
			result.setRows(mediaList);
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 
	 * 描述删除下载的媒体
	 * 
	 */
	public static void removeMedia(int id) {
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// Targets growingmedia by its local id column, not by growthid, and only within the
			// current user's rows.
			db.execSQL("delete from growingmedia where id="
					+ String.valueOf(id) + " and userid="
					+ Global.userLoginInfo.getUserId());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 保存下载
	 */
	public static void saveDownLoadMedia(List<ShareMediaList> data) {
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// All inserts share one transaction and become visible together at endTransaction. If
			// an exception escapes the loop, for instance a null list, setTransactionSuccessful is
			// skipped and endTransaction rolls every insert back.
			db.beginTransaction();
			Gson gson = new Gson();
			for (int i = 0; i < data.size(); i++) {
				ShareMediaList mediaListT = data.get(i);
				// Per-row guard: any exception from the date check or the insert is swallowed and
				// the loop goes on to the next record, so one bad record never aborts the batch.
				try {
					// 日期格式不对的记录会抛异常而被跳过
					DateUtils.parse(mediaListT.getdCreationDt(),
							"yyyy-MM-dd HH:mm:ss");
					// filepath is stored empty, and the creation time fills both creattime and
					// creationdt. That pairing lets getAllMediaData group on date(creattime) yet
					// filter on date(creationdt) for rows saved here. The photo list goes in as
					// Gson JSON, where a null list becomes the text null.
					db.execSQL(
							"insert into growingmedia(growthid,type,content,fileurl,filename, longitude,latitude ,address ,filepath,creattime,creationdt,collection,userid,receiver,cStatusDesc,cReason,iStatus,photoList,cTeacherChiName,cPhotoUrl,cPhotoFileName,cNickname) "
									+ "values(?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { mediaListT.getiSharedID(),
									mediaListT.getiType(),
									mediaListT.getcContent(),
									mediaListT.getcFileUrl(),
									mediaListT.getcFileName(),
									mediaListT.getfLongitude(),
									mediaListT.getfLatitude(),
									mediaListT.getcAddress(), "",
									mediaListT.getdCreationDt(),
									mediaListT.getdCreationDt(),
									String.valueOf(mediaListT.getbCollection()),
									Global.userLoginInfo.getUserId(),
									mediaListT.getReceiver(),
									mediaListT.getcStatusDesc(),
									mediaListT.getcReason(),
									mediaListT.getiStatus(),
									gson.toJson(mediaListT.getPhotoList())
											.toString(),
									mediaListT.getcTeacherChiName(),
									mediaListT.getcPhotoUrl(),
									mediaListT.getcPhotoFileName(),
									mediaListT.getcNickname() });
				} catch (Exception e) {

				}
			}
			// Reached even when some records were skipped above, so those records are simply
			// absent while all the others commit.
			db.setTransactionSuccessful();
		} finally {
			if (db != null) {
				// endTransaction has to run before close: it commits when setTransactionSuccessful
				// was called and rolls back otherwise.
				db.endTransaction();
				if (db != null && db.isOpen()) {
					db.close();
					db = null;
				}
			}
		}
	}

	/**
	 * 获取下载的所有收藏媒体
	 * 
	 * @return
	 */
	public static List<JSMediaDownloaded> getColMediaData() {
		Cursor cursor = null;
		List<JSMediaDownloaded> mediaList = new ArrayList<JSMediaDownloaded>();
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// Returns rows whose collection text is exactly 'true', highest growthid first. This
			// SQL comparison is case-sensitive, unlike Boolean.valueOf; String.valueOf of a true
			// flag, as written by saveDownLoadMedia, produces that exact text.
			cursor = db
					.rawQuery(
							"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection from growingmedia"
									+ " where userid="
									+ Global.userLoginInfo.getUserId()
									+ " and collection='true' order by growthid desc",
							null);
			while (cursor.moveToNext()) {
				JSMediaDownloaded mediaListT = new JSMediaDownloaded();
				mediaListT.setiSharedID(cursor.getInt(0));
				mediaListT.setiType(cursor.getInt(1));
				mediaListT.setcContent(cursor.getString(2));
				mediaListT.setcFileUrl(cursor.getString(3));
				mediaListT.setcFileName(cursor.getString(4));
				mediaListT.setfLongitude(cursor.getInt(5));
				mediaListT.setfLatitude(cursor.getInt(6));
				mediaListT.setcAddress(cursor.getString(7));
				mediaListT.setdCreationDt(cursor.getString(8));
				mediaListT.setbCollection(Boolean.valueOf(cursor.getString(9)));
				mediaList.add(mediaListT);
			}
			return mediaList;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 获取规定GrowId范围内的所有媒体资源
	 * 
	 * @param minGrowthId
	 * @param maxGrowthId
	 * @return
	 */
	public static List<GrowingAll> getAllMediaData(int minGrowthId,
			int maxGrowthId) {
		Cursor cursor = null;
		List<GrowingAll> mediaAlls = new ArrayList<GrowingAll>();
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// The outer query yields distinct combinations of day and location, with date()
			// cutting the stored timestamp to its yyyy-MM-dd part. BETWEEN is inclusive on both
			// ends, so for bounds 100 and 120 growthids 100 and 120 both count; a minimum above
			// the maximum matches nothing.
			cursor = db
					.rawQuery(
							"select distinct date(creattime),longitude,latitude ,address from growingmedia"
									+ " where userid="
									+ Global.userLoginInfo.getUserId()
									+ " and growthid between " + minGrowthId
									+ " and " + maxGrowthId
									+ " order by growthid desc", null);
			while (cursor.moveToNext()) {
				GrowingAll mediaAll = new GrowingAll();
				// The day string from column 0 becomes both the group's date and the quoted
				// literal in the inner query's date(creationdt) filter.
				mediaAll.setdDate(cursor.getString(0));
				List<JSMediaDownloaded> mediaList = new ArrayList<JSMediaDownloaded>();
				// The inner query runs on the same database while the outer cursor is still open.
				// It collects that day's rows with type above 1 inside the same growthid range,
				// newest local id first.
				Cursor cursorT = db
						.rawQuery(
								"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection from growingmedia "
										+ "where userid="
										+ Global.userLoginInfo.getUserId()
										+ " and date(creationdt)='"
										+ cursor.getString(0)
										+ "' and type>1 "
										+ " and growthid between "
										+ minGrowthId
										+ " and "
										+ maxGrowthId
										+ " order by id desc", null);
				while (cursorT.moveToNext()) {
					JSMediaDownloaded mediaListT = new JSMediaDownloaded();
					mediaListT.setiSharedID(cursorT.getInt(0));
					mediaListT.setiType(cursorT.getInt(1));
					mediaListT.setcContent(cursorT.getString(2));
					mediaListT.setcFileUrl(cursorT.getString(3));
					mediaListT.setcFileName(cursorT.getString(4));
					mediaListT.setfLongitude(cursorT.getInt(5));
					mediaListT.setfLatitude(cursorT.getInt(6));
					mediaListT.setcAddress(cursorT.getString(7));
					mediaListT.setdCreationDt(cursorT.getString(8));
					mediaListT.setbCollection(Boolean.valueOf(cursorT
							.getString(9)));
					mediaList.add(mediaListT);
				}
				// Closed on each pass so inner cursors do not pile up; if the inner loop throws,
				// this step is skipped and only the outer cursor is closed in finally.
				if (cursorT != null) {
					cursorT.close();
					cursorT = null;
				}
				// A day whose rows all have type 1 or lower gives an empty inner list and is
				// dropped, so each returned group holds at least one media item.
				if (mediaList.size() > 0) {
					mediaAll.setGrowingAllMedia(mediaList);
					mediaAlls.add(mediaAll);
				}
			}
			return mediaAlls;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 获取所有下载的媒体
	 * 
	 * @return
	 */
	public static List<GrowingAll> getAllMediaData() {
		Cursor cursor = null;
		List<GrowingAll> mediaAlls = new ArrayList<GrowingAll>();
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// Uses the same day-and-location grouping as the ranged overload, but covers all of
			// the user's growingmedia rows, with no growthid bounds in either query.
			cursor = db
					.rawQuery(
							"select distinct date(creattime),longitude,latitude ,address from growingmedia"
									+ " where userid="
									+ Global.userLoginInfo.getUserId()
									+ " order by growthid desc", null);
			while (cursor.moveToNext()) {
				GrowingAll mediaAll = new GrowingAll();
				mediaAll.setdDate(cursor.getString(0));
				List<JSMediaDownloaded> mediaList = new ArrayList<JSMediaDownloaded>();
				Cursor cursorT = db
						.rawQuery(
								"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection from growingmedia "
										+ "where userid="
										+ Global.userLoginInfo.getUserId()
										+ " and date(creationdt)='"
										+ cursor.getString(0)
										+ "' and type>1 order by id desc", null);
				while (cursorT.moveToNext()) {
					JSMediaDownloaded mediaListT = new JSMediaDownloaded();
					mediaListT.setiSharedID(cursorT.getInt(0));
					mediaListT.setiType(cursorT.getInt(1));
					mediaListT.setcContent(cursorT.getString(2));
					mediaListT.setcFileUrl(cursorT.getString(3));
					mediaListT.setcFileName(cursorT.getString(4));
					mediaListT.setfLongitude(cursorT.getInt(5));
					mediaListT.setfLatitude(cursorT.getInt(6));
					mediaListT.setcAddress(cursorT.getString(7));
					mediaListT.setdCreationDt(cursorT.getString(8));
					mediaListT.setbCollection(Boolean.valueOf(cursorT
							.getString(9)));
					mediaList.add(mediaListT);
				}
				if (cursorT != null) {
					cursorT.close();
					cursorT = null;
				}
				if (mediaList.size() > 0) {
					mediaAll.setGrowingAllMedia(mediaList);
					mediaAlls.add(mediaAll);
				}
			}
			return mediaAlls;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 收藏或者取消收藏下载的媒体
	 */
	public static void colDownloadedMedia(int iGrowthId, String bCollection) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// Counts matches first and updates only when at least one row with this growthid
			// exists; the update then changes every such row of the user, not only one.
			cursor = db.rawQuery("select id, growthid from growingmedia"
					+ " where growthid=" + iGrowthId + " and userid="
					+ Global.userLoginInfo.getUserId(), null);
			if (cursor.getCount() > 0) {
				// bCollection is bound as text, and String.valueOf turns a null argument into the
				// text null, which Boolean.valueOf reads as false. Only the exact text 'true'
				// makes the row show up in getColMediaData.
				db.execSQL("update growingmedia set collection = ? where growthid=" + iGrowthId
						+ " and userid=" + Global.userLoginInfo.getUserId(),
						new Object[] { String.valueOf(bCollection) });
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 更新GrowId
	 */
	public static void updateGrow(ShareMediaList shareMedia) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			Gson gson = new Gson();
			// Finds the row by its local id rather than growthid, so the update can replace the
			// growthid the row was saved with by shareMedia's iSharedID.
			cursor = db.rawQuery("select id, growthid from growingmedia"
					+ " where id=" + shareMedia.getiID() + " and userid="
					+ Global.userLoginInfo.getUserId(), null);
			if (cursor.getCount() > 0) {
				// growthid is spliced in as a number while the other values are bound. Both
				// filepath and fileurl receive the file URL, and String.valueOf stores a null URL,
				// name or date as the text null.
				db.execSQL("update growingmedia set growthid ="
						+ shareMedia.getiSharedID()
						+ ",filepath=?,fileurl=?,filename=?,creationdt=?,photoList=?"
						+ " where id=" + shareMedia.getiID() + " and userid="
						+ Global.userLoginInfo.getUserId(),
						new Object[] {
								String.valueOf(shareMedia.getcFileUrl()),
								String.valueOf(shareMedia.getcFileUrl()),
								String.valueOf(shareMedia.getcFileName()),
								String.valueOf(shareMedia.getdCreationDt()),
								gson.toJson(shareMedia.getPhotoList()).toString() });
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.isOpen();
				db = null;
			}
		}
	}

	/**
	 * 获取上传失败的资源
	 * 
	 * @return
	 */
	public static List<ShareMediaList> getUnloadGrow() {
		Cursor cursor = null;
		List<ShareMediaList> mediaList = new ArrayList<ShareMediaList>();
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();
			// Selects rows with growthid 0 and a non-empty receiver, oldest creationdt first.
			// LIMIT 0,29 means offset 0 and at most 29 rows, so later rows appear only once
			// earlier ones stop matching, for example after their growthid changes.
			cursor = db
					.rawQuery(
							"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection,id,receiver,cTeacherChiName,cPhotoUrl,cPhotoFileName,cNickname from growingmedia"
									+ " where growthid=0 and receiver!='' and userid= "
									+ Global.userLoginInfo.getUserId()
									+ " order by creationdt asc limit 0,29",
							null);
			while (cursor.moveToNext()) {
				ShareMediaList mediaListT = new ShareMediaList();
				mediaListT.setiSharedID(cursor.getInt(0));
				mediaListT.setiType(cursor.getInt(1));
				mediaListT.setcContent(cursor.getString(2));
				mediaListT.setcFileUrl(cursor.getString(3));
				mediaListT.setcFileName(cursor.getString(4));
				mediaListT.setfLongitude(cursor.getInt(5));
				mediaListT.setfLatitude(cursor.getInt(6));
				mediaListT.setcAddress(cursor.getString(7));
				mediaListT.setdCreationDt(cursor.getString(8));
				mediaListT.setbCollection(Boolean.valueOf(cursor.getString(9)));
				// Index 10 is the local id, the key updateGrow and the update methods below match
				// on.
				mediaListT.setiID(cursor.getInt(10));
				mediaListT.setReceiver(cursor.getString(11));
				mediaListT.setcTeacherChiName(cursor.getString(12));
				mediaListT.setcPhotoUrl(cursor.getString(13));
				mediaListT.setcPhotoFileName(cursor.getString(14));
				mediaListT.setcNickname(cursor.getString(15));
				mediaList.add(mediaListT);
			}
			return mediaList;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.isOpen();
				db = null;
			}
		}
	}

	// 根据本地数据库的第一条growid查询下面的收藏
		public static List<ShareMediaList> getColGrow(int iID) {
			Cursor cursor = null;
			List<ShareMediaList> mediaList = new ArrayList<ShareMediaList>();
			SQLiteDatabase db = null;
			try {
				db = Global.myDBHelper.getWritableDatabase();
				// Pages through growcolmedia at most 29 rows at a time. An iID of 0 returns the
				// first page; any other value keeps only rows with growthid strictly below it, so
				// passing 340 yields rows with growthid 339 or lower. Rows are ordered by
				// creationdt while the bound uses growthid.
				if (iID == 0) {
					cursor = db
							.rawQuery(
									"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection,cStatusDesc,cReason,iStatus,photoList"
											+ " from growcolmedia where userid= "
											+ Global.userLoginInfo.getUserId()
											+ "  order by creationdt desc limit 0,29",
											null);
				} else {
					cursor = db
							.rawQuery(
									"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection,cStatusDesc,cReason,iStatus,photoList"
											+ " from growcolmedia where userid= "
											+ Global.userLoginInfo.getUserId() + " and growthid<"
											+ iID
											+ " order by creationdt desc limit 0,29",
											null);
				}
				Gson gson = new Gson();
				while (cursor.moveToNext()) {
					ShareMediaList mediaListT = new ShareMediaList();
					mediaListT.setiSharedID(cursor.getInt(0));
					mediaListT.setiType(cursor.getInt(1));
					mediaListT.setcContent(cursor.getString(2));
					mediaListT.setcFileUrl(cursor.getString(3));
					mediaListT.setcFileName(cursor.getString(4));
					mediaListT.setfLongitude(cursor.getInt(5));
					mediaListT.setfLatitude(cursor.getInt(6));
					mediaListT.setcAddress(cursor.getString(7));
					mediaListT.setdCreationDt(cursor.getString(8));
					mediaListT.setbCollection(Boolean.valueOf(cursor
							.getString(9)));
					mediaListT.setcStatusDesc(cursor.getString(10));
					mediaListT.setcReason(cursor.getString(11));
					mediaListT.setiStatus(cursor.getInt(12));
					// photoList is rebuilt from its JSON text with a TypeToken for
					// List<SharePhotoList>; a NULL column or the stored text null gives a null
					// list.
					mediaListT
							.setPhotoList(gson.fromJson(
									cursor.getString(13),
									new TypeToken<List<SharePhotoList>>() {
									}.getType()));
					mediaList.add(mediaListT);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (db != null && db.isOpen()) {
					db.close();
					db = null;
				}
			}
			// Returned after the finally block has closed everything; the list is empty, never
			// null, when nothing matches.
			return mediaList;
	}
	    /**
	     * 获取最新的成长资源
	     * @param maxTime
	     * @param minTime
	     * @return
	     */
		public static List<ShareMediaList> getNewGrow(String maxTime,
				String minTime) {
			DateUtils.format(Calendar.getInstance().getTime(),
					"yyyy-MM-dd HH:mm:ss");
			Cursor cursor = null;
			List<ShareMediaList> mediaList = new ArrayList<ShareMediaList>();
			SQLiteDatabase db = null;
			try {
				db = Global.myDBHelper.getWritableDatabase();
				// Chooses among three queries by which bounds are empty. Both empty gives the
				// newest 29 rows; an empty maxTime gives rows with creationdt strictly before
				// minTime; otherwise creationdt must be after maxTime and at most minTime. All
				// three exclude growthid -2, and a null argument throws at this comparison.
				if (minTime.equals("") && maxTime.equals("")) {
					cursor = db
							.rawQuery(
									"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection,id,cStatusDesc,cReason,iStatus,photoList,receiver,cTeacherChiName,cPhotoUrl,cPhotoFileName,cNickname from growingmedia"
											+ " where growthid!=-2  and userid= "
											+ Global.userLoginInfo.getUserId()
											+ " order by creationdt desc limit 0,29",
											null);
				} else if (maxTime.equals("")) {

					// creationdt is compared as text, so a bound must share the stored yyyy-MM-dd
					// HH:mm:ss layout with zero-padded fields for the order to hold, for example
					// hour 09 sorting before 10.
					cursor = db
							.rawQuery(
									"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection,id,cStatusDesc,cReason,iStatus,photoList,receiver,cTeacherChiName,cPhotoUrl,cPhotoFileName,cNickname from growingmedia"
											+ " where growthid!=-2 and userid= "
											+ Global.userLoginInfo.getUserId()
											+ " and creationdt <?"
											+ " order by creationdt desc limit 0,29",
											new String[] { minTime });
				} else {
					// Binds maxTime to the exclusive lower bound and minTime to the inclusive
					// upper bound, in that order.
					cursor = db
							.rawQuery(
									"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection,id,cStatusDesc,cReason,iStatus,photoList,receiver,cTeacherChiName,cPhotoUrl,cPhotoFileName,cNickname from growingmedia"
											+ " where  growthid!=-2 and userid= "
											+ Global.userLoginInfo.getUserId()
											+ " and creationdt >?"
											+ " and creationdt <=?"
											+ " order by creationdt desc limit 0,29",
											new String[] { maxTime, minTime });
				}
				// One Gson instance decodes every row's photoList JSON in this loop.
				Gson gson = new Gson();
				while (cursor.moveToNext()) {
					ShareMediaList mediaListT = new ShareMediaList();
					mediaListT.setiSharedID(cursor.getInt(0));
					mediaListT.setiType(cursor.getInt(1));
					mediaListT.setcContent(cursor.getString(2));
					mediaListT.setcFileUrl(cursor.getString(3));
					mediaListT.setcFileName(cursor.getString(4));
					mediaListT.setfLongitude(cursor.getInt(5));
					mediaListT.setfLatitude(cursor.getInt(6));
					mediaListT.setcAddress(cursor.getString(7));
					mediaListT.setdCreationDt(cursor.getString(8));
					mediaListT.setbCollection(Boolean.valueOf(cursor
							.getString(9)));
					mediaListT.setiID(cursor.getInt(10));
					mediaListT.setcStatusDesc(cursor.getString(11));
					mediaListT.setcReason(cursor.getString(12));
					mediaListT.setiStatus(cursor.getInt(13));
					mediaListT
							.setPhotoList(gson.fromJson(
									cursor.getString(14),
									new TypeToken<List<SharePhotoList>>() {
									}.getType()));
					// Columns 15 to 19 read receiver, cTeacherChiName, cPhotoUrl, cPhotoFileName
					// and cNickname, the extra columns saveDownLoadMedia writes, making this the
					// fullest row mapping among the list readers here.
					mediaListT.setReceiver(cursor.getString(15));
					mediaListT.setcTeacherChiName(cursor.getString(16));
					mediaListT.setcPhotoUrl(cursor.getString(17));
					mediaListT.setcPhotoFileName(cursor.getString(18));
					mediaListT.setcNickname(cursor.getString(19));
					mediaList.add(mediaListT);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (db != null) {
					db.isOpen();
					db = null;
				}
			}
			return mediaList;
	}
		
		/**
		 * 
		 * 删除第一个id和最后一个id之间的数据
		 */
	public static void delGrowData(List<ShareMediaList> data) {
		SQLiteDatabase db = null;
		int minId = 0;
		int maxId = 0;
		try {
			// Takes the first element's growthid as the upper bound and the last element's as the
			// lower: iSharedIDs 120, 110, 95 delete growthid 95 through 120. An empty list leaves
			// both at 0, so only rows with growthid 0 go; an ascending list gives a reversed range
			// and deletes nothing.
			if (data.size() > 0) {
				maxId = data.get(0).getiSharedID();
				minId = data.get(data.size() - 1).getiSharedID();
			}
			db = Global.myDBHelper.getWritableDatabase();
			// Removes every row of the user inside the range, including rows that are not in the
			// list itself.
			db.execSQL("delete from growingmedia where growthid between "
					+ minId + " and " + maxId + " and userid="
					+ Global.userLoginInfo.getUserId());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

		/**
		 * 
		 * 删除第一个id和最后一个id之间的收藏数据 
		 *描述
		 */
		public static void delGrowColData(List<ShareMediaList> data) {
			SQLiteDatabase db = null;
			int minId = 0;
			int maxId = 0;
			try {
				// Applies the same range rule to growcolmedia: iSharedIDs 80 then 60 remove
				// growthid 60 through 80, and an empty list targets growthid 0 only.
				if (data.size() > 0) {
					maxId = data.get(0).getiSharedID();
					minId = data.get(data.size() - 1).getiSharedID();
				}
				db = Global.myDBHelper.getWritableDatabase();
				db.execSQL("delete from growcolmedia where userid="
						+ Global.userLoginInfo.getUserId()
						+ " and growthid between " + minId + " and " + maxId);
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
					db = null;
				}
			}
		}

		/**
		 * 
		 * 保存收藏的资源 
		 *描述
		 */
		public static void saveColMedia(List<ShareMediaList> data) {
			SQLiteDatabase db = null;
			try {
				db = Global.myDBHelper.getWritableDatabase();
				// Mirrors saveDownLoadMedia for growcolmedia, with the same transaction and
				// per-row skip, but writes only thirteen columns; cStatusDesc, cReason, iStatus
				// and photoList are not set by this insert.
				db.beginTransaction();
				for (int i = 0; i < data.size(); i++) {
					ShareMediaList mediaListT = data.get(i);
					try {
						// 日期格式不对的记录会抛异常而被跳过
						DateUtils.parse(mediaListT.getdCreationDt(),
								"yyyy-MM-dd HH:mm:ss");
						db.execSQL(
								"insert into growcolmedia(growthid,type,content,fileurl,filename, longitude,latitude ,address ,filepath,creattime,creationdt,collection,userid) "
										+ "values(?, ?, ?, ?, ?,?,?,?,?,?,?,?,?)",
								new Object[] { mediaListT.getiSharedID(),
										mediaListT.getiType(),
										mediaListT.getcContent(),
										mediaListT.getcFileUrl(),
										mediaListT.getcFileName(),
										mediaListT.getfLongitude(),
										mediaListT.getfLatitude(),
										mediaListT.getcAddress(), "",
										mediaListT.getdCreationDt(),
										mediaListT.getdCreationDt(),
										String.valueOf(mediaListT
												.getbCollection()),
										Global.userLoginInfo.getUserId() });
					} catch (Exception e) {

					}
				}
				// Commits even when the inner catch skipped some records.
				db.setTransactionSuccessful();
			} finally {
				if (db != null) {
					db.endTransaction();
					if (db != null && db.isOpen()) {
						db.close();
						db = null;
					}
				}
			}
		}
		
		
		/**
		 * 
		 * 更新未上传的资源 
		 *描述
		 */
		public static void updateUnload(int id,String receiver,int growthId) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = Global.myDBHelper.getWritableDatabase();
				// The count check means the update runs only when a row with this local id belongs
				// to the current user.
				cursor = db.rawQuery("select id, growthid from growingmedia"
						+ " where id=" +id + " and userid="
						+ Global.userLoginInfo.getUserId(), null);
				if (cursor.getCount() > 0) {
					// receiver is bound as text and growthid spliced in as a number.
					// String.valueOf stores a null receiver as the text null, which counts as
					// non-empty for getUnloadGrow's receiver!='' test.
					db.execSQL("update growingmedia set receiver = ?,growthid=" + growthId +" where id=" + id
							+ " and userid=" + Global.userLoginInfo.getUserId(),
							new Object[] { String.valueOf(receiver) });
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (db != null) {
					db.isOpen();
					db = null;
				}
			}
		}
		
		
		/**
		 * 
		 * 
		 * 接口发布未成功的时候更新growthId
		 *描述
		 */
		public static void updateUnloadFail(int id,int growthId) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = Global.myDBHelper.getWritableDatabase();
				// Changes only growthid, leaving receiver untouched. For example, passing growthId
				// 0 for a row with a non-empty receiver makes it eligible for getUnloadGrow again.
				cursor = db.rawQuery("select id, growthid from growingmedia"
						+ " where id=" +id + " and userid="
						+ Global.userLoginInfo.getUserId(), null);
				if (cursor.getCount() > 0) {
					db.execSQL("update growingmedia set growthid = "
							+ growthId +" where id=" + id
							+ " and userid=" + Global.userLoginInfo.getUserId());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (db != null) {
					db.isOpen();
					db = null;
				}
			}
		}
		
		
		/**
		 * 
		 *
		 *描述根据id获取资源
		 */
		public static ShareMediaList getShareMedia(int id) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			ShareMediaList mediaListT = null;
			try {
				db = Global.myDBHelper.getWritableDatabase();
				// Built before the query, so the method returns a non-null object even when no row
				// matches; a missing row shows only as fields this method never set.
				mediaListT = new ShareMediaList();
				cursor = db
						.rawQuery(
								"select growthid,type,content,fileurl,filename, longitude,latitude ,address ,creationdt,collection,id,cStatusDesc,cReason,iStatus,receiver from growingmedia"
										+ " where id=" +id + " and userid= "
										+ Global.userLoginInfo.getUserId()
										+ "", null);
				// Loops rather than reading once; if more than one row matched, each later row's
				// values overwrite the earlier ones.
				while (cursor.moveToNext()) {
					mediaListT.setiSharedID(cursor.getInt(0));
					mediaListT.setiType(cursor.getInt(1));
					mediaListT.setcContent(cursor.getString(2));
					mediaListT.setcFileUrl(cursor.getString(3));
					mediaListT.setcFileName(cursor.getString(4));
					mediaListT.setfLongitude(cursor.getInt(5));
					mediaListT.setfLatitude(cursor.getInt(6));
					mediaListT.setcAddress(cursor.getString(7));
					mediaListT.setdCreationDt(cursor.getString(8));
					mediaListT.setbCollection(Boolean.valueOf(cursor.getString(9)));
					mediaListT.setiID(cursor.getInt(10));
					mediaListT.setcStatusDesc(cursor.getString(11));
					mediaListT.setcReason(cursor.getString(12));
					mediaListT.setiStatus(cursor.getInt(13));
					mediaListT.setReceiver(cursor.getString(14));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (db != null && db.isOpen()) {
					db.close();
					db = null;
				}
			}
			return mediaListT;
		}
}
