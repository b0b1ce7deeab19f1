/*
 * Defines a login-record table of username and login time, keyed by an auto-incrementing _id, and
 * the statement that creates it when absent.
 */
package com.zalnoro.www.db.table;

/**
 * 登录记录表
 */
public class TableLoginRecord {
	public static final String TABLE_NAME = "login_record";

	public static final String ID = "_id";
	public static final String USERNAME = "username";
	public static final String LOGINTIME = "logintime";

	public static final String CREATE_LOGIN_RECORD = "create table if not exists "
			+ TABLE_NAME
			+ " ("
			+ ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ USERNAME
			+ " VARCHAR, "
			+ LOGINTIME
			+ " VARCHAR" + ");";
}
