/*
 * Static helpers with no shared state: package version lookups, network checks through
 * ConnectivityManager, string pattern tests, and local-time date math with Calendar and
 * SimpleDateFormat.
 */
package com.pelvaro.expresspda.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用工具：版本信息、网络状态、输入判断、日期.
 */
public class Utils {

	/**
	 * 版本名称，如 1.0.2；取不到时返回 "".
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 版本号（versionCode 的字符串）；取不到时返回 "".
	 */
	public static String getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 是否为 debug 包（android:debuggable）.
	 */
	public static boolean isApkDebugable(Context context) {
		// A bit test on the flags word, so other flags set alongside it do not change the answer.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 输入框内容是否为空（只有空格也算空）.
	 */
	public static boolean isEmpty(TextView tv) {
		return tv.getText().toString().trim().length() == 0;
	}

	/**
	 * 是否有可用的网络连接.
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 指定类型的网络是否已连接，type 为 ConnectivityManager.TYPE_MOBILE(0) / TYPE_WIFI(1).
	 */
	public static boolean isNetWorkConnected(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null for a type the device lacks, which also gives false.
		NetworkInfo info = manager.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	/**
	 * 是否全是数字（空串返回 false）.
	 */
	public static boolean isNum(String str) {
		// Here \d matches ASCII 0-9 only, so signs and points fail: "-1" and "1.5" both give
		// false.
		return str != null && str.matches("\\d+");
	}

	/**
	 * 是否为IPv4地址，如 127.0.0.1.
	 */
	public static boolean isboolIp(String address) {
		return address != null && address.matches(
				"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	/**
	 * 安装APK，见 VersionUpdate.install.
	 */
	public static void install(Context context, String apkPath) {
		VersionUpdate.install(context, apkPath);
	}

	/**
	 * 格式化时间：type 1 为年份 "yyyy"，其他为 "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getData(long millis, int type) {
		String pattern = type == 1 ? "yyyy" : "yyyy-MM-dd HH:mm:ss";
		// Creates a new formatter per call, since SimpleDateFormat is not thread-safe; it uses the
		// default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * 某年某月的日期列表 "1".."N"（month 为 1-12）.
	 */
	public static String[] getDayArr(String year, String month) {
		Calendar c = Calendar.getInstance();
		// clear zeroes the time-of-day fields that getInstance filled in.
		c.clear();
		// Calendar months count from 0, hence the minus one: "2" becomes February, which yields 28
		// or 29 entries.
		c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] arr = new String[days];
		for (int i = 0; i < days; i++) {
			arr[i] = (i + 1) + "";
		}
		return arr;
	}

	/**
	 * 某天 0 点的毫秒数（month 为 1-12）.
	 */
	public static long getMilliByYMD(String year, String month, String day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Gives midnight in the default time zone; a non-numeric part makes Integer.parseInt throw
		// NumberFormatException.
		c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
		return c.getTimeInMillis();
	}
}
