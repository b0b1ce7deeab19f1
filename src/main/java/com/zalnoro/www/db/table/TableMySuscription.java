package com.zalnoro.www.db.table;

/**
 * 我的订阅
 * 
 */
public class TableMySuscription {
}
