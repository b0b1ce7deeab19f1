/*
 * Creates and versions the local SQLite database ttmv.db. SQLiteOpenHelper calls onCreate the
 * first time the file is opened, and it runs four create statements for collected videos, search
 * records, watch history and login records. The search-record statement is read from a string
 * resource through the stored Context. onUpgrade runs when DB_VERSION exceeds the stored version.
 */
package com.zalnoro.www.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnoro.www.ui.R;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ttmv.db";
	private static final int DB_VERSION = 1;
	private Context context;
	private static final String DROP = "DROP TABLE IF EXISTS ";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists my_collection_videos (collect_id INTEGER PRIMARY KEY, video_id INTEGER, name VARCHAR, "
				+ "director VARCHAR, performer VARCHAR, play_num VARCHAR, comment_num VARCHAR, score VARCHAR, image_url VARCHAR, collect_time INTEGER);");
		db.execSQL(context.getString(R.string._searchrecordlist));
		db.execSQL("create table if not exists watch_history (look_id INTEGER PRIMARY KEY, video_id INTEGER, name VARCHAR, score VARCHAR, " +
				"director VARCHAR, performer VARCHAR, device VARCHAR, cur_position INTEGER, image_url VARCHAR," +
				" file_url VARCHAR, duration LONG, play_time INTEGER, create_time INTEGER);");
		db.execSQL("create table if not exists login_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, username VARCHAR, logintime VARCHAR);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops three tables and re-runs onCreate, so their saved rows are lost, while
		// its if-not-exists statements leave any table that still exists as it is.
		db.execSQL(DROP + "watch_history");
		db.execSQL(DROP + "my_collection_videos");
		db.execSQL(DROP + "login_record");
		onCreate(db);
	}

}
