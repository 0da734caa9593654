/*
 * Maps load-truck headers in LoadTruckEntity and their item rows in LoadTruckItemEntity to and
 * from entity objects through the shared database from App.getDBInstance(). Reads run one joined
 * query and fold its rows back into headers that each own an item list. Writes insert a header
 * first, read back its new row id, and set that id as mainId on each item before inserting it. The
 * list insert wraps these per-header writes in one transaction and counts successes, and ids
 * assigned by the database are written back onto the passed objects.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.LoadTruckItemEntity;

import java.util.ArrayList;
import java.util.List;

public class LoadTruckEntityDao {
	private static final String TABLE_NAME = "LoadTruckEntity";
	/**
	 * Child table whose mainId column holds the header _id; it is the join key given to queryRows.
	 */
	private static final String TABLE_NAME_ITEM = "LoadTruckItemEntity";

	
	/**
	 * Joins header and item rows filtered by sql and rebuilds the header-to-items tree. Only
	 * adjacent rows merge: a row joins the previous entity when its _id equals that entity's id,
	 * so one header's rows must come back together. Example: row ids 5, 5, 7 give two entities,
	 * the first with two items and the second with one, while ids 5, 7, 5 give three entities.
	 */
	public static List<LoadTruckEntity> query(String sql){
		Cursor cs = App.getDBInstance().queryRows(TABLE_NAME, "_id",TABLE_NAME_ITEM, "mainId",sql);
		List<LoadTruckEntity>  list = new ArrayList<LoadTruckEntity>();
		while(cs.moveToNext()){
			Long id = cs.getLong(cs.getColumnIndex("_id"));
			int i = list.size();
			// i != 0 guards the first row, and equals compares the boxed Long values rather than
			// references.
			if(i!=0&&list.get(i-1).getId().equals(id)){
				list.get(i-1).getLoadTruckItems().add(getItemEntity(cs));	
			}else{
		    	LoadTruckEntity entity = new LoadTruckEntity();
		    	entity.setId(cs.getLong(cs.getColumnIndex("_id")));
		    	entity.setCarNum(cs.getString(cs.getColumnIndex("carNum")));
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
				// Each new header starts its item list with the item read from its own first row.
				entity.setLoadTruckItems(new ArrayList<LoadTruckItemEntity>());
				entity.getLoadTruckItems().add(getItemEntity(cs));
				list.add(entity);
			}       
	    }
		// When no rows match, the loop never runs and an empty list is returned.
		cs.close();
		return list;
	}

	/**
	 * Builds an item from the current joined row; its id is read from _idItem, which keeps it
	 * apart from the header's _id on the same row.
	 */
	private static LoadTruckItemEntity getItemEntity(Cursor cs) {
		LoadTruckItemEntity entityItem = new LoadTruckItemEntity();
		entityItem.setId(cs.getLong(cs.getColumnIndex("_idItem")));
		entityItem.setNextSiteId(cs.getInt(cs.getColumnIndex("nextSiteId")));
		entityItem.setNextSite(cs.getString(cs.getColumnIndex("nextSite")));
		entityItem.setGroupPackId(cs.getString(cs.getColumnIndex("groupPackId")));
		entityItem.setPackBarCode(cs.getString(cs.getColumnIndex("packBarCode")));
		entityItem.setStatus(cs.getInt(cs.getColumnIndex("status")));
		entityItem.setNextSiteCode(cs.getString(cs.getColumnIndex("nextSiteCode")));
		entityItem.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
		entityItem.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
		entityItem.setMainId(cs.getLong(cs.getColumnIndex("mainId")));
		return entityItem;
	}
	
	/**
	 * Inserts one header and then its items. The flag is reassigned by every insert, so it
	 * reflects the last one performed: the header when there are no items, otherwise the final
	 * item.
	 */
	private static boolean insertSite(LoadTruckEntity entity){
		boolean  result = true;
		ContentValues cv=new ContentValues();
		cv.put("carNum", entity.getCarNum());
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
	
		if(App.getDBInstance().insertTitle(cv, TABLE_NAME)>0)
			result = true;
		else
			result = false;
		// LAST_INSERT_ROWID() yields the rowid of the latest insert on this connection. The FROM
		// clause repeats that same value once per table row, so reading the first row is enough.
		Cursor cursor=App.getDBInstance().rawQuery("select LAST_INSERT_ROWID() from LoadTruckEntity");
		cursor.moveToNext();
		entity.setId(cursor.getLong(cursor.getColumnIndex("LAST_INSERT_ROWID()")));
		cursor.close();
		for (LoadTruckItemEntity item : entity.getLoadTruckItems()) {
			cv=new ContentValues();
			// mainId is set before the values are copied so the item row points at the header just
			// inserted.
			item.setMainId(entity.getId());
			cv.put("nextSiteId", item.getNextSiteId());
			cv.put("nextSite", item.getNextSite());
			cv.put("groupPackId", item.getGroupPackId());
			cv.put("packBarCode", item.getPackBarCode());
			cv.put("status", item.getStatus());
			cv.put("nextSiteCode", item.getNextSiteCode());
			cv.put("scanTime", item.getScanTime());
			cv.put("loadStatic", item.getLoadStatic());
			cv.put("mainId", item.getMainId());
			
			cv.put("scanManId", item.getScanManId());
			
			if(App.getDBInstance().insertTitle(cv, TABLE_NAME_ITEM)>0)
				result = true;
			else
				result = false;
			Cursor itemCursor=App.getDBInstance().rawQuery("select LAST_INSERT_ROWID() from LoadTruckItemEntity");
			itemCursor.moveToNext();
			// Each item gets its database id back the same way the header did.
			item.setId(itemCursor.getLong(itemCursor.getColumnIndex("LAST_INSERT_ROWID()")));
			itemCursor.close();
			item.setMainId(entity.getId());
		}
		return result;
	}

	/**
	 * Inserts every header with its items inside one transaction and returns how many headers
	 * reported success. Example: three entities where the second reports false return 2.
	 */
	public static int insertSite(List<LoadTruckEntity> list) {
		int result = 0;
		App.getDBInstance().beginTransaction();
		for (LoadTruckEntity entity : list) {
			if (insertSite(entity)) {
				result++;
			}
		}
		// In the Android transaction pattern, marking success before endTransaction is what keeps
		// the batch's writes.
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
		return result;
	}
	
	/**
	 * Inserts a single item outside any transaction, so the caller must already have set mainId.
	 * It returns insertTitle's value unchanged and writes the new row id back into item.
	 */
	public static long insertItem(LoadTruckItemEntity item) {
		long result = 0l;
		ContentValues cv=new ContentValues();
		cv.put("nextSiteId", item.getNextSiteId());
		cv.put("nextSite", item.getNextSite());
		cv.put("groupPackId", item.getGroupPackId());
		cv.put("packBarCode", item.getPackBarCode());
		cv.put("status", item.getStatus());
		cv.put("nextSiteCode", item.getNextSiteCode());
		cv.put("scanTime", item.getScanTime());
		cv.put("loadStatic", item.getLoadStatic());
		cv.put("mainId", item.getMainId());
		
		cv.put("scanManId", item.getScanManId());
		
		result = App.getDBInstance().insertTitle(cv, TABLE_NAME_ITEM);
		Cursor itemCursor=App.getDBInstance().rawQuery("select LAST_INSERT_ROWID() from LoadTruckItemEntity");
		itemCursor.moveToNext();
		item.setId(itemCursor.getLong(itemCursor.getColumnIndex("LAST_INSERT_ROWID()")));
		itemCursor.close();
		return result;
	}
	
	/**
	 * Applies the where clause sql to the header table only; this call leaves item rows untouched.
	 */
	public static boolean delete(String sql){
		return App.getDBInstance().deleteTitle(sql,TABLE_NAME);
	}
	
}
