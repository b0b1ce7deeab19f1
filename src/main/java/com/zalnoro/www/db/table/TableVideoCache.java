package com.zalnoro.www.db.table;

/**
 * 视频缓存
 * 
 */
public class TableVideoCache {
}
