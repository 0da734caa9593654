/*
 * Stores and reads bill rules in the BillRuleEntity table. Unlike the other DAOs shown, its
 * single-entity insertSite always inserts and never looks up an existing row. The list overload is
 * therefore a plain batch insert inside one transaction. query and delete pass the caller's
 * condition straight to the database helper.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.BillRuleEntity;

import java.util.ArrayList;
import java.util.List;

public class BillRuleEntityDao {

	private static final String TABLE_NAME = "BillRuleEntity";

	/**
	 * Reads billRuleId and ewbTypeId as longs and the rule value, type name and remark as strings,
	 * one entity per row, and closes the cursor before returning.
	 */
	public static List<BillRuleEntity> query(String whereSql) {
        List<BillRuleEntity> list;
        Cursor cs;
        cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
        list = new ArrayList<>();
        while (cs.moveToNext()) {
            BillRuleEntity mBillRuleEntity = new BillRuleEntity();
            mBillRuleEntity.setBillRuleId(cs.getLong(cs.getColumnIndex("billRuleId")));
            mBillRuleEntity.setEwbTypeId(cs.getLong(cs.getColumnIndex("ewbTypeId")));
            mBillRuleEntity.setEwbRuleValue(cs.getString(cs.getColumnIndex("ewbRuleValue")));
            mBillRuleEntity.setEwbTypeName(cs.getString(cs.getColumnIndex("ewbTypeName")));
            mBillRuleEntity.setRemark(cs.getString(cs.getColumnIndex("remark")));
            list.add(mBillRuleEntity);
        }
        cs.close();
        return list;
	}

	public static boolean insertSite(BillRuleEntity mBillRuleEntity) {
		Long code;
		ContentValues cv = new ContentValues();
        cv.put("billRuleId", mBillRuleEntity.getBillRuleId());
        cv.put("ewbTypeId", mBillRuleEntity.getEwbTypeId());
        cv.put("ewbRuleValue", mBillRuleEntity.getEwbRuleValue());
        cv.put("ewbTypeName", mBillRuleEntity.getEwbTypeName());
        cv.put("remark", mBillRuleEntity.getRemark());
        boolean success;
        // No existence check comes before this insert, so calling it twice with the same
        // billRuleId attempts two inserts. Success means insertTitle returned a value above zero.
        code = App.getDBInstance().insertTitle(cv, TABLE_NAME);
        if (code > 0) {
            success = true;
        } else {
            success = false;
        }
		return success;
	}

	/**
	 * Each entity's insert result only affects the returned count, and the transaction is
	 * committed whatever that count is.
	 */
	public static int insertSite(List<BillRuleEntity> list) {
		int r = 0;
        App.getDBInstance().beginTransaction();
		for (BillRuleEntity mBillRuleEntity : list) {
			if (BillRuleEntityDao.insertSite(mBillRuleEntity))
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
