/*
 * Reads and writes text files in the app's files directory; responses are saved and read under the
 * MD5-derived name of their URL, so one URL always maps to one file.
 */
package com.zalnoro.www.util;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.zalnoro.www.base.HealthApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有目录下的文件读写。接口返回的数据按完整的URL缓存，文件名为URL的MD5值。
 */
public class FileUtil {

	private static File getFile(String fileName) {
		return new File(HealthApplication.getInstance().getFilesDir(), fileName);
	}

	/**
	 * 读取URL对应的缓存数据，没有时返回null
	 */
	public static String getResponseFile(String url) {
		// A missing file gives null, so callers can tell no cached data from an empty cached body.
		File file = getFile(new Md5FileNameGenerator().generate(url));
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4096-byte chunks until read returns -1, then decodes all the bytes as
			// UTF-8, the encoding writeFiles uses.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 缓存URL返回的数据
	 */
	public static void saveResponseFile(String url, String content) {
		writeFiles(content, new Md5FileNameGenerator().generate(url));
	}

	public static void writeFiles(String content, String fileName) {
		try {
			// Replaces any existing file of that name; a write failure is only printed.
			FileOutputStream out = new FileOutputStream(getFile(fileName));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void delete(String path) {
		new File(path).delete();
	}
}
