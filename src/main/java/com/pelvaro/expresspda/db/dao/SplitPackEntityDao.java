/*
 * Stores split packs as a main row in SplitPackEntity plus item rows in SplitPackSubItemEntity
 * linked by mainId, and rebuilds them as SplitPackEntity objects holding their items. query reads
 * a combined cursor of main and item rows and folds consecutive rows with the same _id into one
 * entity. queryMain reads main rows alone, and queryItem wraps item rows in a single entity. The
 * batch insertSite inserts each main row, reads back its id and then inserts its items under that
 * id; insertItem adds one item whose mainId the caller supplies.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.SplitPackSubItemEntity;

import java.util.ArrayList;
import java.util.List;

public class SplitPackEntityDao {

	private static final String TABLE_NAME = "SplitPackEntity";
	/**
	 * Item rows point at their main row through the mainId column.
	 */
	private static final String TABLE_NAME_ITEM = "SplitPackSubItemEntity";

	/**
	 * 查询主子表
	 */
	public static List<SplitPackEntity> query(String whereSql) {
		// queryRows receives the main table with its _id column, the item table with its mainId
		// column, and the filter. The loop below reads both main and item columns from each row of
		// the result.
		Cursor cs = App
				.getDBInstance()
				.queryRows(TABLE_NAME, "_id", TABLE_NAME_ITEM, "mainId",
						whereSql);
		List<SplitPackEntity> list = new ArrayList<SplitPackEntity>();
		while (cs.moveToNext()) {
			Long id = cs.getLong(cs.getColumnIndex("_id"));
			int index = list.size();
			// Grouping only compares against the last entity built, so the rows of one main record
			// must arrive next to each other. For example, _id values 5, 5, 7 give two entities
			// holding two and one items, while 5, 7, 5 give three entities.
			if (index == 0 || !list.get(index - 1).getId().equals(id)) {
				SplitPackEntity entity = new SplitPackEntity();
				entity.setId(cs.getLong(cs.getColumnIndex("_id")));
				entity.setSplitSiteId(cs.getLong(cs.getColumnIndex("splitSiteId")));
				entity.setSplitPackId(cs.getLong(cs.getColumnIndex("splitPackId")));
				entity.setPackBarCode(cs.getString(cs.getColumnIndex("packBarCode")));
				entity.setSplitType(cs.getInt(cs.getColumnIndex("splitType")));
				entity.setStatus(cs.getInt(cs.getColumnIndex("status")));
				entity.setSiteId(cs.getInt(cs.getColumnIndex("siteId")));
				entity.setSiteName(cs.getString(cs.getColumnIndex("siteName")));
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
				entity.setSubItemLst(new ArrayList<SplitPackSubItemEntity>());
				// The row that starts a new entity also carries that entity's first item, so the
				// item is added here rather than skipped.
				entity.getSubItemLst().add(getItemEntity(cs));
				list.add(entity);
			} else {
				list.get(index - 1).getSubItemLst().add(getItemEntity(cs));
			}
		}
		cs.close();
		return list;
	}
	
	/**
	 * 单独表主表查询
	 */
	public static List<SplitPackEntity> queryMain(String whereSql) {
		// Reads the main table only, and each entity built here starts with an empty item list.
		Cursor cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
		List<SplitPackEntity> list = new ArrayList<SplitPackEntity>();
		while (cs.moveToNext()) {
			Long id = cs.getLong(cs.getColumnIndex("_id"));
			int index = list.size();
			if (index == 0 || !list.get(index - 1).getId().equals(id)) {
				SplitPackEntity entity = new SplitPackEntity();
				entity.setId(cs.getLong(cs.getColumnIndex("_id")));
				entity.setSplitSiteId(cs.getLong(cs.getColumnIndex("splitSiteId")));
				entity.setSplitPackId(cs.getLong(cs.getColumnIndex("splitPackId")));
				entity.setPackBarCode(cs.getString(cs.getColumnIndex("packBarCode")));
				entity.setSplitType(cs.getInt(cs.getColumnIndex("splitType")));
				entity.setStatus(cs.getInt(cs.getColumnIndex("status")));
				entity.setSiteId(cs.getInt(cs.getColumnIndex("siteId")));
				entity.setSiteName(cs.getString(cs.getColumnIndex("siteName")));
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
				entity.setSubItemLst(new ArrayList<SplitPackSubItemEntity>());
				list.add(entity);
			} else {
				list.get(index - 1).getSubItemLst().add(getItemEntity(cs));
			}
		}
		cs.close();
		return list;
	}
	
	/**
	 * 单独子表查询,包装成一个主表实体返回
	 */
	public static List<SplitPackEntity> queryItem(String whereSql) {
		// Returns a list with exactly one entity even when no item rows match. Only the item list
		// of that entity is filled; its main fields keep what the constructor sets.
		Cursor cs = App.getDBInstance().QueryRows(whereSql, null,
				TABLE_NAME_ITEM);
		List<SplitPackSubItemEntity> list = new ArrayList<SplitPackSubItemEntity>();
		while (cs.moveToNext()) {
			list.add(getItemEntity(cs));
		}
		cs.close();
		SplitPackEntity spe = new SplitPackEntity();
		spe.getSubItemLst().addAll(list);
		List<SplitPackEntity> mainList = new ArrayList<SplitPackEntity>();
		mainList.add(spe);
		return mainList;
	}

	/**
	 * Reads one item from the current cursor row without moving the cursor. The item's own id
	 * comes from a column named _idItem. Fields such as splitPackId, status, siteId and scanTime
	 * are read by the same column names the main entity uses.
	 */
	private static SplitPackSubItemEntity getItemEntity(Cursor cs) {
		SplitPackSubItemEntity entityItem = new SplitPackSubItemEntity();
		entityItem.setId(cs.getLong(cs.getColumnIndex("_idItem")));
		entityItem.setEwbNo(cs.getString(cs.getColumnIndex("ewbNo")));
		entityItem.setItemId(cs.getInt(cs.getColumnIndex("itemId")));
		entityItem.setSplitPackId(cs.getInt(cs.getColumnIndex("splitPackId")));
		entityItem.setSplitType(cs.getInt(cs.getColumnIndex("splitType")));
		entityItem.setStatus(cs.getInt(cs.getColumnIndex("status")));
		entityItem.setModifyTime(cs.getLong(cs.getColumnIndex("modifyTime")));
		entityItem.setSiteName(cs.getString(cs.getColumnIndex("siteName")));
		entityItem.setSiteId(cs.getInt(cs.getColumnIndex("siteId")));
		entityItem.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
		entityItem.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
		entityItem.setItemFailReason(cs.getString(cs
				.getColumnIndex("itemFailReason")));
		return entityItem;
	}

	/**
	 * 插入一条主表记录及其明细,返回值取最后一次插入的结果
	 */
	private static boolean insertSite(SplitPackEntity entity) {
		// The item table is left untouched when the main insert fails.
		boolean b = false;
		ContentValues cv = new ContentValues();
		cv.put("splitSiteId", entity.getSplitSiteId());
		cv.put("splitPackId", entity.getSplitPackId());
		cv.put("packBarCode", entity.getPackBarCode());
		cv.put("splitType", entity.getSplitType());
		cv.put("status", entity.getStatus());
		cv.put("siteId", entity.getSiteId());
		cv.put("siteName", entity.getSiteName());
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
		if (App.getDBInstance().insertTitle(cv, TABLE_NAME) > 0) {
			b = true;
		} else {
			// Without a main row the items would get a stale id as mainId.
			return false;
		}
		// As in the other DAOs, LAST_INSERT_ROWID() returns the id of this connection's latest
		// insert on every row, so the first row holds the new main row's id.
		Cursor cursor = App.getDBInstance().rawQuery(
				"select LAST_INSERT_ROWID() from " + TABLE_NAME);
		cursor.moveToNext();
		entity.setId(cursor.getLong(cursor.getColumnIndex("LAST_INSERT_ROWID()")));
		cursor.close();
		// b is overwritten per sub item, so only the last insert decides: main ok, items ok, fail,
		// ok gives true. With no sub items b reflects the main insert alone.
		for (SplitPackSubItemEntity item : entity.getSubItemLst()) {
			ContentValues itemValues = new ContentValues();
			// mainId is also set on the item object, so callers see the link after the insert.
			item.setMainId(entity.getId());
			itemValues.put("ewbNo", item.getEwbNo());
			itemValues.put("itemId", item.getItemId());
			itemValues.put("splitPackId", item.getSplitPackId());
			itemValues.put("splitType", item.getSplitType());
			itemValues.put("status", item.getStatus());
			itemValues.put("modifyTime", item.getModifyTime());
			itemValues.put("siteName", item.getSiteName());
			itemValues.put("siteId", item.getSiteId());
			itemValues.put("scanTime", item.getScanTime());
			itemValues.put("loadStatic", item.getLoadStatic());
			itemValues.put("itemFailReason", item.getItemFailReason());
			itemValues.put("mainId", item.getMainId());
			// Items carry their pack's code, so only bare waybills (no pack) have packBarCode null.
			// scanManId and itemFailReason are written here but not by insertItem.
			itemValues.put("packBarCode", entity.getPackBarCode());
			itemValues.put("scanManId", item.getScanManId());
			if (App.getDBInstance().insertTitle(itemValues, TABLE_NAME_ITEM) > 0) {
				b = true;
			} else {
				b = false;
			}
		}
		return b;
	}

	/**
	 * 插入一条明细
	 */
	public static boolean insertItem(SplitPackSubItemEntity item) {
		// The caller must set mainId to the id of an existing main row. Nothing here checks it,
		// and packBarCode comes from the item as given rather than from a main entity.
		boolean b = false;
		ContentValues itemValues = new ContentValues();
		itemValues.put("ewbNo", item.getEwbNo());
		itemValues.put("itemId", item.getItemId());
		itemValues.put("splitPackId", item.getSplitPackId());
		itemValues.put("splitType", item.getSplitType());
		itemValues.put("status", item.getStatus());
		itemValues.put("modifyTime", item.getModifyTime());
		itemValues.put("siteName", item.getSiteName());
		itemValues.put("siteId", item.getSiteId());
		itemValues.put("scanTime", item.getScanTime());
		itemValues.put("loadStatic", item.getLoadStatic());
		itemValues.put("packBarCode", item.getPackBarCode());
		itemValues.put("mainId", item.getMainId());
		if (App.getDBInstance().insertTitle(itemValues, TABLE_NAME_ITEM) > 0) {
			b = true;
		}
		return b;
	}

	/**
	 * 批量插入主表记录及明细
	 */
	public static int insertSite(List<SplitPackEntity> list) {
		// count grows only when the private insertSite reports true, which depends on the main row
		// and on the last item. A pack whose earlier items failed can still be counted. All
		// inserts commit in one transaction either way.
		int count = 0;
		App.getDBInstance().beginTransaction();
		for (SplitPackEntity entity : list) {
			if (insertSite(entity)) {
				count++;
			}
		}
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
		return count;
	}

	/**
	 * Deletes from the main table only; this method issues no delete on the item table.
	 */
	public static boolean delete(String whereSql) {
		return App.getDBInstance().deleteTitle(whereSql, TABLE_NAME);
	}

}
