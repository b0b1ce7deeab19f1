package com.zalnoro.www.db.table;

/**
 * 我的发布
 * 
 */
public class TableMyUploadVideo {
}
