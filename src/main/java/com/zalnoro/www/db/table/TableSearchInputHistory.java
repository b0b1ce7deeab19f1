package com.zalnoro.www.db.table;

/**
 * 搜索输入历史
 * 
 */
public class TableSearchInputHistory {
}
