/*
 * Looks up local database rows for sites, vehicles and users through DAO where-clauses, with
 * quoted values escaped. Counts scan records for the current user against all records on the
 * device, and finds the newest download time stored in a table. Raw SQL uses each entity's simple
 * class name as the table name, so tables must be named after the entity classes.
 */
package com.pelvaro.expresspda.utils;

import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.db.DBAdapter;
import com.pelvaro.expresspda.db.dao.BasicVehicleCodeEntityDao;
import com.pelvaro.expresspda.db.dao.SiteEntityDao;
import com.pelvaro.expresspda.db.dao.UserEntityDao;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.SplitPackSubItemEntity;
import com.pelvaro.expresspda.entity.UserEntity;

import java.io.File;
import java.util.List;

public class PdaDataUtils {
	private static File file = new File(AppConfig.PATH+"AppData.obj");
	
	/**
	 * 转义SQL字符串字面量中的单引号，null保持不变。
	 */
	private static String escapeSql(String value) {
		// Doubling single quotes keeps the value inside its SQL literal; for example, O'Neil
		// becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
	
	public static SiteEntity getSiteBySiteCode(String siteCode) {
		// Only rows with rdStatus=1 are matched; the first match is returned, or null if there is
		// none.
		List<SiteEntity> list = SiteEntityDao.query(" siteCode='"+escapeSql(siteCode)+"' and rdStatus=1");
		SiteEntity entity = null;
		if (list != null && list.size() > 0) {
			entity = list.get(0);
		}
		return entity;
	}
	
	public static BasicVehicleCodeEntity getCarInfo(String vehicleCode) {
		List<BasicVehicleCodeEntity> list =BasicVehicleCodeEntityDao.query(" vehicleCode='"+escapeSql(vehicleCode)+"' and rdStatus=1"); 
		BasicVehicleCodeEntity entity = null; 
		if (list != null && list.size() > 0) {
			entity = list.get(0);
		}
		return entity;
	}
	
	/**
	 * 
	 * 统计用户记录数，全部记录数。
	 * 
	 * @param cls
	 * @param start
	 * @param end
	 * @return
	 * 
	 */
	public static String queryScanRecord(Class cls, long start, long end) {
		// Returns "user/total"; for example, 3 of the current user's rows and 10 in all gives
		// "3/10". Only rows with loadStatic=2 and start < scanTime < end are counted, and both
		// bounds are exclusive.
		String result;
		// For split packs, the matching SplitPackSubItemEntity rows are counted with the same
		// filters and added to both numbers; for example, 2 packs and 5 items scanned by the user
		// count as 7.
		if(cls.equals(SplitPackEntity.class)){
			String userSql = "Select count(*) from " + cls.getSimpleName()
					+ " where scanManId='"
					+ AppData.getAppData().getUser().getEmployeeId() + "' and loadStatic=2 and " + end + ">scanTime and scanTime>"
					+ start;
			LogUtil.dLog("查询用户记录sql:" + userSql);
			String userItemSql = "Select count(*) from " + SplitPackSubItemEntity.class.getSimpleName()
					+ " where scanManId='"
					+ AppData.getAppData().getUser().getEmployeeId() + "' and loadStatic=2 and " + end + ">scanTime and scanTime>"
					+ start;
			LogUtil.dLog("查询用户记录sql:" + userItemSql);
			String sql = "Select count(*) from " + cls.getSimpleName() + " where loadStatic=2 and " + end + ">scanTime and scanTime>"
					+ start;
			LogUtil.dLog("查询pda总记录sql:" + sql);
			String itemSql = "Select count(*) from " + SplitPackSubItemEntity.class.getSimpleName() + " where loadStatic=2 and " + end + ">scanTime and scanTime>"
					+ start;
			LogUtil.dLog("查询pda总记录sql:" + itemSql);
			DBAdapter db = App.getDBInstance();
			int userNum = 0;
			int sqlNum = 0;
			Cursor cursor = db.execSQL(userSql);
			// moveToFirst places each cursor on the single aggregate row before getInt reads it.
			cursor.moveToFirst();
			Cursor totalCursor = db.execSQL(sql);
			totalCursor.moveToFirst();
			Cursor userItemCursor = db.execSQL(userItemSql);
			userItemCursor.moveToFirst();
			Cursor totalItemCursor = db.execSQL(itemSql);
			totalItemCursor.moveToFirst();
			
			// If the column is missing, the count stays 0.
			if (cursor.getColumnIndex("count(*)") != -1) {
				userNum = cursor.getInt(cursor.getColumnIndex("count(*)"));
			}
			if (totalCursor.getColumnIndex("count(*)") != -1) {
				// Every query here selects only count(*), so the index taken from cursor matches
				// the column in each cursor.
				sqlNum = totalCursor.getInt(cursor.getColumnIndex("count(*)"));
			}
			if (userItemCursor.getColumnIndex("count(*)") != -1) {
				userNum = userNum + userItemCursor.getInt(cursor.getColumnIndex("count(*)"));
			}
			if (userItemCursor.getColumnIndex("count(*)") != -1) {
				sqlNum = sqlNum + totalItemCursor.getInt(cursor.getColumnIndex("count(*)"));
			}
			result = userNum + "/" + sqlNum;
			if (cursor != null) {
				cursor.close();
			}
			if (totalCursor != null) {
				totalCursor.close();
			}
			userItemCursor.close();
			totalItemCursor.close();
		}else{
			String userSql;
			// For PackageEntity, only the user count adds _save=0; the total does not.
			if(cls.equals(PackageEntity.class)){
				userSql = "Select count(*) from " + cls.getSimpleName()
				+ " where scanManId='"
				+ AppData.getAppData().getUser().getEmployeeId() + "' and loadStatic=2 and " + end + ">scanTime and scanTime>"
				+ start +" and _save=0 ";
			}else{
				userSql = "Select count(*) from " + cls.getSimpleName()
				+ " where scanManId='"
				+ AppData.getAppData().getUser().getEmployeeId() + "' and loadStatic=2 and " + end + ">scanTime and scanTime>"
				+ start;
			}
			LogUtil.dLog("查询用户记录sql:" + userSql);
			String sql = "Select count(*) from " + cls.getSimpleName() + " where loadStatic=2 and " + end + ">scanTime and scanTime>"
					+ start;
			LogUtil.dLog("查询pda总记录sql:" + sql);
			
			DBAdapter db = App.getDBInstance();
			int userNum = 0;
			int sqlNum = 0;
			Cursor cursor = db.execSQL(userSql);
			cursor.moveToFirst();
			Cursor totalCursor = db.execSQL(sql);
			totalCursor.moveToFirst();
			if (cursor.getColumnIndex("count(*)") != -1) {
				userNum = cursor.getInt(cursor.getColumnIndex("count(*)"));
			}
			if (totalCursor.getColumnIndex("count(*)") != -1) {
				sqlNum = totalCursor.getInt(cursor.getColumnIndex("count(*)"));
			}
			result = userNum + "/" + sqlNum;
			if (cursor != null) {
				cursor.close();
			}
			if (totalCursor != null) {
				totalCursor.close();
			}
		}
		return result;
	}
	

	public static UserEntity pdaLogin(int siteId, String userNo, String pwd) {
		UserEntity user = null;
		// Returns the first user matching the site, employee number and PDA password, or null when
		// none matches.
		List<UserEntity> list = UserEntityDao.query("siteId=" + siteId + " and employeeNo='" + escapeSql(userNo) + "' and pdaPwd='" + escapeSql(pwd) + "'");
		if (list != null && list.size() > 0) {
			user = list.get(0);
		}
		return user;
	}
	
	/**
	 * 获取有效数据下载时间。
	 * 
	 * @return
	 * 
	 */
	public static long getDownloadTime(Class clzz) {
		// This default is used when the column is missing or the stored maximum is 0.
		long downloadTime = 1000000000000l;
		String sql = "Select max(downloadTime) from "
				+ clzz.getSimpleName();
		DBAdapter db = App.getDBInstance();
		
		Cursor cursor = db.execSQL(sql);
		cursor.moveToFirst();
		if (cursor.getColumnIndex("max(downloadTime)") != -1) {
			downloadTime = cursor.getLong(cursor.getColumnIndex("max(downloadTime)"));
		}
		if (downloadTime == 0) {
			downloadTime = 1000000000000l;
		}
		cursor.close();
		LogUtil.dLog("下载时间:" + downloadTime);
		return downloadTime;
	}
}
