/*
 * Mirrors county records into the CountyEntity table, keyed by countyId. The single-entity
 * insertSite queries for a row with that id, updating it when found and inserting otherwise. The
 * list overload repeats this for each entity within one transaction and returns the number of
 * successes. query maps rows back to entities and closes the cursor, and delete forwards a raw
 * condition.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.CountyEntity;

import java.util.ArrayList;
import java.util.List;

public class CountyEntityDao {
	private static final String TABLE_NAME = "CountyEntity";

	public static List<CountyEntity> query(String whereSql) {
        Cursor cs;
        cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
        List<CountyEntity> list = new ArrayList<CountyEntity>();
        while (cs.moveToNext()) {
            CountyEntity mCountyEntity = new CountyEntity();
            mCountyEntity.setCountyId(cs.getInt(cs.getColumnIndex("countyId")));
            mCountyEntity.setCountyCode(cs.getString(cs.getColumnIndex("countyCode")));
            mCountyEntity.setCountyName(cs.getString(cs.getColumnIndex("countyName")));
            mCountyEntity.setCountyPinyin(cs.getString(cs.getColumnIndex("countyPinyin")));
            // cityId is read as a string here, while countyId is read as an int.
            mCountyEntity.setCityId(cs.getString(cs.getColumnIndex("cityId")));
            mCountyEntity.setRdStatus(cs.getInt(cs.getColumnIndex("rdStatus")));
            mCountyEntity.setDownloadTime(cs.getLong(cs.getColumnIndex("downloadTime")));
            list.add(mCountyEntity);
        }
        cs.close();
        return list;
	}

	public static boolean insertSite(CountyEntity mCountyEntity) {
        Long code;
        ContentValues cv = new ContentValues();
        cv.put("countyId", mCountyEntity.getCountyId());
        cv.put("countyCode", mCountyEntity.getCountyCode());
        cv.put("countyName", mCountyEntity.getCountyName());
        cv.put("countyPinyin", mCountyEntity.getCountyPinyin());
        cv.put("cityId", mCountyEntity.getCityId());
        cv.put("rdStatus", mCountyEntity.getRdStatus());
        cv.put("downloadTime", mCountyEntity.getDownloadTime());
		boolean success;
        // The condition embeds countyId unquoted, e.g. countyId = 7, and the update reuses it, so
        // only rows with that id change.
        String where = "countyId = " + mCountyEntity.getCountyId();
		Cursor cur = App.getDBInstance().QueryRows(where, null, TABLE_NAME);
		if (cur.getCount() > 0) {
            success = App.getDBInstance().updateSQL(where, cv, TABLE_NAME);
		} else {
			code = App.getDBInstance().insertTitle(cv, TABLE_NAME);
			// Zero or negative results from insertTitle are reported as failure.
			if (code > 0) {
				success = true;
			} else {
				success = false;
			}
		}
		cur.close();
		return success;
	}

	public static int insertSite(List<CountyEntity> list) {
		int r = 0;
        App.getDBInstance().beginTransaction();
		for (CountyEntity mCountyEntity : list) {
			if (CountyEntityDao.insertSite(mCountyEntity))
				r++;
		}
        // The transaction is marked successful regardless of how many upserts failed, so partial
        // results are committed.
        App.getDBInstance().setTransactionSuccessful();
        App.getDBInstance().endTransaction();
		return r;
	}

	public static boolean delete(String where) {
            return App.getDBInstance().deleteTitle(where, TABLE_NAME);
	}
}
