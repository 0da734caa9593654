package com.pelvaro.expresspda.utils;

/**
 * 字符串工具.
 */
public class StringUtils {

	/**
	 * 是否为空：null 或 "" 返回 true（空格不算空）.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
