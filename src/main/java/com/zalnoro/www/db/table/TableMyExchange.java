package com.zalnoro.www.db.table;

/**
 * 我的交换
 * 
 */
public class TableMyExchange {
}
