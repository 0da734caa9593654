/*
 * Keeps user records in the UserEntity table. query maps each matching row to a UserEntity,
 * insertSite saves one user as an insert-or-update keyed on employeeId, and the list form saves
 * many users inside one transaction. delete removes rows by a caller-supplied condition, and every
 * call goes through the shared App.getDBInstance() helper.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作用户信息类
 * 
 */
public class UserEntityDao {
	private static final String TABLE_NAME = "UserEntity";// 用户信息表

	/**
	 * 查询用户信息
	 * 
	 * @param whereSql
	 * @return
	 */
	public static List<UserEntity> query(String whereSql) {
		// whereSql is passed straight through as the filter. The _time column is read into the
		// entity's time field, matching how insertSite writes it.
		Cursor cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
		List<UserEntity> list = new ArrayList<UserEntity>();
		UserEntity entity;
		while (cs.moveToNext()) {
			entity = new UserEntity();
			entity.setUserId(cs.getInt(cs.getColumnIndex("userId")));
			entity.setEmployeeName(cs.getString(cs.getColumnIndex("employeeName")));
			entity.setEmployeeCode(cs.getString(cs.getColumnIndex("employeeCode")));
			entity.setEmployeePinyin(cs.getString(cs.getColumnIndex("employeePinyin")));
			entity.setParentSiteId(cs.getInt(cs.getColumnIndex("parentSiteId")));
			entity.setParentSiteCode(cs.getString(cs.getColumnIndex("parentSiteCode")));
			entity.setUserName(cs.getString(cs.getColumnIndex("userName")));
			entity.setPdaPwd(cs.getString(cs.getColumnIndex("pdaPwd")));
			entity.setEmployeeNo(cs.getString(cs.getColumnIndex("employeeNo")));
			entity.setRdStatus(cs.getInt(cs.getColumnIndex("rdStatus")));
			entity.setTime(cs.getLong(cs.getColumnIndex("_time")));
			entity.setSiteCode(cs.getString(cs.getColumnIndex("siteCode")));
			entity.setSiteName(cs.getString(cs.getColumnIndex("siteName")));
			entity.setDeptId(cs.getInt(cs.getColumnIndex("deptId")));
			entity.setSiteId(cs.getInt(cs.getColumnIndex("siteId")));
			entity.setEmployeeId(cs.getInt(cs.getColumnIndex("employeeId")));
			entity.setLastTime(cs.getLong(cs.getColumnIndex("lastTime")));
			entity.setDownloadTime(cs.getLong(cs.getColumnIndex("downloadTime")));

			list.add(entity);
		}
		cs.close();
		return list;
	}

	/**
	 * 插入一条用户信息
	 * 
	 * @param entity
	 *            实体数据
	 * @return true 插入或者修改成功，false 插入或者修改失败
	 */
	public static boolean insertSite(UserEntity entity) {
		// These column names must match those read in query, so that a saved user reads back with
		// the same fields.
		ContentValues cv = new ContentValues();
		cv.put("userId", entity.getUserId());
		cv.put("employeeName", entity.getEmployeeName());
		cv.put("employeeCode", entity.getEmployeeCode());
		cv.put("employeePinyin", entity.getEmployeePinyin());
		cv.put("parentSiteId", entity.getParentSiteId());
		cv.put("parentSiteCode", entity.getParentSiteCode());
		cv.put("userName", entity.getUserName());
		cv.put("pdaPwd", entity.getPdaPwd());
		cv.put("employeeNo", entity.getEmployeeNo());
		cv.put("rdStatus", entity.getRdStatus());
		cv.put("_time", entity.getTime());
		cv.put("siteCode", entity.getSiteCode());
		cv.put("siteName", entity.getSiteName());
		cv.put("deptId", entity.getDeptId());
		cv.put("siteId", entity.getSiteId());
		cv.put("employeeId", entity.getEmployeeId());
		cv.put("lastTime", entity.getLastTime());
		cv.put("downloadTime", entity.getDownloadTime());

		boolean b;
		// Upsert keyed on employeeId: if any row has this employee id, every such row is
		// overwritten with all the values above; otherwise a new row is added. Example: saving
		// employee 12 twice leaves one row holding the second save's values. The id is an int, so
		// it goes into the condition without quoting.
		Cursor cur = App
				.getDBInstance()
				.QueryRows("employeeId = " + entity.getEmployeeId(), null, TABLE_NAME);
		if (cur.getCount() > 0) {
			// 存在则更新
			b = App.getDBInstance().updateSQL("employeeId = " + entity.getEmployeeId(),
					cv, TABLE_NAME);
		} else {
			b = App.getDBInstance().insertTitle(cv, TABLE_NAME) > 0 ? true : false;
		}
		cur.close();
		return b;
	}

	/**
	 * 批量保存用户信息
	 * 
	 * @param list
	 * @return
	 */
	public static int insertSite(List<UserEntity> list) {
		int count = 0;
		// One transaction covers the whole list and is marked successful regardless of individual
		// results; the count is the number of users whose insert or update reported success.
		App.getDBInstance().beginTransaction();
		for (UserEntity entity : list) {
			if (insertSite(entity)) {
				count++;
			}
		}
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
		return count;
	}

	/**
	 * 删除用户信息
	 * 
	 * @param whereSql
	 *            删除条件
	 * @return true 删除成功，false 删除失败
	 */
	public static boolean delete(String whereSql) {
		return App.getDBInstance().deleteTitle(whereSql, TABLE_NAME);
	}
}
