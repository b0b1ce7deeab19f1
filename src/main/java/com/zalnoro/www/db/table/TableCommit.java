package com.zalnoro.www.db.table;

/**
 * 评论
 * 
 */
public class TableCommit {
}
