/*
 * Holds the table and column names for saved favourite videos, plus the SQL that creates that
 * table from them, so other code can build queries without retyping column names.
 */
package com.zalnoro.www.db.table;

/**
 * 我的收藏表
 * 
 */
public class TableCollectionVideo {

	public static final String TABLE_NAME = "my_collection_videos";
	public static final String COLLECT_ID = "collect_id";
	public static final String VIDEO_ID = "video_id";
	public static final String NAME = "name";
	public static final String DIRECTOR = "director";
	public static final String PERFORMER = "performer";
	public static final String PLAY_NUM = "play_num";
	public static final String COMMENT_NUM = "comment_num";
	public static final String SCORE = "score";
	public static final String IMAGE_URL = "image_url";
	public static final String COLLECT_TIME = "collect_time";

	/**
	 * collect_id is the INTEGER PRIMARY KEY, and "if not exists" makes running this statement
	 * again harmless when the table is already there.
	 */
	public static final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME + " (" + COLLECT_ID + " INTEGER PRIMARY KEY, "
			+ VIDEO_ID + " INTEGER, " + NAME + " VARCHAR, " + DIRECTOR
			+ " VARCHAR, " + PERFORMER + " VARCHAR, " + PLAY_NUM + " VARCHAR, "
			+ COMMENT_NUM + " VARCHAR, " + SCORE + " VARCHAR, " + IMAGE_URL
			+ " VARCHAR, " + COLLECT_TIME + " INTEGER);";
	
}
