/*
 * Reads and writes the SlipTypeEntity table, where slipTypeId serves as the key for writes. query
 * maps every matching row to an entity. insertSite(entity) updates the rows with that slipTypeId,
 * or inserts a new one when none exist. The list variant runs those upserts in one transaction and
 * counts how many succeed, and delete passes its filter straight to deleteTitle.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.SlipTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class SlipTypeEntityDao {

	private static final String TABLE_NAME = "SlipTypeEntity";

	/**
	 * whereSql is the filter given to QueryRows, and no matching rows give an empty list.
	 */
	public static List<SlipTypeEntity> query(String whereSql) {
		Cursor cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
		List<SlipTypeEntity> list = new ArrayList<SlipTypeEntity>();
		while (cs.moveToNext()) {
			SlipTypeEntity entity = new SlipTypeEntity();
			entity.setSlipTypeId(cs.getLong(cs.getColumnIndex("slipTypeId")));
			entity.setSlipTypeName(cs.getString(cs.getColumnIndex("slipTypeName")));
			entity.setSlipTypeDesc(cs.getString(cs.getColumnIndex("slipTypeDesc")));
			entity.setParentId(cs.getLong(cs.getColumnIndex("parentId")));
			entity.setRdStatus(cs.getInt(cs.getColumnIndex("rdStatus")));
			entity.setIsAutoUse(cs.getInt(cs.getColumnIndex("isAutoUse")));
			list.add(entity);
		}
		cs.close();
		return list;
	}

	/**
	 * 插入一条类型
	 */
	public static boolean insertSite(SlipTypeEntity entity) {
		boolean b = false;
		ContentValues cv = new ContentValues();
		cv.put("slipTypeId", entity.getSlipTypeId());
		cv.put("slipTypeName", entity.getSlipTypeName());
		cv.put("slipTypeDesc", entity.getSlipTypeDesc());
		cv.put("parentId", entity.getParentId());
		cv.put("rdStatus", entity.getRdStatus());
		cv.put("isAutoUse", entity.getIsAutoUse());
		
		// This lookup chooses between update and insert. When rows exist, every row sharing this
		// slipTypeId is overwritten, so a second call with the same slipTypeId adds no duplicate
		// row.
		Cursor cur = App.getDBInstance().QueryRows(
				"slipTypeId = " + entity.getSlipTypeId(), null, TABLE_NAME);
		if (cur.getCount() > 0) {
			b = App.getDBInstance().updateSQL(
					"slipTypeId = " + entity.getSlipTypeId(), cv, TABLE_NAME);
		} else {
			if (App.getDBInstance().insertTitle(cv, TABLE_NAME) > 0) {
				b = true;
			}
		}
		cur.close();
		return b;
	}

	/**
	 * 批量插入类型
	 */
	public static int insertSite(List<SlipTypeEntity> list) {
		// Counts the entities whose upsert reported success. The transaction is committed even
		// when some of them fail.
		int count = 0;
		App.getDBInstance().beginTransaction();
		for (SlipTypeEntity entity : list) {
			if (insertSite(entity)) {
				count++;
			}
		}
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
		return count;
	}


	public static boolean delete(String whereSql) {
		return App.getDBInstance().deleteTitle(whereSql, TABLE_NAME);
	}
}
