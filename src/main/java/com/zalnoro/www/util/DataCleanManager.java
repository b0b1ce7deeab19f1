/*
 * Empties the app's internal cache directory and, when external storage is mounted, the external
 * one, keeping the directories themselves.
 */
package com.zalnoro.www.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存
 */
public class DataCleanManager {

	/* 清除 /data/data/<包名>/cache 下的内容 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/* 清除外部存储上的应用缓存 */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File directory) {
		// Returns when the directory is null or cannot be listed.
		if (directory == null || directory.listFiles() == null) {
			return;
		}
		for (File file : directory.listFiles()) {
			// Children are removed first, because File.delete fails on a directory that still has
			// entries.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
