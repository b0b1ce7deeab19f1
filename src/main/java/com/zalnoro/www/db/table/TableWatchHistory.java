/*
 * Names the table and columns for watch history and builds its create statement; each row ties a
 * look_id key to a video id, descriptive text, device, playback position, file URL and times.
 */
package com.zalnoro.www.db.table;

/**
 * 观看历史表
 */
public class TableWatchHistory {
	public static final String TABLE_NAME = "watch_history";

	public static final String LOOK_ID = "look_id";
	public static final String VIDEO_ID = "video_id";
	public static final String NAME = "name";
	public static final String SCORE = "score";
	public static final String DIRECTOR = "director";
	public static final String PERFORMER = "performer";

	public static final String DEVICE = "device";
	public static final String CUR_POSITION = "cur_position";
	public static final String IMAGE_URL = "image_url";
	public static final String FILE_URL = "file_url";
	public static final String DURATION = "duration";
	public static final String PLAY_TIME = "play_time";
	public static final String CREATE_TIME = "create_time";

	/**
	 * Despite its name, this statement creates the watch_history table, skipping creation when it
	 * exists; cur_position, play_time and create_time are INTEGER columns and duration is LONG.
	 */
	public static final String CREATE_VIDEOINFO = "create table if not exists "
			+ TABLE_NAME
			+ " ("
			+ LOOK_ID
			+ " INTEGER PRIMARY KEY, "
			+ VIDEO_ID
			+ " INTEGER, "
			+ NAME
			+ " VARCHAR, "
			+ SCORE
			+ " VARCHAR, "
			+ DIRECTOR
			+ " VARCHAR, "
			+ PERFORMER
			+ " VARCHAR, "
			+ DEVICE
			+ " VARCHAR, "
			+ CUR_POSITION
			+ " INTEGER, "
			+ IMAGE_URL
			+ " VARCHAR, "
			+ FILE_URL
			+ " VARCHAR, "
			+ DURATION
			+ " LONG, "
			+ PLAY_TIME
			+ " INTEGER, "
			+ CREATE_TIME + " INTEGER);";
}
