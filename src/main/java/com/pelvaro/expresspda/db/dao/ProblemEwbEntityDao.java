/*
 * Maps rows of the ProblemEwbEntity table to and from ProblemEwbEntity objects using the helper
 * from App.getDBInstance(). A query turns each row matching the caller's clause into a populated
 * object, including its _id. Saving works as an upsert keyed on bill number: a probe query decides
 * between update and insert. The list form repeats the single save inside one transaction and
 * counts the successes. Deletion forwards the caller's clause to the helper.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.ProblemEwbEntity;

import java.util.ArrayList;
import java.util.List;

public class ProblemEwbEntityDao {

	/**
	 * Table name shared by every read, write and delete in this class.
	 */
	private static final String TABLE_NAME = "ProblemEwbEntity";
	
	/**
	 * The condition is sent unchanged as the where clause. Each column index is resolved by name
	 * for every row, so renaming a column in the table means changing the matching string here. A
	 * query with no matches yields an empty list.
	 */
	public static List<ProblemEwbEntity> query(String condition) {
    	Cursor cs =  App.getDBInstance().QueryRows(condition,null,TABLE_NAME);
    	List<ProblemEwbEntity> list = new ArrayList<ProblemEwbEntity>();
		while(cs.moveToNext()){
			ProblemEwbEntity p= new ProblemEwbEntity();
			p.setId( cs.getLong(cs.getColumnIndex("_id")));
			p.setBillType( cs.getInt(cs.getColumnIndex("billType")));
			p.setBillNo( cs.getString(cs.getColumnIndex("billNo")));
			p.setProblemTypeId( cs.getInt(cs.getColumnIndex("problemTypeId")));
			p.setProblemTypeCode( cs.getString(cs.getColumnIndex("problemTypeCode")));
			p.setProblemTypeName( cs.getString(cs.getColumnIndex("problemTypeName")));
			p.setRdStatus(cs.getInt(cs.getColumnIndex("rdStatus")));
			p.setCreatedDate(cs.getLong(cs.getColumnIndex("createdDate")));
			p.setScanMan( cs.getString(cs.getColumnIndex("scanMan")));
			p.setScanManId(cs.getInt(cs.getColumnIndex("scanManId")));
			p.setScanSite( cs.getString(cs.getColumnIndex("scanSite")));
			p.setScanSiteId(cs.getInt(cs.getColumnIndex("scanSiteId")));
			p.setScanTime(cs.getLong(cs.getColumnIndex("scanTime")));
			p.setScanSourceId(cs.getInt(cs.getColumnIndex("scanSourceId")));
			p.setDeviceCode( cs.getString(cs.getColumnIndex("deviceCode")));
			p.setLoadStatic(cs.getInt(cs.getColumnIndex("loadStatic")));
			p.setLastTime(cs.getLong(cs.getColumnIndex("lastTime")));
			list.add(p);
		}
		cs.close();
    	return list;
    }
	
	// Updates the row with the same bill number, or inserts a new one
	public static boolean insertSite(ProblemEwbEntity entity){
    	// Result flag; it becomes true only after a successful update or a positive insert id.
    	boolean b = false;
    	// Every mapped column except _id is written, so an update replaces all of these fields on
    	// the matched row, including billType and problemTypeId.
    	ContentValues cv = new ContentValues();
    	cv.put("billType", entity.getBillType());
    	cv.put("billNo", entity.getBillNo());
    	cv.put("problemTypeId", entity.getProblemTypeId());
    	cv.put("problemTypeCode", entity.getProblemTypeCode());
    	cv.put("problemTypeName", entity.getProblemTypeName());
    	cv.put("rdStatus", entity.getRdStatus());
    	cv.put("createdDate", entity.getCreatedDate());
    	cv.put("scanMan", entity.getScanMan());
    	cv.put("scanManId", entity.getScanManId());
    	cv.put("scanSite", entity.getScanSite());
    	cv.put("scanSiteId", entity.getScanSiteId());
    	cv.put("scanTime", entity.getScanTime());
    	cv.put("scanSourceId", entity.getScanSourceId());
    	cv.put("deviceCode", entity.getDeviceCode());
    	cv.put("loadStatic", entity.getLoadStatic());
    	cv.put("lastTime", entity.getLastTime());
    	// quotes are doubled so the bill number stays a literal
    	String billNo = entity.getBillNo() == null ? null : entity.getBillNo().replace("'", "''");
    	Cursor cur = App.getDBInstance().QueryRows("billNo='"+billNo+"'",null,TABLE_NAME);
    	// Even one existing match makes this an update rather than a second insert with the same
    	// bill number.
    	if (cur.getCount() > 0) {
    		b = App.getDBInstance().updateSQL("billNo='"+billNo+"'", cv, TABLE_NAME);
		}else{
	    	long res = App.getDBInstance().insertTitle(cv, TABLE_NAME);
	    	// The insert counts as successful only for an id above zero; 0 or -1 leaves the method
	    	// returning false.
	    	if(res > 0)b = true;
		}
		cur.close();
    	return b;
	
	}
	
    public static int insertSite(List<ProblemEwbEntity> entities) {
    	int m = 0;
    	// The successes are counted one by one inside the transaction. For example, saving four
    	// entities where every call returns true gives 4.
    	App.getDBInstance().beginTransaction();
    	for (ProblemEwbEntity problemEwbEntity : entities) {
			if(insertSite(problemEwbEntity))m++;
		}
    	App.getDBInstance().setTransactionSuccessful();
    	App.getDBInstance().endTransaction();
        return m;
    }
     
    /**
     * The condition is passed through untouched, and the helper decides the result.
     */
    public static boolean delete(String condition){
    	return  App.getDBInstance().deleteTitle(condition,TABLE_NAME);
    }
    
}
