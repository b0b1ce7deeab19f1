/*
 * Names the table and columns that store per-episode data, such as the parent video id, URLs, play
 * count, download state and local file path, and assembles the matching create statement from
 * those names.
 */
package com.zalnoro.www.db.table;

/**
 * 剧集信息表
 * 
 */
public class TableEpisode {

	public static final String TABLE_NAME = "episode_info";

	public static final String EPISODE_ID = "episode_id";
	public static final String EPISODE_NAME = "episode_name";
	public static final String VIDEO_ID = "video_id";
	public static final String EPISODE_URL = "episode_url";
	public static final String IMAGE_URL = "image_url";
	public static final String PLAY_SUM = "play_sum";
	public static final String INTRODUCTION = "episode_introduct";
	public static final String TIME = "update_time";
	public static final String DURATION = "duration";
	public static final String DOWN_STATE = "down_state";
	public static final String DOWN_TIME = "donw_time";
	public static final String LOCAL_VIDEO_PATH = "local_path";

	/**
	 * This statement has no "if not exists" clause, so it must only run when the episode_info
	 * table is absent, or the database reports an error; times and durations are declared LONG.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " (" + EPISODE_ID + " INTEGER PRIMARY KEY, " + EPISODE_NAME
			+ " VARCHAR, " + VIDEO_ID + " INTEGER, " + EPISODE_URL
			+ " VARCHAR, " + IMAGE_URL + " VARCHAR, " + PLAY_SUM + " INTEGER, "
			+ INTRODUCTION + " VARCHAR, " + TIME + " LONG, " + DURATION
			+ " LONG, " + DOWN_STATE + " VARCHAR, " + DOWN_TIME + " LONG, "
			+ LOCAL_VIDEO_PATH + " VARCHAR" + ");";

}
