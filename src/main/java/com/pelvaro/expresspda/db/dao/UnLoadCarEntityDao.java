/*
 * Stores offline outbound-vehicle scans as one parent row per vehicle in UnLoadCarEntity, with its
 * scanned items in UnLoadCarItemEntity, linked by each item's mainId. Saving writes the parent
 * first, reads back its new rowid and puts it on each item before that item is inserted, so the
 * parent must exist before any of its items. Reading goes the other way: query walks a cursor
 * built from both tables, keyed on _id and mainId, and folds consecutive rows with the same parent
 * _id into one entity that holds its item list. All database work goes through the shared
 * App.getDBInstance() helper, and the batch methods wrap their loops in one transaction.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.entity.UnLoadCarItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存离线出港车辆扫描的数据信息
 * 
 */
public class UnLoadCarEntityDao {
	private static final String TABLE_NAME = "UnLoadCarEntity";// 车数据信息表
	private static final String TABLE_NAME_ITEM = "UnLoadCarItemEntity";// 子数据信息

	/**
	 * 查询出港车辆类数据字段
	 * 
	 * @param whereSql
	 *            筛选条件
	 * @return 筛选后符合条件的相关对象结果集
	 */
	public static List<UnLoadCarEntity> query(String whereSql) {
		// Each cursor row carries one parent's columns together with one item's columns, and the
		// loop turns these rows into parents that each hold their items; when no row matches, the
		// result is an empty list.
		Cursor cs = App.getDBInstance().queryRows(TABLE_NAME, "_id",
				TABLE_NAME_ITEM, "mainId", whereSql);
		List<UnLoadCarEntity> list = new ArrayList<UnLoadCarEntity>();
		UnLoadCarEntity entity;
		while (cs.moveToNext()) {
			Long id = cs.getLong(cs.getColumnIndex("_id"));

			int index = list.size();
			// A row is merged only into the entity added last, so all rows of one parent must come
			// out next to each other. Example: rows with _id 5, 5, 6 give two entities, the first
			// holding two items; rows 5, 6, 5 would put parent 5 in the list twice.
			if (index != 0 && list.get(index - 1).getId().equals(id)) {
				// 将子数据放入主数据中
				list.get(index - 1).getUnLoadCarItemList()
						.add(getItemEntity(cs));
				continue;
			}

			// This row starts a new parent, so the entity is built from the parent's columns and
			// the same row's item becomes its first item.
			entity = new UnLoadCarEntity();

			entity.setId(cs.getLong(cs.getColumnIndex("_id")));
			entity.setCarNum(cs.getString(cs.getColumnIndex("carNum")));
			entity.setUnloadSiteId(cs.getInt(cs.getColumnIndex("unloadSiteId")));
			entity.setUnloadSite(cs.getString(cs.getColumnIndex("unloadSite")));
			entity.setGroupPackId(cs
					.getString(cs.getColumnIndex("groupPackId")));
			entity.setStatus(cs.getInt(cs.getColumnIndex("status")));
			entity.setTaskNum(cs.getString(cs.getColumnIndex("taskNum")));
			entity.setPackBarCode(cs.getString(cs.getColumnIndex("packBarCode")));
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

			// 子数据集合
			entity.setUnLoadCarItemList(new ArrayList<UnLoadCarItemEntity>());
			entity.getUnLoadCarItemList().add(getItemEntity(cs));

			list.add(entity);
		}
		cs.close();
		return list;
	}

	/**
	 * Builds one item from the cursor's current row, so the caller must already have moved the
	 * cursor onto a row. It does not advance the cursor, which lets query read the parent and the
	 * item from the same row.
	 */
	private static UnLoadCarItemEntity getItemEntity(Cursor cs) {
		// 子数据
		UnLoadCarItemEntity entityItem = new UnLoadCarItemEntity();
		entityItem.setIid(cs.getLong(cs.getColumnIndex("_idItem")));
		entityItem.setUnloadId(cs.getLong(cs.getColumnIndex("unloadId")));
		entityItem.setCarNum(cs.getString(cs.getColumnIndex("carNum")));
		entityItem.setGroupPackId(cs.getString(cs.getColumnIndex("groupPackId")));
		entityItem.setPackBarCode(cs.getString(cs.getColumnIndex("packBarCode")));
		entityItem
				.setUnloadSiteID(cs.getInt(cs.getColumnIndex("unloadSiteId")));
		entityItem.setUnloadSite(cs.getString(cs.getColumnIndex("unloadSite")));
		entityItem.setStatus(cs.getInt(cs.getColumnIndex("status")));
		entityItem.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
		entityItem.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
		entityItem.setMainId(cs.getLong(cs.getColumnIndex("mainId")));
		return entityItem;
	}

	/**
	 * 保存单条数据
	 * 
	 * @param entity
	 * @return 保存是否成功
	 */
	private static boolean insertSite(UnLoadCarEntity entity) {
		// Parent columns are written without _id, so the database assigns the new row id, which is
		// read back below.
		ContentValues cv = new ContentValues();
		cv.put("carNum", entity.getCarNum());
		cv.put("unloadSiteId", entity.getUnloadSiteId());
		cv.put("unloadSite", entity.getUnloadSite());
		cv.put("groupPackId", entity.getGroupPackId());
		cv.put("status", entity.getStatus());
		cv.put("taskNum", entity.getTaskNum());
		cv.put("packBarCode", entity.getPackBarCode());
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

		boolean b;
		b = App.getDBInstance().insertTitle(cv, TABLE_NAME) > 0 ? true : false;
		// Without a parent row the items would get a stale id as mainId.
		if (!b) {
			return false;
		}

		// LAST_INSERT_ROWID() gives the rowid of the insert just made on this connection. Only the
		// first result row is read, and it becomes the entity's id, the key that links the items.
		Cursor cursor = App.getDBInstance().rawQuery(
				"select LAST_INSERT_ROWID() from " + TABLE_NAME);
		cursor.moveToNext();
		entity.setId(cursor.getLong(cursor.getColumnIndex("LAST_INSERT_ROWID()")));
		cursor.close();

		// The item list must not be null. Each item gets the new parent id as mainId before its
		// row is written, and its own rowid is read back into iid afterwards, so the caller's
		// objects end up carrying both keys.
		for (UnLoadCarItemEntity item : entity.getUnLoadCarItemList()) {
			ContentValues itemValues = new ContentValues();
			item.setMainId(entity.getId());
			// 子数据
			itemValues.put("unloadId", item.getUnloadId());
			itemValues.put("carNum", item.getCarNum());
			itemValues.put("groupPackId", item.getGroupPackId());
			itemValues.put("packBarCode", item.getPackBarCode());
			itemValues.put("unloadSiteID", item.getUnloadSiteID());
			itemValues.put("unloadSite", item.getUnloadSite());
			itemValues.put("status", item.getStatus());
			itemValues.put("scanTime", item.getScanTime());
			itemValues.put("loadStatic", item.getLoadStatic());
			itemValues.put("mainId", item.getMainId());
			itemValues.put("scanManId", item.getScanManId());
			// b is overwritten on every item, so the method returns the outcome of the last item
			// insert, or of the parent insert when there are no items.
			b = App.getDBInstance().insertTitle(itemValues, TABLE_NAME_ITEM) > 0 ? true
					: false;

			Cursor itemCursor = App.getDBInstance().rawQuery(
					"select LAST_INSERT_ROWID() from " + TABLE_NAME_ITEM);
			itemCursor.moveToNext();
			item.setIid(itemCursor.getLong(itemCursor
					.getColumnIndex("LAST_INSERT_ROWID()")));
			itemCursor.close();
		}

		return b;
	}

	/**
	 * 批量保存数据
	 * 
	 * @param list
	 * @return 返回插入记录条数
	 */
	public static int insertSite(List<UnLoadCarEntity> list) {
		int count = 0;
		// All entities are saved in one transaction, and it is marked successful whatever the
		// per-entity results, so the rows that did insert are kept. The count is the number of
		// entities that reported success; for example, 3 entities with one failed parent insert
		// give 2.
		App.getDBInstance().beginTransaction();
		for (UnLoadCarEntity entity : list) {
			if (insertSite(entity)) {
				count++;
			}
		}
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
		return count;
	}

	/**
	 * 删除车辆数据，即主表
	 * 
	 * @param whereSql
	 * @return 是否删除成功
	 */
	public static boolean delete(String whereSql) {
		// Only rows of the parent table that match whereSql are removed; this call does not touch
		// item rows whose mainId pointed at them.
		return App.getDBInstance().deleteTitle(whereSql, TABLE_NAME);
	}

	/**
	 * 向id为指定id的主表插入 子表数据
	 * 
	 * @param item
	 */
	public static void insertItem(UnLoadCarItemEntity item) {
		// Writes one item row with whatever mainId the item already carries, so the caller must
		// first set it to an existing parent id. The insert's result is not checked, and the new
		// rowid is then read back into iid.
		ContentValues itemValues = new ContentValues();
		// 子数据
		itemValues.put("unloadId", item.getUnloadId());
		itemValues.put("carNum", item.getCarNum());
		itemValues.put("groupPackId", item.getGroupPackId());
		itemValues.put("packBarCode", item.getPackBarCode());
		itemValues.put("unloadSiteID", item.getUnloadSiteID());
		itemValues.put("unloadSite", item.getUnloadSite());
		itemValues.put("status", item.getStatus());
		itemValues.put("scanTime", item.getScanTime());
		itemValues.put("loadStatic", item.getLoadStatic());
		itemValues.put("mainId", item.getMainId());
		itemValues.put("scanManId", item.getScanManId());
		App.getDBInstance().insertTitle(itemValues, TABLE_NAME_ITEM);

		Cursor itemCursor = App.getDBInstance().rawQuery(
				"select LAST_INSERT_ROWID() from " + TABLE_NAME_ITEM);
		itemCursor.moveToNext();
		item.setIid(itemCursor.getLong(itemCursor
				.getColumnIndex("LAST_INSERT_ROWID()")));
		itemCursor.close();
	}

	/**
	 * 向主表中插入所有的 子表数据
	 * 
	 * @param list
	 * @param mainId
	 * @param status
	 */
	public static void insertItemAll(List<UnLoadCarItemEntity> list, long mainId,
			int status) {
		// Each item is stamped before its insert, and status goes into loadStatic, not the status
		// column. Example: three items with mainId 7 and status 2 become three rows with mainId 7
		// and loadStatic 2. The caller's item objects are changed in place, including their new
		// iid.
		App.getDBInstance().beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setMainId(mainId);
			list.get(i).setLoadStatic(status);
			UnLoadCarEntityDao.insertItem(list.get(i));
		}
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
	}
}
