/*
 * Converts rows of the PdaArrivePackage table to and from PdaArrivePackage objects through the
 * database helper from App.getDBInstance(). A read takes a where clause built by the caller and
 * copies every mapped column of each matching row into a new object. A write upserts by bill
 * number: it first probes for an existing row, then either updates it or inserts a new one. The
 * list overload runs the single upsert for each item inside one transaction, and delete passes the
 * caller's clause straight to the helper.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.PdaArrivePackage;

import java.util.ArrayList;
import java.util.List;

public class PdaArrivePackageDao {
    /**
     * Every helper call below receives this name, so all methods act on this one table.
     */
    private static final String TABLE_NAME = "PdaArrivePackage";
    
    /**
     * The condition is used unchanged as the query's where clause. Columns are looked up by name
     * on each row, so every name read here must exist in the table. A query with no matches
     * returns an empty list, not null, and the cursor is closed once the loop ends.
     */
    public static List<PdaArrivePackage> query(String queryCondition) {
    	Cursor cs =  App.getDBInstance().QueryRows(queryCondition,null,TABLE_NAME);
    	List<PdaArrivePackage> list = new ArrayList<PdaArrivePackage>();
		while(cs.moveToNext()){
			PdaArrivePackage p= new PdaArrivePackage();
			p.setId( cs.getLong(cs.getColumnIndex("_id")));
			p.setBillNo( cs.getString(cs.getColumnIndex("billNo")));
			p.setSiteId( cs.getLong(cs.getColumnIndex("siteId")));
			p.setSiteCode( cs.getString(cs.getColumnIndex("siteCode")));
			p.setSiteName( cs.getString(cs.getColumnIndex("siteName")));
			p.setGoodsWeight( cs.getDouble(cs.getColumnIndex("goodsWeight")));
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

	// Updates the row with the same bill number, or inserts a new one
	public static boolean insertSite(PdaArrivePackage entity){
    	// Stays false unless the update or the insert reports success.
    	boolean b = false;
    	// _id is not among the values written, so a row's id never comes from the entity.
    	ContentValues cv = new ContentValues();
    	cv.put("billNo", entity.getBillNo());
    	cv.put("siteId", entity.getSiteId());
    	cv.put("siteCode", entity.getSiteCode());
    	cv.put("siteName", entity.getSiteName());
    	cv.put("goodsWeight", entity.getGoodsWeight());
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
    	// quotes are doubled so the bill number stays a literal
    	String billNo = entity.getBillNo() == null ? null : entity.getBillNo().replace("'", "''");
    	Cursor cur = App.getDBInstance().QueryRows("billNo='"+billNo+"'",null,TABLE_NAME);
    	// The probe only checks whether any row matches. The update then uses the same clause, so
    	// it targets whatever the probe found.
    	if (cur.getCount() > 0) {
    		b = App.getDBInstance().updateSQL("billNo='"+billNo+"'", cv, TABLE_NAME);
		}else{
	    	long res = App.getDBInstance().insertTitle(cv, TABLE_NAME);
	    	// Only a positive insert result counts as success. A result of 0 or -1 leaves b false.
	    	if(res > 0)b = true;
		}
		cur.close();
    	return b;
	
	}
	
    public static int insertSite(List<PdaArrivePackage> entities) {
    	int m = 0;
    	// Every single upsert runs inside this one transaction. The returned count is the number
    	// of entities whose upsert returned true; for example, three entities with one failed
    	// insert give 2.
    	App.getDBInstance().beginTransaction();
    	for (PdaArrivePackage pdaArriveEntity : entities) {
			if(insertSite(pdaArriveEntity))m++;
		}
    	App.getDBInstance().setTransactionSuccessful();
    	App.getDBInstance().endTransaction();
        return m;
    }
     
    /**
     * The condition reaches the helper unchanged, and the helper's boolean is returned as is.
     */
    public static boolean delete(String condition){
    	return  App.getDBInstance().deleteTitle(condition,TABLE_NAME);
    }
}
