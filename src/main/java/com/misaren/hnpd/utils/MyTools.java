/*
 * String helpers that never throw on null. trim maps null to "", and getInt parses the trimmed
 * text, so " 12 " gives 12 while null or "1a" gives 0.
 */
package com.misaren.hnpd.utils;

/**
 * 通用工具类
 */
public class MyTools {
	/**
	 * 去除首尾空白，null返回空串
	 */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * 转换为整数，无法转换时返回0
	 */
	public static int getInt(String str) {
		try {
			return Integer.parseInt(trim(str));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
