/*
 * Maps rows of the Province table to and from Province objects through the helper from
 * App.getDBInstance(). A query copies six columns per row; no _id is read. A write upserts by
 * provinceId, and the list form wraps each single upsert in one transaction. Delete forwards the
 * caller's clause.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDao {
	private static final String TABLE_NAME = "Province";
	 /**
	  * Uses the clause as given and closes the cursor after reading. No matches give an empty
	  * list.
	  */
	 public static List<Province> query(String whereClause) {
	    	Cursor cs =  App.getDBInstance().QueryRows(whereClause,null,TABLE_NAME);
	    	List<Province> list = new ArrayList<Province>();
			while(cs.moveToNext()){
				Province p= new Province();
				p.setCountryId( cs.getString(cs.getColumnIndex("countryId")));
				p.setProvinceCode( cs.getString(cs.getColumnIndex("provinceCode")));
				p.setProvinceId( cs.getInt(cs.getColumnIndex("provinceId")));
				p.setProvinceName( cs.getString(cs.getColumnIndex("provinceName")));
				p.setRdStatus(cs.getInt(cs.getColumnIndex("rdStatus")));
				p.setDownloadTime(cs.getLong(cs.getColumnIndex("downloadTime")));
				list.add(p);
			}
			cs.close();
	    	return list;
	    }
	 
	// Updates the row with the same province id, or inserts a new one
	public static boolean insertSite(Province entity){
    	boolean b = false;
    	ContentValues cv = new ContentValues();
    	cv.put("countryId", entity.getCountryId());
    	cv.put("provinceCode", entity.getProvinceCode());
    	cv.put("provinceId", entity.getProvinceId());
    	cv.put("provinceName", entity.getProvinceName());
    	cv.put("rdStatus", entity.getRdStatus());
    	cv.put("downloadTime", entity.getDownloadTime());
    	// The province id is concatenated without quotes, so it is compared as a number; for
    	// example, id 13 produces the clause provinceId = 13.
    	Cursor cur = App.getDBInstance().QueryRows("provinceId = "+entity.getProvinceId(),null,TABLE_NAME);
    	if (cur.getCount() > 0) {
    		b = App.getDBInstance().updateSQL("provinceId = "+entity.getProvinceId(), cv, TABLE_NAME);
		}else{
	    	long res = App.getDBInstance().insertTitle(cv, TABLE_NAME);
	    	// Success requires a positive insert result.
	    	if(res > 0)b = true;
		}
		cur.close();
    	return b;
	
	}
	
    public static int insertSite(List<Province> entities) {
    	int m = 0;
    	// Returns how many of the entities were saved successfully, counted inside the single
    	// transaction.
    	App.getDBInstance().beginTransaction();
    	for (Province entity : entities) {
			if(insertSite(entity))m++;
		}
    	App.getDBInstance().setTransactionSuccessful();
    	App.getDBInstance().endTransaction();
        return m;
    }
    
    public static boolean delete(String whereClause){
    	return  App.getDBInstance().deleteTitle(whereClause, TABLE_NAME);
    }
}
