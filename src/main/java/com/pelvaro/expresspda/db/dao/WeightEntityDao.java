/*
 * Keeps weighed waybill records in the WeighEntity table, keyed by the waybill number ewbNo. query
 * maps matching rows to WeighEntity objects, and insertSite saves one record by updating the row
 * with the same ewbNo or inserting a new one. The list form runs those saves in one transaction,
 * and delete removes rows by a caller-supplied condition, all through the shared
 * App.getDBInstance() helper.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.WeighEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存过衡后订单信息
 * 
 */
public class WeightEntityDao {
	private static final String TABLE_NAME = "WeighEntity";// 过磅数据信息表

	/**
	 * 查询过磅订单数据字段
	 * 
	 * @param whereSql
	 * @return
	 */
	public static List<WeighEntity> query(String whereSql) {
		Cursor cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
		List<WeighEntity> list = new ArrayList<WeighEntity>();
		WeighEntity entity;
		while (cs.moveToNext()) {
			entity = new WeighEntity();
			entity.setId(cs.getLong(cs.getColumnIndex("_id")));
			entity.setEwbNo(cs.getString(cs.getColumnIndex("ewbNo")));
			// weight is read as a double, so fractional weights survive the round trip through the
			// table.
			entity.setWeight(cs.getDouble(cs.getColumnIndex("weight")));
			entity.setWeightMan(cs.getString(cs.getColumnIndex("weightMan")));
			entity.setWeightManId(cs.getInt(cs.getColumnIndex("weightManId")));
			entity.setProvince(cs.getString(cs.getColumnIndex("province")));
			entity.setCity(cs.getString(cs.getColumnIndex("city")));
			entity.setArea(cs.getString(cs.getColumnIndex("area")));
			entity.setWeightType(cs.getInt(cs.getColumnIndex("weightType")));
			entity.setLastSite(cs.getString(cs.getColumnIndex("lastSite")));
			// An unset id stays null, as on the screen's row (WeighEntity.equals compares it).
			entity.setLastSiteId(cs.isNull(cs.getColumnIndex("lastSiteId")) ? null : cs.getInt(cs.getColumnIndex("lastSiteId")));
			entity.setLastSitename(cs.getString(cs.getColumnIndex("lastSitename")));
			entity.setGoalSiteName(cs.getString(cs.getColumnIndex("goalSiteName")));
			entity.setGoalSite(cs.getString(cs.getColumnIndex("goalSite")));
			// Unlike lastSiteId, goalSiteId is read with getInt and is not checked for NULL.
			entity.setGoalSiteId(cs.getInt(cs.getColumnIndex("goalSiteId")));
			entity.setScanMan(cs.getString(cs.getColumnIndex("scanMan")));
			entity.setScanManId(cs.getInt(cs.getColumnIndex("scanManId")));
			entity.setScanSite(cs.getString(cs.getColumnIndex("scanSite")));
			entity.setScanSiteId(cs.getInt(cs.getColumnIndex("scanSiteId")));
			entity.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
			entity.setScanSourceId(cs.getInt(cs.getColumnIndex("scanSourceId")));
			entity.setDeviceCode(cs.getString(cs.getColumnIndex("deviceCode")));
			entity.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
			entity.setLastTime(cs.getLong(cs.getColumnIndex("lastTime")));

			list.add(entity);
		}
		cs.close();
		return list;
	}

	/**
	 * 保存单条数据
	 * 
	 * @param entity
	 * @return 保存是否成功
	 */
	public static boolean insertSite(WeighEntity entity) {
		ContentValues cv = new ContentValues();
		cv.put("ewbNo", entity.getEwbNo());
		cv.put("weight", entity.getWeight());
		cv.put("weightMan", entity.getWeightMan());
		cv.put("weightManId", entity.getWeightManId());
		cv.put("province", entity.getProvince());
		cv.put("city", entity.getCity());
		cv.put("area", entity.getArea());
		cv.put("weightType", entity.getWeightType());
		cv.put("lastSite", entity.getLastSite());
		// lastSiteId may be null, in which case it is stored as SQL NULL, and query turns that
		// back into null.
		cv.put("lastSiteId", entity.getLastSiteId());
		cv.put("lastSitename", entity.getLastSitename());
		cv.put("goalSiteName", entity.getGoalSiteName());
		cv.put("goalSite", entity.getGoalSite());
		cv.put("goalSiteId", entity.getGoalSiteId());
		cv.put("scanMan", entity.getScanMan());
		cv.put("scanManId", entity.getScanManId());
		cv.put("scanSite", entity.getScanSite());
		cv.put("scanSiteId", entity.getScanSiteId());
		cv.put("scanTime", entity.getScanTime());
		cv.put("scanSourceId", entity.getScanSourceId());
		cv.put("deviceCode", entity.getDeviceCode());
		cv.put("loadStatic", entity.getLoadStatic());
		cv.put("lastTime", entity.getLastTime());

		boolean b;
		// 单引号转义，避免运单号中的引号破坏筛选条件
		String where = "ewbNo='"
				+ String.valueOf(entity.getEwbNo()).replace("'", "''") + "'";
		// The escaped condition serves both the lookup and the update. Example: waybill AB'12
		// gives ewbNo='AB''12'. String.valueOf turns a null number into the text null, so the
		// condition still parses.
		Cursor cur = App.getDBInstance().QueryRows(where, null, TABLE_NAME);
		// Upsert keyed on ewbNo: an existing row for this waybill is overwritten with all the
		// values above. Because _id is not among them, the row keeps its id; otherwise a new row
		// is added.
		if (cur.getCount() > 0) {
			// 存在则更新
			b = App.getDBInstance().updateSQL(where, cv, TABLE_NAME);
		} else {
			b = App.getDBInstance().insertTitle(cv, TABLE_NAME) > 0 ? true : false;
		}
		cur.close();
		return b;
	}

	/**
	 * 批量保存数据
	 * 
	 * @param list
	 * @return 返回插入记录条数
	 */
	public static int insertSite(List<WeighEntity> list) {
		int count = 0;
		// One transaction covers the whole list and is marked successful regardless of individual
		// results; the count is the number of records whose insert or update reported success.
		App.getDBInstance().beginTransaction();
		for (WeighEntity entity : list) {
			if (insertSite(entity)) {
				count++;
			}
		}
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
		return count;
	}

	/**
	 * 删除过磅数据，即主表
	 * 
	 * @param whereSql
	 * @return 是否删除成功
	 */
	public static boolean delete(String whereSql) {
		// Only this table is involved, and whereSql is passed through unchanged as the delete
		// condition.
		return App.getDBInstance().deleteTitle(whereSql, TABLE_NAME);
	}

}
