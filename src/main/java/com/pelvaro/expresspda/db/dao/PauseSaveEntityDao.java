/*
 * Reads and writes pause-save records in the PauseSaveEntity table through App.getDBInstance(),
 * each holding a package code, a save state and a save time. query maps the rows that match a
 * caller's clause to entities, insertSite adds one row or a batch in a single transaction, and
 * delete removes rows by where clause.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.PauseSaveEntity;

import java.util.ArrayList;
import java.util.List;

public class PauseSaveEntityDao {
	private static final String TABLE_NAME = "PauseSaveEntity";
	
	private Long id;
	private String packageCode;
	private int saveStatic;
	private Long saveTime;
	
	/**
	 * Hands sql with null arguments to QueryRows and returns an empty list when no rows match.
	 */
	public static List<PauseSaveEntity> query(String sql){
		Cursor cs = App.getDBInstance().QueryRows(sql, null, TABLE_NAME);
		List<PauseSaveEntity>  list = new ArrayList<PauseSaveEntity>();
		
		while(cs.moveToNext()){
	    	PauseSaveEntity entity = new PauseSaveEntity();
	    	entity.setId(cs.getLong(cs.getColumnIndex("_id")));
			entity.setPackageCode(cs.getString(cs.getColumnIndex("packageCode")));
			entity.setSaveStatic(cs.getInt(cs.getColumnIndex("saveStatic")));
			entity.setSaveTime(cs.getLong(cs.getColumnIndex("saveTime")));
			list.add(entity);
	    }
		cs.close();
		return list;
	}
	
	/**
	 * Returns true when insertTitle gives a value above zero; the new row id is not read back onto
	 * entity.
	 */
	public static boolean insertSite(PauseSaveEntity entity){
		boolean  result = true;
		ContentValues cv=new ContentValues();
		cv.put("packageCode", entity.getPackageCode());
		cv.put("saveStatic", entity.getSaveStatic());
		cv.put("saveTime", entity.getSaveTime());
		if(App.getDBInstance().insertTitle(cv, TABLE_NAME)>0)					
			result = true;
		else 
			result = false;
		return result;
	}

	/**
	 * Counts successful inserts, all made within one transaction.
	 */
	public static int insertSite(List<PauseSaveEntity> list) {
		int result = 0;
		App.getDBInstance().beginTransaction();
		for (PauseSaveEntity entity : list) {
			if (insertSite(entity)) {
				result++;
			}
		}
		App.getDBInstance().setTransactionSuccessful();
		App.getDBInstance().endTransaction();
		return result;
	}
	
	public static boolean delete(String sql){
		return App.getDBInstance().deleteTitle(sql,TABLE_NAME);
	}
}
