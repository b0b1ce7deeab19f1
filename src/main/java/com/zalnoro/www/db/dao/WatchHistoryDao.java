/*
 * Declares an empty class with no fields or methods.
 */
package com.zalnoro.www.db.dao;

public class WatchHistoryDao {

}
