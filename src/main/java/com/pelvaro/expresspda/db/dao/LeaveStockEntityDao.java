/*
 * Keeps leave-stock scan records in the LeaveStockEntity table, keyed by bill number rather than a
 * numeric id. insertSite writes every column except _id, updating the row whose billNo matches or
 * inserting a new one. The list overload does this for each record in one transaction. The two
 * updateSite methods change loadStatic only on rows whose loadStatic is still 0, for one bill or
 * for a list of bills. Every bill number placed in a condition first goes through escape.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.LeaveStockEntity;

import java.util.ArrayList;
import java.util.List;

public class LeaveStockEntityDao {
	private static final String TABLE_NAME = "LeaveStockEntity";

	/**
	 * Reads _id into the entity's id alongside the scan, site, reason and status columns. No match
	 * gives an empty list, and the cursor is closed before returning.
	 */
	public static List<LeaveStockEntity> query(String whereSql) {
        Cursor cs = App.getDBInstance().QueryRows(whereSql, null, TABLE_NAME);
        List<LeaveStockEntity> list = new ArrayList<LeaveStockEntity>();
        while (cs.moveToNext()) {
            LeaveStockEntity mLeaveStockEntity = new LeaveStockEntity();
            mLeaveStockEntity.setId(cs.getLong(cs.getColumnIndex("_id")));
            mLeaveStockEntity.setBillType(cs.getInt(cs.getColumnIndex("billType")));
            mLeaveStockEntity.setBillNo(cs.getString(cs.getColumnIndex("billNo")));
            mLeaveStockEntity.setSiteCode(cs.getString(cs.getColumnIndex("siteCode")));
            mLeaveStockEntity.setSiteName(cs.getString(cs.getColumnIndex("siteName")));
            mLeaveStockEntity.setStayReasonCode(cs.getString(cs.getColumnIndex("stayReasonCode")));
            mLeaveStockEntity.setStayReasonName(cs.getString(cs.getColumnIndex("stayReasonName")));
            mLeaveStockEntity.setStayReasonID(cs.getLong(cs.getColumnIndex("stayReasonID")));
            mLeaveStockEntity.setStatus(cs.getInt(cs.getColumnIndex("status")));
            mLeaveStockEntity.setScanMan(cs.getString(cs.getColumnIndex("scanMan")));
            mLeaveStockEntity.setScanManId(cs.getInt(cs.getColumnIndex("scanManId")));
            mLeaveStockEntity.setScanSite(cs.getString(cs.getColumnIndex("scanSite")));
            mLeaveStockEntity.setScanSiteId(cs.getInt(cs.getColumnIndex("scanSiteId")));
            mLeaveStockEntity.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
            mLeaveStockEntity.setScanSourceId(cs.getInt(cs.getColumnIndex("scanSourceId")));
            mLeaveStockEntity.setDeviceCode(cs.getString(cs.getColumnIndex("deviceCode")));
            mLeaveStockEntity.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
            mLeaveStockEntity.setLastTime(cs.getLong(cs.getColumnIndex("lastTime")));
            mLeaveStockEntity.setFailReason(cs.getString(cs.getColumnIndex("failReason")));
            list.add(mLeaveStockEntity);
        }
        cs.close();
        return list;
	}

	public static boolean insertSite(LeaveStockEntity mLeaveStockEntity) {
		long code = -1L;
		ContentValues cv = new ContentValues();
        // _id is not put, so an update keeps the row's existing _id and an insert leaves it to the
        // database.
        cv.put("billType", mLeaveStockEntity.getBillType());
        cv.put("billNo", mLeaveStockEntity.getBillNo());
        cv.put("siteCode", mLeaveStockEntity.getSiteCode());
        cv.put("siteName", mLeaveStockEntity.getSiteName());
        cv.put("stayReasonCode", mLeaveStockEntity.getStayReasonCode());
        cv.put("stayReasonName", mLeaveStockEntity.getStayReasonName());
        cv.put("stayReasonID", mLeaveStockEntity.getStayReasonID());
        cv.put("status", mLeaveStockEntity.getStatus());
        cv.put("scanMan", mLeaveStockEntity.getScanMan());
        cv.put("scanManId", mLeaveStockEntity.getScanManId());
        cv.put("scanSite", mLeaveStockEntity.getScanSite());
        cv.put("scanSiteId", mLeaveStockEntity.getScanSiteId());
        cv.put("scanTime", mLeaveStockEntity.getScanTime());
        cv.put("scanSourceId", mLeaveStockEntity.getScanSourceId());
        cv.put("deviceCode", mLeaveStockEntity.getDeviceCode());
        cv.put("loadStatic", mLeaveStockEntity.getLoadStatic());
        cv.put("lastTime", mLeaveStockEntity.getLastTime());
        cv.put("failReason", mLeaveStockEntity.getFailReason());
		boolean success;
        // billNo is text, so it is escaped and wrapped in single quotes. For example, bill AB'1
        // gives billNo='AB''1', and the same condition is used for the lookup and the update.
        String where = "billNo='" + escape(mLeaveStockEntity.getBillNo()) + "'";
		Cursor cur = App.getDBInstance().QueryRows(where, null, TABLE_NAME);
		if (cur.getCount() > 0) {// 存在
			success = App.getDBInstance().updateSQL(where, cv, TABLE_NAME);
		} else {
			code = App.getDBInstance().insertTitle(cv, TABLE_NAME);
			if (code > 0) {
				success = true;
			} else {
				success = false;
			}
		}
		cur.close();
		return success;
	}

    /**
     * 批量插入离仓件信息
     * @param list
     * @return
     */
	public static int insertSite(List<LeaveStockEntity> list) {
		// One transaction covers the whole list. Every upsert runs in it, the count of successes
		// is returned, and the transaction is marked successful even if some upserts failed.
		int r = 0;
        App.getDBInstance().beginTransaction();
		for (LeaveStockEntity mLeaveStockEntity : list) {
			if (insertSite(mLeaveStockEntity))
				r++;
		}
        App.getDBInstance().setTransactionSuccessful();
        App.getDBInstance().endTransaction();
		
		return r;
	}

    /**
     * 更新单条离仓件状态
     * @param billNo
     * @param status
     * @return
     */
	public static boolean updateSite(String billNo, int status) {
		// The loadStatic = 0 clause limits the change to rows still at 0. Once a bill has been set
		// to a non-zero status, later calls for it change nothing.
		String where = new StringBuffer()
				.append("billNo = '").append(escape(billNo)).append("'")
				.append(" and ")
                .append("loadStatic = 0").toString();
		ContentValues initValues = new ContentValues();
		initValues.put("loadStatic", status);
        return App.getDBInstance().updateSQL(where, initValues, TABLE_NAME);
    }

    /**
     * 批量更新离仓件信息
     * @param list
     * @param status
     * @return
     */
	public static boolean updateSite(List<LeaveStockEntity> list, int status) {
		// Builds one condition for all bills so a single update statement covers the whole list.
		StringBuffer buffer = new StringBuffer();
		buffer.append("billNo in (");
		for (LeaveStockEntity entity : list) {
			// Each bill number is escaped and quoted before it goes into the IN list.
			buffer.append("'"+escape(entity.getBillNo())+"',");
		}
		// Drops the comma after the last quoted bill. For example, bills A and B give billNo in
		// ('A','B') and loadStatic = 0.
		buffer.deleteCharAt(buffer.length()-1);
		buffer.append(") and loadStatic = 0");
		
		ContentValues initValues = new ContentValues();
		initValues.put("loadStatic", status);
        // The result is the helper's single success flag for the whole statement, not a count per
        // bill.
        return App.getDBInstance().updateSQL(buffer.toString(), initValues, TABLE_NAME);
	}

    /**
     * The condition is passed through as given, without escaping.
     */
    public static boolean delete(String where) {
            return App.getDBInstance().deleteTitle(where, TABLE_NAME);
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escape(String value) {
        // A null bill number stays null instead of becoming an empty string.
        return value == null ? null : value.replace("'", "''");
    }
}
