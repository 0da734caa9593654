/*
 * Each call draws a fresh random UUID, so repeated calls with one prefix give different ids.
 */
package com.pelvaro.expresspda.utils;

import java.util.UUID;

/**
 * 生成唯一编号.
 */
public class UUIDUtil {

	/**
	 * 前缀加上去掉横线的随机UUID，如 "task-278-" + 32位十六进制.
	 */
	public static String newDCGuid(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "");
	}
}
