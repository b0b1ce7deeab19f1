/*
 * Converts between arrays and comma-joined strings so a list can sit in one text column; the join
 * methods put a comma after every item, and the split methods rely on String.split dropping the
 * trailing empty piece.
 */
package com.zalnoro.www.db.utils;

public class DataFormatLib {

	public DataFormatLib() {
	}

	/**
	 * int数组转换为逗号分隔的字符串（每项后带逗号）
	 * 
	 * @param imgIds
	 * @return 转换结果，数组为空时返回空字符串
	 */
	public static String intArr2Str(int[] imgIds) {
		String imgIds_str = "";
		if (imgIds == null || imgIds.length == 0) {
			return imgIds_str;
		}
		// Example: {3, 7} becomes "3,7,", and each pass builds a new String.
		for (int img : imgIds) {
			imgIds_str = imgIds_str + img + ",";
		}
		return imgIds_str;
	}

	/**
	 * 逗号分隔的字符串转换为int数组
	 * 
	 * @param imgIds_str
	 * @return 转换结果，字符串为空时返回null
	 */
	public static int[] str2IntArr(String imgIds_str) {
		int[] imgIds = null;
		if (imgIds_str == null || imgIds_str.length() == 0) {
			return imgIds;
		}
		// "3,7," splits to {"3","7"}, so the trailing comma left by intArr2Str adds no element.
		String[] img_str = imgIds_str.split(",");
		imgIds = new int[img_str.length];
		for (int i = 0; i < img_str.length; i++) {
			// A piece that is not a number, such as the blank one in "1,,2", makes Integer.valueOf
			// throw NumberFormatException.
			imgIds[i] = Integer.valueOf(img_str[i]);
		}
		return imgIds;
	}

	/**
	 * 字符串数组转换为逗号分隔的字符串（每项后带逗号）
	 * 
	 * @param recommend_arr
	 * @return 转换结果，数组为空时返回空字符串
	 */
	public static String arr2Str(String[] recommend_arr) {
		String imgIds_str = "";
		if (recommend_arr == null || recommend_arr.length == 0) {
			return imgIds_str;
		}
		for (String imgStr : recommend_arr) {
			imgIds_str = imgIds_str + imgStr + ",";
		}
		return imgIds_str;

	}

	/**
	 * 逗号分隔的字符串转换为字符串数组
	 * 
	 * @param recommend_name_str
	 * @return 转换结果，字符串为空时返回空数组
	 */
	public static String[] str2Arr(String recommend_name_str) {
		if (recommend_name_str == null || recommend_name_str.length() == 0) {
			return new String[0];
		}
		String[] name_str = recommend_name_str.split(",");
		return name_str;
	}

}
