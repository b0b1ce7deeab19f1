/*
 * Reads and writes the app's SQLite tables for collected videos, watch history, login records and
 * search records, each through its own group of methods. A lazily created singleton holds one
 * DBHelper, and each method that touches the database gets a handle from it, runs its statements
 * and closes the handle before a normal return. Collection and watch-history methods keep the
 * handle in the static db field and report any exception as false or a null list. Login and search
 * methods use a local handle and let exceptions reach the caller, and their inserts delete any row
 * with the same key first.
 */
package com.zalnoro.www.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.CollectionVideo;
import com.zalnoro.www.beans.LoginRecordListBean;
import com.zalnoro.www.beans.SearchRecordListBean;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.db.DBHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBManager {
	/**
	 * Table name for every search-record method; the table is created in DBHelper.onCreate from a
	 * string resource, and the columns read here are keywords and searchtime.
	 */
	private final String SearchRecordList = "_searchrecordlist";
	/**
	 * Shared by the collection and watch-history methods, each of which reassigns it and closes it
	 * in its finally block; the login and search methods declare a local db that hides this field.
	 */
	private static SQLiteDatabase db;
	/**
	 * The database file is not opened when this is built: SQLiteOpenHelper creates or upgrades it
	 * on the first getReadableDatabase or getWritableDatabase call.
	 */
	private static DBHelper mDBHelper;
	private static DBManager instance;

	public DBManager() {
		mDBHelper = new DBHelper(HealthApplication.getInstance());
	}

	/**
	 * Synchronized so that concurrent first calls construct a single instance; every later call
	 * returns that same object.
	 */
	public static synchronized DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}
	/*******************************************************************************************************************
	 * *******************************************表my_collection_videos************************************************
	 ******************************************************************************************************************/
	/**
	 * 添加收藏
	 * 
	 * @param videoInfo
	 * @return
	 */
	public boolean addCollectionVideo(CollectionVideo videoInfo) {
		// The result ends as the insert's row id, which is -1 when the insert fails, so true means
		// a new row was written.
		long result = 0;
		Cursor cursor = null;
		Cursor c = null;
		Cursor cursor1 = null;
		try {
			db = mDBHelper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"SELECT collect_id FROM my_collection_videos WHERE collect_id=?",
							new String[] { String.valueOf(videoInfo
									.getCollect_id()) });
			// An existing row with this collect_id ends the call with false and no insert; the
			// finally block still closes the cursors and db.
			if (cursor != null && cursor.moveToFirst()) {
				return false;
			}
			// 查找数据库，是否已满50条
			c = db.rawQuery("select count(*) from my_collection_videos", null);
			// count(*) always yields one row, so moveToFirst lands on it and column 0 is the row
			// count.
			c.moveToFirst();
			long count = c.getLong(0);
			// Eviction happens only at a count of exactly 50: with 50 rows the oldest is deleted
			// and the insert below brings the table back to 50.
			if (count == 50) {
				// 删除最旧的一条数据
				cursor1 = db.query("my_collection_videos", null,
						null, null, null, null, "collect_time ASC");
				if (cursor1 != null) {
					// Ascending collect_time puts the earliest collection first, and its
					// collect_id keys the delete.
					cursor1.moveToFirst();
					// 根据最小时间值，查询唯一id
					int collectId = cursor1.getInt(cursor1
							.getColumnIndex("collect_id"));
					// 然后找出这条数据并且删除
					result = db.delete("my_collection_videos",
							"collect_id=?",
							new String[] { String.valueOf(collectId) });
				}
			}
			ContentValues contentValue = new ContentValues();
			// collect_id is the table's INTEGER PRIMARY KEY and comes from the bean, which is why
			// the duplicate check above matches on it.
			contentValue.put("collect_id",
					videoInfo.getCollect_id());
			contentValue.put("video_id", videoInfo.getMedia_id());
			contentValue.put("name", videoInfo.getVname());
			contentValue.put("director", videoInfo.getDirect());
			contentValue.put("performer", videoInfo.getStar());
			contentValue.put("play_num", videoInfo.getPlaySum());
			contentValue.put("comment_num",
					videoInfo.getCommentSum());
			contentValue.put("score",
					videoInfo.getDouban_score());
			contentValue.put("image_url",
					videoInfo.getThumb_url());
			// Seconds since the epoch, cast to int; getCollectionAllVideos sorts on it newest
			// first and eviction picks the smallest.
			contentValue.put("collect_time",
					(int) (System.currentTimeMillis() / 1000));
			result = db.insert("my_collection_videos", null, contentValue);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (c != null)
				c.close();
			if (cursor1 != null)
				cursor1.close();
			if (db != null) {
				db.close();
			}
		}
		return result > 0 ? true : false;
	}

	/**
	 * 删除收藏
	 * 
	 * @param mid
	 *            收藏id
	 * @return
	 */
	public boolean delCollectionVideo(String mid) {
		long result = 0;
		try {
			db = mDBHelper.getWritableDatabase();
			// mid + "" turns null into the text null, which matches no collect_id, so a null id
			// deletes nothing and returns false instead of throwing.
			result = db.delete("my_collection_videos",
					"collect_id=?",
					new String[] { mid + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result > 0 ? true : false;
	}

	/**
	 * 批量删除收藏记录
	 * 
	 * @param mids
	 * @return
	 */
	public boolean delCollectionVideo(List<String> mids) {
		long result = 0;
		try {
			// Builds a quoted, comma-separated list for an IN clause: for ids 3 and 7 the clause
			// becomes collect_id in ('3','7'), since sqlEscapeString wraps each value in single
			// quotes and doubles any quote inside it.
			StringBuffer whereClause = new StringBuffer();
			int count = mids.size();
			for (int i = 0; i < count - 1; i++) {
				whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(mids.get(i))) + ",");
			}
			// The loop adds every id but the last with a trailing comma, and this line adds the
			// last one bare; an empty list makes get(-1) throw, which the catch turns into false.
			whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(mids.get(count - 1))));
			db = mDBHelper.getWritableDatabase();
			result = db.delete("my_collection_videos", "collect_id in (" + whereClause.toString() + ")", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		// True when at least one listed id was deleted; ids with no row are skipped without error.
		return result > 0 ? true : false;
	}
	/**
	 * 清空收藏记录
	 * 
	 * @return
	 */
	public boolean clearCollectionVideo() {
		long result = 0;
		try {
			db = mDBHelper.getWritableDatabase();
			// With a null where clause delete removes every row and returns how many, so clearing
			// an empty table returns false.
			result = db.delete("my_collection_videos", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result > 0 ? true : false;
	}
	/**
	 * 获取所有收藏记录
	 * 
	 * @return
	 */
	public List<CollectionVideo> getCollectionAllVideos() {
		Cursor cursor = null;
		// Stays null if getting the database or the query throws before the list is created; with
		// no rows the result is an empty list.
		List<CollectionVideo> list = null;
		try {
			db = mDBHelper.getWritableDatabase();
			cursor = db.query("my_collection_videos", null, null, null, null,
					null, "collect_time DESC");
			if (cursor != null) {
				list = new ArrayList<CollectionVideo>();
				while (cursor.moveToNext()) {
					CollectionVideo videoInfo = new CollectionVideo();
					// Integer columns are read with getInt and passed to the bean as strings
					// through + "".
					videoInfo.setCollect_id(cursor.getInt(cursor
							.getColumnIndex("collect_id")) + "");
					videoInfo.setMedia_id(cursor.getInt(cursor
							.getColumnIndex("video_id"))
							+ "");
					videoInfo.setVname(cursor.getString(cursor
							.getColumnIndex("name")));
					videoInfo.setDirect(cursor.getString(cursor
							.getColumnIndex("director")));
					videoInfo.setStar(cursor.getString(cursor
							.getColumnIndex("performer")));
					videoInfo.setPlaySum(cursor.getString(cursor
							.getColumnIndex("play_num")));
					videoInfo.setCommentSum(cursor.getString(cursor
							.getColumnIndex("comment_num")));
					videoInfo.setDouban_score(cursor.getString(cursor
							.getColumnIndex("score")));
					videoInfo.setThumb_url(cursor.getString(cursor
							.getColumnIndex("image_url")));
					videoInfo
							.setCollectTime(cursor.getInt(cursor
									.getColumnIndex("collect_time"))
									+ "");
					list.add(videoInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	/*******************************************************************************************************************
	 *******************************************表watch_history************************************************
	 ******************************************************************************************************************/
	/**
	 * 获取所有播放的视频
	 * @return
	 */
	public List<VideoPlayInfo> getAllVideoPlayInfos() {
		Cursor cursor = null;
		List<VideoPlayInfo> list = null;
		try {
			db = mDBHelper.getWritableDatabase();
			// Ordered by create_time newest first; addPlayInfo re-stamps create_time on each save,
			// so the most recently saved record leads.
			cursor = db.query("watch_history", null, null, null, null, null, "create_time DESC");
			if (cursor != null) {
				list = new ArrayList<VideoPlayInfo>();
				while (cursor.moveToNext()) {
					VideoPlayInfo videoInfo = new VideoPlayInfo();
					
					videoInfo.setLook_id(cursor.getInt(cursor.getColumnIndex("look_id")) + "");
					videoInfo.setMedia_id(cursor.getInt(cursor.getColumnIndex("video_id")) + "");
					videoInfo.setVname(cursor.getString(cursor.getColumnIndex("name")));
					videoInfo.setDouban_score(cursor.getString(cursor.getColumnIndex("score")));
					videoInfo.setDirect(cursor.getString(cursor.getColumnIndex("director")));
					videoInfo.setThumb_url(cursor.getString(cursor.getColumnIndex("image_url")));
					videoInfo.setFile_url(cursor.getString(cursor.getColumnIndex("file_url")));
					videoInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					videoInfo.setLook_time(cursor.getInt(cursor.getColumnIndex("play_time")) + "");
					videoInfo.setDevice(cursor.getString(cursor.getColumnIndex("device")));
					videoInfo.setAdd_time(cursor.getInt(cursor.getColumnIndex("create_time")));
					// cur_position holds the bean's episode value, the same column addPlayInfo
					// writes getEpisode into.
					videoInfo.setEpisode(cursor.getInt(cursor.getColumnIndex("cur_position")));
					list.add(videoInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * 添加观看记录
	 * @param info
	 * @return 是否添加成功
	 */
	public boolean addPlayInfo(VideoPlayInfo info) {
		long result = 0;
		Cursor cursor = null;
		try {
			db = mDBHelper.getWritableDatabase();
			String selection = "look_id=?";
			String[] selectionArgs = new String[] { String.valueOf(info.getLook_id()) };
			cursor = db.rawQuery("SELECT look_id FROM watch_history WHERE " + selection, selectionArgs);
			// Any earlier row with this look_id is deleted before the insert, so look_id, the
			// primary key, does not collide and saving the same look_id again replaces its record
			// instead of adding a second one.
			if (cursor != null) {
				// 删除相同look_id的旧记录
				db.delete("watch_history", "look_id=?", new String[] {String.valueOf(info.getLook_id())});
			}
			ContentValues contentValue = new ContentValues();
			contentValue.put("look_id", info.getLook_id());
			contentValue.put("video_id", info.getMedia_id());
			contentValue.put("name", info.getVname());
			contentValue.put("score", info.getDouban_score());
			contentValue.put("director", info.getDirect());
			contentValue.put("performer", info.getStar());
			contentValue.put("device", info.getDevice());
			contentValue.put("cur_position", info.getEpisode());
			contentValue.put("image_url", info.getThumb_url());
			contentValue.put("file_url", info.getFile_url());
			contentValue.put("duration", Long.valueOf(info.getDuration()));
			contentValue.put("play_time", info.getLook_time());
			// Seconds since the epoch as int, the sort key for getAllVideoPlayInfos.
			contentValue.put("create_time", (int)(System.currentTimeMillis() / 1000));
			result = db.insert("watch_history", null, contentValue);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result > 0 ? true : false;
	}
	
	/**
	 * 批量删除观看记录
	 * @param lids
	 * @return
	 */
	public boolean delPlayInfos(List<String> lids) {
		long result = 0;
		try {
			// Same IN-list construction as the batch collection delete, matched on look_id; an
			// empty list throws on get(-1) and is reported as false.
			StringBuffer whereClause = new StringBuffer();
			int count = lids.size();
			for (int i = 0; i < count - 1; i++) {
				whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(lids.get(i))) + ",");
			}
			whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(lids.get(count - 1))));
			db = mDBHelper.getWritableDatabase();
			result = db.delete("watch_history", "look_id in (" + whereClause.toString() + ")", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result > 0 ? true : false;
	}

	/************************************************************************************
	 ************************************以下是表login_record*****************************
	 ************************************************************************************/
	/**
	 * login IdList 获取用户登陆列表
	 * 
	 * @param isOrderBy
	 *            是不是要去最新的5条记录
	 * @return List<LoginRecordListBean>
	 */
	public List<LoginRecordListBean> loginRecordSelect(boolean isOrderBy) {
		List<LoginRecordListBean> listBean = new ArrayList<LoginRecordListBean>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if (db.isOpen()) {
			String orderBy = null;
			String limit = null;
			// With isOrderBy the five latest logins come back newest first (limit "0,5" means
			// offset 0, count 5); without it every row returns with no ORDER BY, in whatever order
			// SQLite yields.
			if (isOrderBy) {
				orderBy = "logintime desc";
				limit = "0,5";
			}
			Cursor cursor = db.query("login_record", null, null, null, null, null, orderBy, limit);
			while (cursor.moveToNext()) {
				LoginRecordListBean recordListBean = new LoginRecordListBean();
				recordListBean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				recordListBean.setLogintime(cursor.getString(cursor.getColumnIndex("logintime")));
				listBean.add(recordListBean);
			}
			db.close();
		}
		return listBean;
	}

	/**
	 * 插入最新的登陆用户记录,并删除较久前的记录
	 * 
	 * @param recordBean
	 *            用户登陆信息
	 */
	public boolean insertLoginRecordData(LoginRecordListBean recordBean) {
		// Returns whether the username was already stored, not whether the insert worked; deleting
		// first leaves one row per username, so logging in as the same user twice keeps a single
		// row carrying the second time.
		boolean bre = LoginRecordisExists(recordBean.getUsername());
		if (bre) {
			loginDelete(recordBean.getUsername());
		}
		insert(recordBean);
		return bre;
	}

	public boolean LoginRecordisExists(String keywords) {
		boolean isExists = false;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if (db.isOpen()) {
			String selection = "username=? ";
			String[] selectionArgs = new String[] { keywords };
			// keywords holds the username here; finding any matching row is enough for true.
			Cursor cursor = db.query("login_record", null, selection, selectionArgs, null, null, null);
			if (cursor.moveToNext()) {
				isExists = true;
			}
			db.close();
		}
		return isExists;
	}

	/**
	 * 插入
	 * 
	 * @param recordBean
	 *            用户登陆信息
	 */
	public void insert(LoginRecordListBean recordBean) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			// The bean's own logintime is not used; the row gets the current time at insert.
			values.put("username", recordBean.getUsername());
			// Stored as "yyyy-MM-dd HH:mm:ss.SSS" text, so that ordering by logintime is by time.
			values.put("logintime", String.format("%tF %<tT.%<tL", new Date()));
			db.insert("login_record", null, values);
			db.close();
		}
	}
	
	public void loginDelete(String keywords) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			String selection = "username=? ";
			String[] selectionArgs = new String[] { keywords };
			db.delete("login_record", selection, selectionArgs);
			db.close();
		}
	}

	public void usernameDelete(String username) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			String selection = "username=?";
			String[] selectionArgs = new String[] { username };
			db.delete("login_record", selection, selectionArgs);
			db.close();
		}
	}
	
	/*********************************************************************************
	 * **************************** 以下是表_searchrecordlist
	 * ******************************
	 *********************************************************************************/
	/**
	 * select 获取历史搜索透传列表
	 * 
	 * @param isOrderBy
	 *            是不是要去最新的6条记录
	 * @return List<SearchRecordListBean>
	 */
	public List<SearchRecordListBean> select(boolean isOrderBy) {
		List<SearchRecordListBean> listBean = new ArrayList<SearchRecordListBean>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if (db.isOpen()) {
			String orderBy = null;
			String limit = null;
			// With isOrderBy the six latest searches come back by searchtime, newest first;
			// otherwise all rows return with no ORDER BY.
			if (isOrderBy) {
				orderBy = "searchtime desc";
				limit = "0,6";
			}
			Cursor cursor = db.query(SearchRecordList, null, null, null, null, null, orderBy, limit);
			while (cursor.moveToNext()) {
				SearchRecordListBean recordListBean = new SearchRecordListBean();
				recordListBean.setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));
				recordListBean.setSearchtime(cursor.getString(cursor.getColumnIndex("searchtime")));
				listBean.add(recordListBean);
			}
			db.close();
		}
		return listBean;
	}

	/**
	 * 插入最新的搜索记录,并删除较久前的记录
	 * 
	 * @param recordBean
	 *            历史搜索记录序列化对象
	 */
	public boolean insertRecordData(SearchRecordListBean recordBean) {
		// Returns whether the keyword was already stored; delete then insert keeps one row per
		// keyword, now carrying the bean's searchtime, so a repeated search moves to the front of
		// select(true).
		boolean bre = isExists(recordBean.getKeywords());
		if (bre) {
			delete(recordBean.getKeywords());
		}
		insert(recordBean);
		return bre;
	}

	public boolean isExists(String keywords) {
		// Writes the keyword and the result to standard output; the match is on exact keyword
		// text.
		System.out.println("keywords:" + keywords);
		boolean isExists = false;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if (db.isOpen()) {
			String selection = "keywords=? ";
			String[] selectionArgs = new String[] { keywords };
			Cursor cursor = db.query(SearchRecordList, null, selection, selectionArgs, null, null, null);
			if (cursor.moveToNext()) {
				isExists = true;
			}
			db.close();
		}
		System.out.println("exist:---------->" + isExists);
		return isExists;
	}

	public void delete(String keywords) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			String selection = "keywords=? ";
			String[] selectionArgs = new String[] { keywords };
			db.delete(SearchRecordList, selection, selectionArgs);
			db.close();
		}
	}

	/**
	 * 插入
	 * 
	 * @param recordBean
	 *            历史搜索记录序列化对象
	 */
	public void insert(SearchRecordListBean recordBean) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			// Unlike the login insert, the time comes from the bean, so the caller supplies the
			// searchtime that select(true) sorts on.
			values.put("keywords", recordBean.getKeywords());
			// The bean's time (yyyy/MM/dd HH:mm:ss), which sorts as text in time order.
			values.put("searchtime", recordBean.getSearchtime());
			db.insert(SearchRecordList, null, values);
			db.close();
		}
	}

	public void deleteAll() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			String selected = "";
			String[] selectionArgs = null;
			// An empty where clause adds no WHERE, so every search row is deleted.
			db.delete(SearchRecordList, selected, selectionArgs);
			db.close();
		}
	}
}
