/*
 * Keeps the StayWarehouseEntity table of dictionary entries, keyed on dictId for writes. query
 * converts every matching row into an entity. insertSite(entity) updates the existing rows with
 * the same dictId or inserts a new row. The list variant does this for many entries inside one
 * transaction and returns how many succeeded, and delete passes its filter straight to
 * deleteTitle.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.StayWarehouseEntity;

import java.util.ArrayList;
import java.util.List;

public class StayWarehouseEntityDao {

	private static final String TABLE_NAME = "StayWarehouseEntity";

	/**
	 * An empty result gives an empty list, and downloadTime is read as a long.
	 */
	public static List<StayWarehouseEntity> query(String whereSql) {
		Cursor cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
		List<StayWarehouseEntity> list = new ArrayList<StayWarehouseEntity>();
		while (cs.moveToNext()) {
			StayWarehouseEntity entity = new StayWarehouseEntity();
			entity.setDictId(cs.getInt(cs.getColumnIndex("dictId")));
			entity.setDictCode(cs.getString(cs.getColumnIndex("dictCode")));
			entity.setDictName(cs.getString(cs.getColumnIndex("dictName")));
			entity.setDictPinyin(cs.getString(cs.getColumnIndex("dictPinyin")));
			entity.setRdStatus(cs.getInt(cs.getColumnIndex("rdStatus")));
			entity.setDownloadTime(cs.getLong(cs.getColumnIndex("downloadTime")));
			list.add(entity);
		}
		cs.close();
		return list;
	}

	/**
	 * 插入或更新一条记录
	 */
	public static boolean insertSite(StayWarehouseEntity entity) {
		boolean b = false;
		ContentValues cv = new ContentValues();
		cv.put("dictId", entity.getDictId());
		cv.put("dictCode", entity.getDictCode());
		cv.put("dictName", entity.getDictName());
		cv.put("dictPinyin", entity.getDictPinyin());
		cv.put("rdStatus", entity.getRdStatus());
		cv.put("downloadTime", entity.getDownloadTime());
		// This existence check makes a second write for the same dictId overwrite the stored entry
		// instead of adding another row.
		Cursor cur = App.getDBInstance().QueryRows(
				"dictId = " + entity.getDictId(), null, TABLE_NAME);
		if (cur.getCount() > 0) {
			b = App.getDBInstance().updateSQL(
					"dictId = " + entity.getDictId(), cv, TABLE_NAME);
		} else {
			if (App.getDBInstance().insertTitle(cv, TABLE_NAME) > 0) {
				b = true;
			}
		}
		cur.close();
		return b;
	}

	/**
	 * 批量插入记录
	 */
	public static int insertSite(List<StayWarehouseEntity> list) {
		// A failure only lowers the count, and the transaction is committed regardless.
		int count = 0;
		App.getDBInstance().beginTransaction();
		for (StayWarehouseEntity entity : list) {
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
