/*
 * Maps rows of the AbnormalsignEntity table to and from AbnormalsignEntity objects through the
 * database helper from App.getDBInstance(). query turns each cursor row into an entity. The
 * single-entity insertSite updates the row whose slipTypeId matches, or inserts one if none does.
 * The list overload runs that upsert for each entity inside one transaction. All methods are
 * static and share only the table name.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.AbnormalsignEntity;

import java.util.ArrayList;
import java.util.List;

public class AbnormalsignEntityDao {
	private static final String TABLE_NAME = "AbnormalsignEntity";

    /**
     * 异常信息查询
     * @param whereSql
     * @return
     */
	public static List<AbnormalsignEntity> query(String whereSql) {
		Cursor cs;
		cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
		List<AbnormalsignEntity> list = new ArrayList<AbnormalsignEntity>();
		while (cs.moveToNext()) {
			AbnormalsignEntity mAbnormalsignEntity = new AbnormalsignEntity();
			mAbnormalsignEntity.setSlipTypeId(cs.getInt(cs
					.getColumnIndex("slipTypeId")));
            mAbnormalsignEntity.setSlipTypeName(cs.getString(cs
					.getColumnIndex("slipTypeName")));
			mAbnormalsignEntity.setSlipTypeCode(cs.getString(cs
					.getColumnIndex("slipTypeCode")));
			// The column holds an integer flag: 0 reads as false and any other value as true,
			// matching the 1 or 0 that insertSite writes.
			mAbnormalsignEntity.setSignUse(cs.getInt(cs
                    .getColumnIndex("isSignUse")) == 0 ? false : true);
            mAbnormalsignEntity.setDownloadTime(cs.getLong(cs
                    .getColumnIndex("downloadTime")));
			list.add(mAbnormalsignEntity);
		}
		cs.close();
		return list;
	}

    /**
     * 异常信息录入
     * @param mAbnormalsignEntity
     * @return
     */
	public static boolean insertSite(AbnormalsignEntity mAbnormalsignEntity) {
		Long code = -1l;
		ContentValues cv = new ContentValues();
        cv.put("slipTypeId", mAbnormalsignEntity.getSlipTypeId());
        cv.put("slipTypeName", mAbnormalsignEntity.getSlipTypeName());
        cv.put("slipTypeCode",mAbnormalsignEntity.getSlipTypeCode());
        cv.put("isSignUse", mAbnormalsignEntity.isSignUse() ? 1 : 0);
        cv.put("downloadTime", mAbnormalsignEntity.getDownloadTime());
		boolean success = true;
		// slipTypeId is the upsert key, so a second call with the same id updates the row the
		// first call created.
		String where = "slipTypeId = " + mAbnormalsignEntity.getSlipTypeId();
		Cursor cur = App.getDBInstance().QueryRows(where, null, TABLE_NAME);
		if (cur.getCount() > 0) {
            success = App.getDBInstance().updateSQL(where, cv, TABLE_NAME);
		} else {
			code = App.getDBInstance().insertTitle(cv, TABLE_NAME);
			// Only a result above zero from insertTitle counts as success.
			if (code > 0) {
				success = true;
			} else {
				success = false;
			}
		}
		cur.close();
		return success;
	}

	public static int insertSite(List<AbnormalsignEntity> list) {
		int r = 0;
        App.getDBInstance().beginTransaction();
		for (AbnormalsignEntity mAbnormalsignEntity : list) {
			if (AbnormalsignEntityDao.insertSite(mAbnormalsignEntity))
				r++;
		}
        // The transaction is marked successful whatever the per-row results, so rows that
        // succeeded are committed even when others failed.
        App.getDBInstance().setTransactionSuccessful();
        App.getDBInstance().endTransaction();
		return r;
	}

	 public static boolean delete(String where) {
            return App.getDBInstance().deleteTitle(where, TABLE_NAME);
    }
}
