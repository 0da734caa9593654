/*
 * Stores package headers in PackageEntity and their waybill rows in PackageEwbsItemVO, converting
 * between cursor rows or ContentValues and entity objects through App.getDBInstance(). query folds
 * a joined header/item result back into headers with item lists. insertSite writes a header, reads
 * back its row id and links each item to it through mainId. The other methods insert single items,
 * delete or update rows by caller-supplied where clauses, and change loadStatic for chosen items
 * inside one package.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PackageEwbsItemVO;

import java.util.ArrayList;
import java.util.List;

public class PackageEntityDao {
	private static final String TABLE_NAME = "PackageEntity";
	private static final String TABLE_NAME_ITEM = "PackageEwbsItemVO";

	/**
	 * Rebuilds packages from a joined result. A row whose _id matches the last built entity is
	 * appended to it as an item; any other _id starts a new entity, so rows of one header split by
	 * rows of another produce two entities. Example: ids 3, 3, 4 yield two packages holding two
	 * items and one item.
	 */
	public static List<PackageEntity> query(String sql) {
		Cursor cs = App.getDBInstance().queryRows(TABLE_NAME, "_id",
				TABLE_NAME_ITEM, "mainId", sql);
		List<PackageEntity> list = new ArrayList<PackageEntity>();
		while (cs.moveToNext()) {
			Long id = cs.getLong(cs.getColumnIndex("_id"));
			int i = list.size();
			if (i != 0 && list.get(i - 1).getId().equals(id)) {
				list.get(i - 1).getPacketItems().add(getItemEntity(cs));
			} else {
				PackageEntity entity = new PackageEntity();
				entity.setId(cs.getLong(cs.getColumnIndex("_id")));
				entity.setPackageCode(cs.getString(cs
						.getColumnIndex("packageCode")));
				entity.setPackageId(cs.getString(cs
						.getColumnIndex("packageId")));
				entity.setDespSiteId(cs.getString(cs
						.getColumnIndex("despSiteId")));
				entity.setDespSiteCode(cs.getString(cs
						.getColumnIndex("despSiteCode")));
				entity.setDespSiteName(cs.getString(cs
						.getColumnIndex("despSiteName")));
				entity.setPackageType(cs.getString(cs
						.getColumnIndex("packageType")));
				entity.setOperType(cs.getInt(cs.getColumnIndex("operType")));
				// The save flag lives in the _save column, the same key insertSite writes.
				entity.setSave(cs.getInt(cs.getColumnIndex("_save")));
				entity.setScanMan(cs.getString(cs.getColumnIndex("scanMan")));
				entity.setScanManId(cs.getInt(cs.getColumnIndex("scanManId")));
				entity.setScanSite(cs.getString(cs.getColumnIndex("scanSite")));
				entity.setScanSiteId(cs.getInt(cs.getColumnIndex("scanSiteId")));
				entity.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
				entity.setScanSourceId(cs.getInt(cs
						.getColumnIndex("scanSourceId")));
				entity.setDeviceCode(cs.getString(cs
						.getColumnIndex("deviceCode")));
				entity.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
				entity.setLastTime(cs.getLong(cs.getColumnIndex("lastTime")));
				entity.setFailReason(cs.getString(cs
						.getColumnIndex("failReason")));
				// A new package's item list starts with the item from the row that created it.
				entity.setPacketItems(new ArrayList<PackageEwbsItemVO>());
				entity.getPacketItems().add(getItemEntity(cs));
				list.add(entity);
			}
		}
		cs.close();
		return list;
	}

	/**
	 * Builds one waybill item from the current row, taking its id from _idItem so it does not
	 * clash with the header _id.
	 */
	private static PackageEwbsItemVO getItemEntity(Cursor cs) {
		PackageEwbsItemVO entityItem = new PackageEwbsItemVO();
		entityItem.setId(cs.getLong(cs.getColumnIndex("_idItem")));
		entityItem.setGroupPackId(cs.getString(cs
				.getColumnIndex("groupPackId")));
		entityItem.setEwbNo(cs.getString(cs.getColumnIndex("ewbNo")));
		entityItem.setGroupNo(cs.getString(cs.getColumnIndex("groupNo")));
		entityItem.setSiteId(cs.getLong(cs.getColumnIndex("siteId")));
		entityItem.setSiteName(cs.getString(cs.getColumnIndex("siteName")));
		entityItem.setStatus(cs.getInt(cs.getColumnIndex("status")));
		entityItem.setModifySiteId(cs.getInt(cs
				.getColumnIndex("modifySiteId")));
		entityItem.setModifySiteName(cs.getString(cs
				.getColumnIndex("modifySiteName")));
		entityItem.setModifyById(cs.getInt(cs.getColumnIndex("modifyById")));
		entityItem.setModifyBy(cs.getString(cs.getColumnIndex("modifyBy")));
		entityItem.setOldStatus(cs.getInt(cs.getColumnIndex("oldStatus")));
		entityItem.setPackageCode(cs.getString(cs
				.getColumnIndex("packageCode")));
		// Any non-zero stored value reads as true, while the insert methods only ever write 1 or
		// 0.
		entityItem.setbError(cs.getInt(cs.getColumnIndex("bError")) == 0 ? false
				: true);
		entityItem.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
		entityItem.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
		return entityItem;
	}

	/**
	 * Inserts one item on its own, outside any transaction, and the caller must set mainId to link
	 * it to a header. Unlike insertSite, it does not read the new row id back onto item.
	 */
	public static boolean insertSiteItem(PackageEwbsItemVO item) {
		ContentValues cv = new ContentValues();
		cv.put("groupPackId", item.getGroupPackId());
		cv.put("ewbNo", item.getEwbNo());
		cv.put("groupNo", item.getGroupNo());
		cv.put("siteId", item.getSiteId());
		cv.put("siteName", item.getSiteName());
		cv.put("status", item.getStatus());
		cv.put("modifySiteId", item.getModifySiteId());
		cv.put("modifySiteName", item.getModifySiteName());
		cv.put("modifyById", item.getModifyById());
		cv.put("modifyBy", item.getModifyBy());
		cv.put("oldStatus", item.getOldStatus());
		cv.put("packageCode", item.getPackageCode());
		cv.put("bError", item.isbError() ? 1 : 0);
		cv.put("scanTime", item.getScanTime());
		cv.put("loadStatic", item.getLoadStatic());
		cv.put("scanManId", item.getScanManId());
		cv.put("mainId", item.getMainId());

		return App.getDBInstance().insertTitle(cv, TABLE_NAME_ITEM) > 0;
	}

	/**
	 * Inserts a header, fetches its new id with LAST_INSERT_ROWID(), and then inserts each item
	 * with that id as mainId. The flag is reassigned by each insert, so it reports the last one
	 * made. Item ids are not read back.
	 */
	private static boolean insertSite(PackageEntity entity) {
		boolean result = true;
		ContentValues cv = new ContentValues();
		cv.put("packageCode", entity.getPackageCode());
		cv.put("packageId", entity.getPackageId());
		cv.put("despSiteId", entity.getDespSiteId());
		cv.put("despSiteCode", entity.getDespSiteCode());
		cv.put("despSiteName", entity.getDespSiteName());
		cv.put("packageType", entity.getPackageType());
		cv.put("operType", entity.getOperType());
		cv.put("_save", entity.getSave());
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

		if (App.getDBInstance().insertTitle(cv, TABLE_NAME) > 0)
			result = true;
		else
			result = false;
		// The function returns the rowid of the latest insert on this connection; FROM
		// PackageEntity only makes the query yield rows, so the first row suffices.
		Cursor cursor = App.getDBInstance().rawQuery(
				"select LAST_INSERT_ROWID() from PackageEntity");
		cursor.moveToNext();
		entity.setId(cursor.getLong(cursor
				.getColumnIndex("LAST_INSERT_ROWID()")));
		cursor.close();
		for (PackageEwbsItemVO item : entity.getPacketItems()) {
			// Set before the values are copied so the stored mainId points to the header just
			// inserted.
			item.setMainId(entity.getId());
			cv = new ContentValues();
			cv.put("groupPackId", item.getGroupPackId());
			cv.put("ewbNo", item.getEwbNo());
			cv.put("groupNo", item.getGroupNo());
			cv.put("siteId", item.getSiteId());
			cv.put("siteName", item.getSiteName());
			cv.put("status", item.getStatus());
			cv.put("modifySiteId", item.getModifySiteId());
			cv.put("modifySiteName", item.getModifySiteName());
			cv.put("modifyById", item.getModifyById());
			cv.put("modifyBy", item.getModifyBy());
			cv.put("oldStatus", item.getOldStatus());
			cv.put("packageCode", item.getPackageCode());
			cv.put("bError", item.isbError() ? 1 : 0);
			cv.put("scanTime", item.getScanTime());
			cv.put("loadStatic", item.getLoadStatic());
			cv.put("scanManId", item.getScanManId());
			cv.put("mainId", item.getMainId());

			if (App.getDBInstance().insertTitle(cv, TABLE_NAME_ITEM) > 0)
				result = true;
			else
				result = false;
		}
		return result;
	}

	/**
	 * Inserts all headers in one transaction, with setTransactionSuccessful before endTransaction,
	 * and counts those for which insertSite returned true.
	 */
	public static int insertSite(List<PackageEntity> list) {
		int result = 0;
		App.getDBInstance().beginTransaction();
		for (PackageEntity entity : list) {
			if (insertSite(entity)) {
				result++;
			}
		}
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
		return result;
	}

	/**
	 * The where clause sql applies to the header table only; deleteItem does the same for item
	 * rows.
	 */
	public static boolean delete(String sql) {
		return App.getDBInstance().deleteTitle(sql, TABLE_NAME);
	}

	public static boolean deleteItem(String sql) {
		return App.getDBInstance().deleteTitle(sql, TABLE_NAME_ITEM);
	}

	/**
	 * Writes the columns in cv to every header row matching the where clause sql.
	 */
	public static boolean update(ContentValues cv, String sql) {
		return App.getDBInstance().updateSQL(sql, cv, TABLE_NAME);
	}

	/**
	 * 
	 * 函数功能： 修改明细状态
	 * 
	 * @param delList
	 * @param loadStatic
	 *            修改状态值
	 * @param barCode
	 *            包裹号
	 */
	public static void updateItemLoadStatic(List<PackageEwbsItemVO> delList,
			int loadStatic, String barCode) {
		// An empty list skips the update entirely.
		if (delList.size() != 0) {
			// Example: ewbNos A1 and B'2 with barCode P9 build the clause ewbNo in ('A1','B''2')
			// and packageCode='P9'.
			StringBuffer where = new StringBuffer("ewbNo in (");
			String[] ewbNos = new String[delList.size()];
			for (int i = 0; i < delList.size(); i++) {
				// A null ewbNo becomes the text null through String.valueOf below, so it matches
				// only a stored 'null' string; the same applies to a null barCode.
				ewbNos[i] = delList.get(i).getEwbNo();
			}
			// single quotes are doubled so values stay inside the SQL string literals
			for (int i = 0; i < ewbNos.length; i++) {
				where.append("'" + String.valueOf(ewbNos[i]).replace("'", "''") + "'");
				// Every value gets a comma after it, and the extra comma after the last value is
				// removed by deleteCharAt once the loop ends.
				if (i != ewbNos.length)
					where.append(",");
			}
			where.deleteCharAt(where.length() - 1);
			where.append(") and packageCode='"
					+ String.valueOf(barCode).replace("'", "''") + "'");
			ContentValues values = new ContentValues();
			values.put("loadStatic", loadStatic);
			// Only loadStatic changes, and only on item rows of that package whose ewbNo is in the
			// list.
			App.getDBInstance().updateSQL(where.toString(), values,
					TABLE_NAME_ITEM);
		}
	}
}
