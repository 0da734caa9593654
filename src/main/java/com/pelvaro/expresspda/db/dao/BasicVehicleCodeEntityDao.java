/*
 * Keeps vehicle code records in the BasicVehicleCodeEntity table, keyed by vehicleId. query reads
 * matching rows into entities. The single-entity insertSite writes all ten columns, as an update
 * when a row with that vehicleId exists and as an insert otherwise. The list overload wraps those
 * upserts in one transaction and counts how many succeed. delete removes rows by a condition the
 * caller supplies.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;

import java.util.ArrayList;
import java.util.List;

public class BasicVehicleCodeEntityDao {

	/**
	 * Every read, write and delete in this class targets this table.
	 */
	private static final String TABLE_NAME = "BasicVehicleCodeEntity";

	/**
	 * Builds one entity per row that QueryRows returns for the caller's raw condition, reading ids
	 * and times as longs and rdStatus as an int. No match yields an empty list, and the cursor is
	 * closed before the list is returned.
	 */
	public static List<BasicVehicleCodeEntity> query(String whereSql) {
        List<BasicVehicleCodeEntity> list;
        Cursor cs;
        cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
        list = new ArrayList<BasicVehicleCodeEntity>();
        while(cs.moveToNext()) {
            BasicVehicleCodeEntity mBasicVehicleCodeEntity = new BasicVehicleCodeEntity();
            mBasicVehicleCodeEntity.setVehicleId(cs.getLong(cs.getColumnIndex("vehicleId")));
            mBasicVehicleCodeEntity.setVehicleCode(cs.getString(cs.getColumnIndex("vehicleCode")));
            mBasicVehicleCodeEntity.setVehicleNumber(cs.getString(cs.getColumnIndex("vehicleNumber")));
            mBasicVehicleCodeEntity.setRemark(cs.getString(cs.getColumnIndex("remark")));
            mBasicVehicleCodeEntity.setCreatedBy(cs.getLong(cs.getColumnIndex("createdBy")));
            mBasicVehicleCodeEntity.setCreatedTime(cs.getLong(cs.getColumnIndex("createdTime")));
            mBasicVehicleCodeEntity.setModifiedBy(cs.getLong(cs.getColumnIndex("modifiedBy")));
            mBasicVehicleCodeEntity.setModifiedTime(cs.getLong(cs.getColumnIndex("modifiedTime")));
            mBasicVehicleCodeEntity.setRdStatus(cs.getInt(cs.getColumnIndex("rdStatus")));
            mBasicVehicleCodeEntity.setDownloadTime(cs.getLong(cs.getColumnIndex("downloadTime")));
            list.add(mBasicVehicleCodeEntity);
        }
        cs.close();
        return list;
	}

	public static boolean insertSite(BasicVehicleCodeEntity mBasicVehicleCodeEntity) {
		Long code = -1L;
		ContentValues cv = new ContentValues();
        cv.put("vehicleId", mBasicVehicleCodeEntity.getVehicleId());
        cv.put("vehicleCode", mBasicVehicleCodeEntity.getVehicleCode());
        cv.put("vehicleNumber", mBasicVehicleCodeEntity.getVehicleNumber());
        cv.put("remark", mBasicVehicleCodeEntity.getRemark());
        cv.put("createdBy", mBasicVehicleCodeEntity.getCreatedBy());
        cv.put("createdTime", mBasicVehicleCodeEntity.getCreatedTime());
        cv.put("modifiedBy", mBasicVehicleCodeEntity.getModifiedBy());
        cv.put("modifiedTime", mBasicVehicleCodeEntity.getModifiedTime());
        cv.put("rdStatus", mBasicVehicleCodeEntity.getRdStatus());
        cv.put("downloadTime", mBasicVehicleCodeEntity.getDownloadTime());
		boolean success = true;
		// vehicleId goes into the condition unquoted, e.g. vehicleId = 42, and the same condition
		// serves both the existence check and the update.
		String where = "vehicleId = " + mBasicVehicleCodeEntity.getVehicleId();
		Cursor cur = App.getDBInstance().QueryRows(where, null, TABLE_NAME);
		// A count above zero means the row already exists, so the full set of columns overwrites
		// it instead of adding a second row.
		if (cur.getCount() > 0) {
            success = App.getDBInstance().updateSQL(where, cv, TABLE_NAME);
		} else {
			code = App.getDBInstance().insertTitle(cv, TABLE_NAME);
			if (code > 0)
				success = true;
			else
				success = false;
		}
		cur.close();
		return success;
	}

	/**
	 * Runs every upsert in one transaction and returns how many reported success. For example,
	 * three entities where one insert returns 0 give 2, and the two written rows are still
	 * committed because the transaction is always marked successful.
	 */
	public static int insertSite(List<BasicVehicleCodeEntity> list) {
		int r = 0;
        App.getDBInstance().beginTransaction();
		for (BasicVehicleCodeEntity mBasicVehicleCodeEntity : list) {
			if (BasicVehicleCodeEntityDao.insertSite(mBasicVehicleCodeEntity))
				r++;
		}
        App.getDBInstance().setTransactionSuccessful();
        App.getDBInstance().endTransaction();
		return r;
	}

	public static boolean delete(String where) {
            return App.getDBInstance().deleteTitle(where, TABLE_NAME);
	}
}
