/*
 * Converts rows of the SentEwbNoEntity table to and from SentEwbNoEntity objects via the helper
 * from App.getDBInstance(). A query fills one object per row that matches the caller's clause,
 * including _id and failReason. A save is an upsert keyed on waybill number: a probe query chooses
 * update when a matching row exists and insert otherwise. The list overload performs every save in
 * one transaction and returns the success count. Delete forwards the clause to the helper.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;

import java.util.ArrayList;
import java.util.List;

public class SentEwbNoEntityDao {
	/**
	 * Every method here passes this name to the helper.
	 */
	private static final String TABLE_NAME = "SentEwbNoEntity";
	
	 /**
	  * The condition is used unchanged as the where clause. Column positions are looked up by name
	  * for each row, so each string must match a column in the table. An empty match gives an
	  * empty list.
	  */
	 public static List<SentEwbNoEntity > query(String condition) {
	    	Cursor cs =  App.getDBInstance().QueryRows(condition,null,TABLE_NAME);
	    	List<SentEwbNoEntity > list = new ArrayList<SentEwbNoEntity >();
			while(cs.moveToNext()){
				SentEwbNoEntity  p= new SentEwbNoEntity ();
				p.setId( cs.getLong(cs.getColumnIndex("_id")));
		    	p.setEwbNo( cs.getString(cs.getColumnIndex("ewbNo")));
				p.setNextSiteId( cs.getInt(cs.getColumnIndex("nextSiteId")));
				p.setNextSiteCode( cs.getString(cs.getColumnIndex("nextSiteCode")));
				p.setNextSiteName( cs.getString(cs.getColumnIndex("nextSiteName")));
				p.setScanMan( cs.getString(cs.getColumnIndex("scanMan")));
				p.setScanManId(cs.getInt(cs.getColumnIndex("scanManId")));
				p.setScanSite( cs.getString(cs.getColumnIndex("scanSite")));
				p.setScanSiteId(cs.getInt(cs.getColumnIndex("scanSiteId")));
				p.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
				p.setScanSourceId(cs.getInt(cs.getColumnIndex("scanSourceId")));
				p.setDeviceCode( cs.getString(cs.getColumnIndex("deviceCode")));
				p.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
				p.setLastTime(cs.getLong(cs.getColumnIndex("lastTime")));
				p.setFailReason(cs.getString(cs.getColumnIndex("failReason")));
				list.add(p);
			}
			cs.close();
	    	return list;
	    }
	 
	// Updates the row with the same waybill number, or inserts a new one
	public static boolean insertSite(SentEwbNoEntity entity){
    	// Remains false unless the chosen write reports success.
    	boolean b = false;
    	// _id is not written, so neither path takes the row id from the entity.
    	ContentValues cv = new ContentValues();
    	cv.put("ewbNo", entity.getEwbNo());
    	cv.put("nextSiteId", entity.getNextSiteId());
    	cv.put("nextSiteCode", entity.getNextSiteCode());
    	cv.put("nextSiteName", entity.getNextSiteName());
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
    	// quotes are doubled so the waybill number stays a literal
    	String ewbNo = entity.getEwbNo() == null ? null : entity.getEwbNo().replace("'", "''");
    	Cursor cur = App.getDBInstance().QueryRows("ewbNo='"+ewbNo+"'",null,TABLE_NAME);
    	// One or more matches send the write down the update path with the same clause as the
    	// probe, instead of inserting a duplicate waybill number.
    	if (cur.getCount() > 0) {
    		b = App.getDBInstance().updateSQL("ewbNo='"+ewbNo+"'", cv, TABLE_NAME);
		}else{
	    	long res = App.getDBInstance().insertTitle(cv, TABLE_NAME);
	    	// An insert succeeds only when the returned id is positive; 0 or -1 counts as failure.
	    	if(res > 0)b = true;
		}
		cur.close();
    	return b;
	
	}
	
    public static int insertSite(List<SentEwbNoEntity> entities) {
    	int m = 0;
    	// Counting happens per entity inside the transaction. For example, five entities with two
    	// failed inserts return 3.
    	App.getDBInstance().beginTransaction();
    	for (SentEwbNoEntity entity : entities) {
			if(insertSite(entity))m++;
		}
    	App.getDBInstance().setTransactionSuccessful();
    	App.getDBInstance().endTransaction();
        return m;
    }
    
    /**
     * The clause goes to the helper unchanged, and its boolean result is returned.
     */
    public static boolean delete(String whereClause){
    	return  App.getDBInstance().deleteTitle(whereClause, TABLE_NAME);
    }
}
