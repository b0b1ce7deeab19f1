/*
 * Opens or creates the download.db SQLite file, which holds one flat info table of offline
 * download records; the table has no key, so rows with the same media_id can coexist.
 */
package com.zalnoro.business.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 离线下载记录数据库，表 info 的列即 InfoDao 读写的列
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "download.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists info (media_id VARCHAR, ref_media_id VARCHAR, thumb_url VARCHAR, file_url VARCHAR, "
				+ "vname VARCHAR, sum_size INTEGER, done INTEGER, down_state INTEGER, duration INTEGER, cur_position INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, so every stored record is lost before it is recreated empty.
		db.execSQL("DROP TABLE IF EXISTS info");
		onCreate(db);
	}
}
