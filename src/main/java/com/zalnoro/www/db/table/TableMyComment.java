package com.zalnoro.www.db.table;

/**
 * 我的评论
 * 
 */
public class TableMyComment {
}
