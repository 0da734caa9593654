/*
 * Maps the SiteEntity table to and from SiteEntity objects through the helper from
 * App.getDBInstance(). A query copies sixteen columns of each row matching the caller's clause; no
 * _id is read. A save upserts by siteId: a probe query decides whether the row is updated or a new
 * one is inserted. The list overload repeats the single save inside one transaction and counts the
 * successes, and delete passes its clause straight through.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.SiteEntity;

import java.util.ArrayList;
import java.util.List;

public class SiteEntityDao {
	/**
	 * Table name passed to every helper call in this class.
	 */
	private static final String TABLE_NAME = "SiteEntity";
	 /**
	  * The clause is used unchanged. Each column index is looked up by name per row, so every name
	  * listed must exist in the table. No matches yields an empty list.
	  */
	 public static List<SiteEntity> query(String whereClause) {
	    	Cursor cs =  App.getDBInstance().QueryRows(whereClause,null,TABLE_NAME);
	    	List<SiteEntity> list = new ArrayList<SiteEntity>();
			while(cs.moveToNext()){
				SiteEntity p= new SiteEntity();
				p.setSiteCode( cs.getString(cs.getColumnIndex("siteCode")));
				p.setSiteId( cs.getInt(cs.getColumnIndex("siteId")));
				p.setSiteName( cs.getString(cs.getColumnIndex("siteName")));
				p.setSitePinyin(cs.getString(cs.getColumnIndex("sitePinyin")));
				p.setSiteOrder(cs.getLong(cs.getColumnIndex("siteOrder")));
				p.setParentSiteId(cs.getLong(cs.getColumnIndex("parentSiteId")));
				p.setSiteState(cs.getInt(cs.getColumnIndex("siteState")));
				p.setStarLevel(cs.getInt(cs.getColumnIndex("starLevel")));
				p.setSameSiteSite(cs.getLong(cs.getColumnIndex("sameSiteSite")));
				p.setRdStatus(cs.getInt(cs.getColumnIndex("rdStatus")));
				p.setSiteType(cs.getString(cs.getColumnIndex("siteType")));
				p.setFirstCenterSiteId(cs.getLong(cs.getColumnIndex("firstCenterSiteId")));
				p.setParentSiteCode(cs.getString(cs.getColumnIndex("parentSiteCode")));
				p.setModifiedTime(cs.getLong(cs.getColumnIndex("modifiedTime")));
				p.setCreatedTime(cs.getLong(cs.getColumnIndex("createdTime")));
				p.setDownloadTime(cs.getLong(cs.getColumnIndex("downloadTime")));
				list.add(p);
			}
			cs.close();
	    	return list;
	    }
	 
	// Updates the row with the same site id, or inserts a new one
	public static boolean insertSite(SiteEntity entity){
    	// Becomes true only after a successful update or a positive insert id.
    	boolean b = false;
    	// All sixteen mapped columns are written, so an update overwrites every one of them on the
    	// matched site, including downloadTime.
    	ContentValues cv = new ContentValues();
    	cv.put("siteCode", entity.getSiteCode());
    	cv.put("siteId", entity.getSiteId());
    	cv.put("siteName", entity.getSiteName());
    	cv.put("sitePinyin", entity.getSitePinyin());
    	cv.put("siteOrder", entity.getSiteOrder());
    	cv.put("parentSiteId", entity.getParentSiteId());
    	cv.put("siteState", entity.getSiteState());
    	cv.put("starLevel", entity.getStarLevel());
    	cv.put("sameSiteSite", entity.getSameSiteSite());
    	cv.put("rdStatus", entity.getRdStatus());
    	cv.put("siteType", entity.getSiteType());
    	cv.put("firstCenterSiteId", entity.getFirstCenterSiteId());
    	cv.put("parentSiteCode", entity.getParentSiteCode());
    	cv.put("modifiedTime", entity.getModifiedTime());
    	cv.put("createdTime", entity.getCreatedTime());
    	cv.put("downloadTime", entity.getDownloadTime());
    	// The site id is appended without quotes and compared as a number; for example, id 2050
    	// gives the clause siteId = 2050.
    	Cursor cur = App.getDBInstance().QueryRows("siteId = "+entity.getSiteId(),null,TABLE_NAME);
    	if (cur.getCount() > 0) {
    		b = App.getDBInstance().updateSQL("siteId = "+entity.getSiteId(), cv, TABLE_NAME);
		}else{
	    	long res = App.getDBInstance().insertTitle(cv, TABLE_NAME);
	    	// A non-positive insert result leaves b false.
	    	if(res > 0)b = true;
		}
		cur.close();
    	return b;
	
	}
	
    public static int insertSite(List<SiteEntity> entities) {
    	int m = 0;
    	// All saves share this one transaction. The result counts the entities whose save returned
    	// true; for example, three entities that all succeed give 3.
    	App.getDBInstance().beginTransaction();
    	for (SiteEntity entity : entities) {
			if(insertSite(entity))m++;
		}
    	App.getDBInstance().setTransactionSuccessful();
    	App.getDBInstance().endTransaction();
        return m;
    }
    
    /**
     * Forwards the caller's clause and returns the helper's boolean.
     */
    public static boolean delete(String whereClause){
    	return  App.getDBInstance().deleteTitle(whereClause, TABLE_NAME);
    }
}
