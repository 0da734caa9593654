/*
 * Mirrors city records into the CityEntity table. The single-entity insertSite uses cityId as the
 * key to choose between updating an existing row and inserting a new one. query maps rows back to
 * CityEntity objects, and the list overload runs each upsert inside one transaction. delete passes
 * a raw condition through.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class CityEntityDao {
	private static final String TABLE_NAME = "CityEntity";

	public static List<CityEntity> query(String whereSql) {
		List<CityEntity> list;
		Cursor cs;
		cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
		list = new ArrayList<CityEntity>();
		while (cs.moveToNext()) {
            CityEntity mCityEntity = new CityEntity();
            mCityEntity.setCityId(cs.getInt(cs.getColumnIndex("cityId")));
            mCityEntity.setCityCode(cs.getString(cs
					.getColumnIndex("cityCode")));
            mCityEntity.setCityName(cs.getString(cs
					.getColumnIndex("cityName")));
            mCityEntity.setCityPinyin(cs.getString(cs
					.getColumnIndex("cityPinyin")));
            // provinceId is read and written as a string here, while cityId is an int.
            mCityEntity.setProvinceId(cs.getString(cs.getColumnIndex("provinceId")));
            mCityEntity.setRdStatus(cs.getInt(cs
					.getColumnIndex("rdStatus")));
            mCityEntity.setDownloadTime(cs.getLong(cs
					.getColumnIndex("downloadTime")));
			list.add(mCityEntity);
		}
		cs.close();
		return list;
	}

	public static boolean insertSite(CityEntity mCityEntity) {
		Long code;
		ContentValues cv = new ContentValues();
        cv.put("cityId", mCityEntity.getCityId());
        cv.put("cityCode", mCityEntity.getCityCode());
        cv.put("cityName", mCityEntity.getCityName());
        cv.put("cityPinyin", mCityEntity.getCityPinyin());
        cv.put("provinceId", mCityEntity.getProvinceId());
        cv.put("rdStatus", mCityEntity.getRdStatus());
        cv.put("downloadTime", mCityEntity.getDownloadTime());
		boolean success;
        // cityId goes into the condition unquoted, e.g. cityId = 110, and the same string drives
        // both the lookup and the update.
        String where = "cityId = " + mCityEntity.getCityId();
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

	public static int insertSite(List<CityEntity> list) {
		int r = 0;
        App.getDBInstance().beginTransaction();
		// Each entity is upserted on its own, and a failure only lowers the returned count. The
		// transaction is still marked successful, so the other rows are committed.
		for (CityEntity mCityEntity : list) {
			if (CityEntityDao.insertSite(mCityEntity))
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
