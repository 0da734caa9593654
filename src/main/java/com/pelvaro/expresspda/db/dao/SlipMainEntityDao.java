/*
 * Maps rows of the SlipMainEntity table to and from SlipMainEntity objects through the shared
 * database handle returned by App.getDBInstance(). query turns each cursor row into an entity. The
 * single insertSite writes one row and then reads the new row id back into the entity, and update
 * later uses that id to find the row. The list variants run the single-row methods inside one
 * transaction, and the column img holds the entity's attachment path.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.SlipMainEntity;

import java.util.ArrayList;
import java.util.List;

public class SlipMainEntityDao {

	private static final String TABLE_NAME = "SlipMainEntity";

	/**
	 * whereSql is handed unchanged to QueryRows as the row filter, and no matches give an empty
	 * list. Columns are looked up by name on every row, so each name read here must exist in the
	 * table.
	 */
	public static List<SlipMainEntity> query(String whereSql) {
		Cursor cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
		List<SlipMainEntity> list = new ArrayList<SlipMainEntity>();
		while (cs.moveToNext()) {
			SlipMainEntity entity = new SlipMainEntity();
			entity.setSlipTypeId(cs.getLong(cs.getColumnIndex("slipTypeId")));
			entity.setSlipId(cs.getString(cs.getColumnIndex("slipId")));
			entity.setEwbNo(cs.getString(cs.getColumnIndex("ewbNo")));
			entity.setDutySiteId(cs.getLong(cs.getColumnIndex("dutySiteId")));
			entity.setDutySiteName(cs.getString(cs.getColumnIndex("dutySiteName")));
			entity.setId(cs.getLong(cs.getColumnIndex("_id")));
			entity.setScanMan(cs.getString(cs.getColumnIndex("scanMan")));
			entity.setScanManId(cs.getInt(cs.getColumnIndex("scanManId")));
			entity.setScanSite(cs.getString(cs.getColumnIndex("scanSite")));
			entity.setScanSiteId(cs.getInt(cs.getColumnIndex("scanSiteId")));
			entity.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
			entity.setScanSourceId(cs.getInt(cs.getColumnIndex("scanSourceId")));
			entity.setDeviceCode(cs.getString(cs.getColumnIndex("deviceCode")));
			entity.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
			entity.setLastTime(cs.getLong(cs.getColumnIndex("lastTime")));
			entity.setFailReason(cs.getString(cs.getColumnIndex("failReason")));
			entity.setAttachmentPath(cs.getString(cs.getColumnIndex("img")));
			list.add(entity);
		}
		cs.close();
		return list;
	}

	/**
	 * 插入一条记录,成功后回填自增id
	 */
	public static boolean insertSite(SlipMainEntity entity) {
		boolean b = false;
		ContentValues cv = new ContentValues();
		cv.put("slipTypeId", entity.getSlipTypeId());
		cv.put("slipId", entity.getSlipId());
		cv.put("ewbNo", entity.getEwbNo());
		cv.put("dutySiteId", entity.getDutySiteId());
		cv.put("dutySiteName", entity.getDutySiteName());
		cv.put("scanMan", entity.getScanMan());
		cv.put("scanManId", entity.getScanManId());
		cv.put("scanSite", entity.getScanSite());
		cv.put("scanSiteId", entity.getScanSiteId());
		cv.put("scanTime", entity.getScanTime());
		cv.put("scanSourceId", entity.getScanSourceId());
		cv.put("deviceCode", entity.getDeviceCode());
		cv.put("loadStatic", entity.getLoadStatic());
		cv.put("lastTime", entity.getLastTime());
		cv.put("failReason", entity.getFailReason());
		cv.put("img", entity.getAttachmentPath());
		// Only a result above zero from insertTitle counts as success. Otherwise b stays false,
		// the id read-back is skipped and the entity keeps whatever id it had.
		if (App.getDBInstance().insertTitle(cv, TABLE_NAME) > 0) {
			b = true;
		}
		if (b) {
			// LAST_INSERT_ROWID() yields one row per table row, each holding the id of this
			// connection's latest insert, so the first row is enough. The insert just succeeded,
			// so the table has at least one row and moveToNext finds it.
			Cursor cursor = App.getDBInstance().rawQuery("select LAST_INSERT_ROWID() from " + TABLE_NAME);
			cursor.moveToNext();
			entity.setId(cursor.getLong(cursor
					.getColumnIndex("LAST_INSERT_ROWID()")));
			cursor.close();
		}
		return b;
	}

	/**
	 * 批量插入记录
	 */
	public static int insertSite(List<SlipMainEntity> list) {
		// Returns how many entities were inserted, and each of them also gets its id set. A failed
		// row does not stop the loop. The transaction is marked successful regardless, so the rows
		// that did insert commit together.
		int count = 0;
		App.getDBInstance().beginTransaction();
		for (SlipMainEntity entity : list) {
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

	/**
	 * 根据id,更新实体的值
	 */
	public static boolean update(SlipMainEntity entity) {
		// Every column is written, not only the changed ones, so whatever the entity currently
		// holds replaces each stored value; _id itself is not written.
		ContentValues cv = new ContentValues();
		cv.put("slipTypeId", entity.getSlipTypeId());
		cv.put("slipId", entity.getSlipId());
		cv.put("ewbNo", entity.getEwbNo());
		cv.put("dutySiteId", entity.getDutySiteId());
		cv.put("dutySiteName", entity.getDutySiteName());
		cv.put("scanMan", entity.getScanMan());
		cv.put("scanManId", entity.getScanManId());
		cv.put("scanSite", entity.getScanSite());
		cv.put("scanSiteId", entity.getScanSiteId());
		cv.put("scanTime", entity.getScanTime());
		cv.put("scanSourceId", entity.getScanSourceId());
		cv.put("deviceCode", entity.getDeviceCode());
		cv.put("loadStatic", entity.getLoadStatic());
		cv.put("lastTime", entity.getLastTime());
		cv.put("failReason", entity.getFailReason());
		cv.put("img", entity.getAttachmentPath());
		// The row is chosen by _id alone, so the entity must carry the id filled in by query or by
		// insertSite.
		return App.getDBInstance().updateSQL(
				" _id=" + entity.getId(), cv, TABLE_NAME);
	}
	
	/**
	 * The result of each update is discarded, and all of them commit in one transaction whether or
	 * not any row matched.
	 */
	public static void updateAll(List<SlipMainEntity> dataList) {
		App.getDBInstance().beginTransaction();
		for (SlipMainEntity entity : dataList) {
			update(entity);
		}
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
	}
}
