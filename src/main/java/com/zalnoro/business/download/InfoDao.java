/*
 * Persists OffLineVideoCache records in an "info" SQLite table obtained through DBOpenHelper, one
 * row per media_id. Every method opens the writable database afresh and keeps it in the shared db
 * field. Every method also swallows any exception after printing its stack trace, so a failed
 * write gives the caller no sign. Rows are written with insert, changed by update or
 * updateDownState, and read back by query and the two down_state filters, which all use the same
 * ten-column order and mapping.
 */
package com.zalnoro.business.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class InfoDao {

	private DBOpenHelper helper;
	/**
	 * Holds whichever database handle the last call opened; only updateAllPauseState closes it.
	 */
	SQLiteDatabase db;

	public InfoDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * Writes all ten columns of the record in one statement; on failure nothing is reported back.
	 */
	public void insert(OffLineVideoCache info) {
		try{
			db = helper.getWritableDatabase();
			db.execSQL(
					"INSERT INTO info(media_id, ref_media_id, thumb_url, file_url, vname, sum_size, done, down_state, duration,cur_position)"
							+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?,?)",
					new Object[] {
							info.getMedia_id(),
							info.getRef_media_id(),
							info.getThumb_url(),
							info.getFile_url(),
							info.getVname(),
							info.getSumSize(),
							info.getDoneSize(),
							info.getDownState(),
							info.getDuration(),
							info.getCurPosition()});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Removes every row with this media_id and returns true only when at least one row went, so a
	 * missing id and a caught exception both give false.
	 */
	public boolean delete(String video_id) {
		long result = 0;
		try{
			db = helper.getWritableDatabase();
			result=db.delete("info", "media_id=?",

					new String[] { String.valueOf(video_id) });
		}catch(Exception e){
			e.printStackTrace();
		}
		return result <= 0 ? false : true;
	}

	/**
	 * Writes only the progress fields done, sum_size and down_state; names, URLs, duration and
	 * cur_position keep their stored values.
	 */
	public void update(OffLineVideoCache info) {
		try{
			db = helper.getWritableDatabase();
			db.execSQL(
					"UPDATE info SET done=?, sum_size=?, down_state=? WHERE media_id=?",
					new Object[] { info.getDoneSize(),info.getSumSize(), info.getDownState(),	info.getMedia_id() });
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void updateDownState(OffLineVideoCache info) {
		try{
			db = helper.getWritableDatabase();
			db.execSQL(
					"UPDATE info SET down_state=? WHERE media_id=?",
					new Object[] {	info.getDownState(),	info.getMedia_id() });
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row matching media_id, or null when none matches or the query fails.
	 */
	public OffLineVideoCache query(String media_id) {
		OffLineVideoCache videoInfo = null;
		Cursor cursor = null;
		try{
			db = helper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"SELECT media_id, ref_media_id, thumb_url, file_url, vname, sum_size, done, down_state, duration,cur_position FROM info WHERE media_id=?",
							new String[] { String.valueOf(media_id) });
			if (cursor != null && cursor.moveToNext()) {
				videoInfo = new OffLineVideoCache();
				// Both id columns are read with getInt and turned back into text, so ids come back
				// as the decimal form of an integer, e.g. stored 42 gives "42".
				videoInfo.setMedia_id(String.valueOf(cursor.getInt(0)));
				videoInfo.setRef_media_id(String.valueOf(cursor.getInt(1)));
				videoInfo.setThumb_url(cursor.getString(2));
				videoInfo.setFile_url(cursor.getString(3));
				videoInfo.setVname(cursor.getString(4));
				videoInfo.setSumSize(cursor.getInt(5));
				videoInfo.setDoneSize(cursor.getInt(6));
				videoInfo.setDownState(cursor.getInt(7));
				videoInfo.setDuration(cursor.getInt(8));
				videoInfo.setCurPosition(cursor.getInt(9));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return videoInfo;
	}
	
	/**
	 * Collects rows whose down_state is 3; returns an empty list when none match and null only if
	 * the query throws before the list is made.
	 */
	public List<OffLineVideoCache> queryHasDownVideos() {
		List<OffLineVideoCache> videos = null;
		Cursor cursor = null;
		try{
			db = helper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"SELECT media_id, ref_media_id, thumb_url, file_url, vname, sum_size, done, down_state, duration,cur_position FROM info WHERE down_state=?",
							new String[] { "3" });
			if(cursor!=null){
				videos = new ArrayList<OffLineVideoCache>();
				while (cursor.moveToNext()) {
					OffLineVideoCache videoInfo = new OffLineVideoCache();
					videoInfo.setMedia_id(String.valueOf(cursor.getInt(0)));
					videoInfo.setRef_media_id(String.valueOf(cursor.getInt(1)));
					videoInfo.setThumb_url(cursor.getString(2));
					videoInfo.setFile_url(cursor.getString(3));
					videoInfo.setVname(cursor.getString(4));
					videoInfo.setSumSize(cursor.getInt(5));
					videoInfo.setDoneSize(cursor.getInt(6));
					videoInfo.setDownState(cursor.getInt(7));
					videoInfo.setDuration(cursor.getInt(8));
					videoInfo.setCurPosition(cursor.getInt(9));
					videos.add(videoInfo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return videos;
	}
	
	/**
	 * Same mapping as queryHasDownVideos but for every row whose down_state differs from 3, so the
	 * two lists together cover each row with a non-null state.
	 */
	public List<OffLineVideoCache> queryNotHasDownVideos() {
		List<OffLineVideoCache> videos = null;
		Cursor cursor = null;
		try{
			db = helper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"SELECT media_id, ref_media_id, thumb_url, file_url, vname, sum_size, done, down_state, duration,cur_position FROM info WHERE down_state!=?",
							new String[] { "3" });
			if(cursor!=null){
				videos = new ArrayList<OffLineVideoCache>();
				while (cursor.moveToNext()) {
					OffLineVideoCache videoInfo = new OffLineVideoCache();
					videoInfo.setMedia_id(String.valueOf(cursor.getInt(0)));
					videoInfo.setRef_media_id(String.valueOf(cursor.getInt(1)));
					videoInfo.setThumb_url(cursor.getString(2));
					videoInfo.setFile_url(cursor.getString(3));
					videoInfo.setVname(cursor.getString(4));
					videoInfo.setSumSize(cursor.getInt(5));
					videoInfo.setDoneSize(cursor.getInt(6));
					videoInfo.setDownState(cursor.getInt(7));
					videoInfo.setDuration(cursor.getInt(8));
					videoInfo.setCurPosition(cursor.getInt(9));
					videos.add(videoInfo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return videos;
	}

	/**
	 * Moves every row with down_state 1 to 2 in a single statement, then closes the database;
	 * later calls still work because getWritableDatabase opens it again.
	 */
	public void updateAllPauseState() {
		try{
			db = helper.getWritableDatabase();
			db.execSQL("UPDATE info SET down_state=? WHERE down_state=?",
					new Object[] { "2","1" });
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
}
