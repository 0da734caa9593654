/*
 * Reads and writes the QuestionEntity table through the helper from App.getDBInstance(). It maps
 * six columns between each row and a QuestionEntity. Saves are upserts keyed on the text column
 * problemTypeId: a probe query picks update or insert. The list form runs every save in one
 * transaction, and delete forwards the caller's clause.
 */
package com.pelvaro.expresspda.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

public class QuestionEntityDao {
	private static final String TABLE_NAME = "QuestionEntity";
	 /**
	  * The where clause is used as given. Each row becomes a new object, and an empty result gives
	  * an empty list.
	  */
	 public static List<QuestionEntity> query(String whereClause) {
	    	Cursor cs =  App.getDBInstance().QueryRows(whereClause,null,TABLE_NAME);
	    	List<QuestionEntity> list = new ArrayList<QuestionEntity>();
			while(cs.moveToNext()){
				QuestionEntity p= new QuestionEntity();
				// problemTypeId is read as a string here, matching the quoted text comparison used
				// when saving.
				p.setProblemTypeId( cs.getString(cs.getColumnIndex("problemTypeId")));
		    	p.setProblemTypeCode( cs.getString(cs.getColumnIndex("problemTypeCode")));
		    	p.setProblemTypeName( cs.getString(cs.getColumnIndex("problemTypeName")));
		    	p.setProblemTypePinyin( cs.getString(cs.getColumnIndex("problemTypePinyin")));
		    	p.setRdStatus(cs.getInt(cs.getColumnIndex("rdStatus")));
		    	p.setDownloadTime(cs.getLong(cs.getColumnIndex("downloadTime")));
				list.add(p);
			}
			cs.close();
	    	return list;
	    }
	 
	// Updates the row with the same problem type id, or inserts a new one
	public static boolean insertSite(QuestionEntity entity){
    	boolean b = false;
    	ContentValues cv = new ContentValues();
    	cv.put("problemTypeId", entity.getProblemTypeId());
    	cv.put("problemTypeCode", entity.getProblemTypeCode());
    	cv.put("problemTypeName", entity.getProblemTypeName());
    	cv.put("problemTypePinyin", entity.getProblemTypePinyin());
    	cv.put("rdStatus", entity.getRdStatus());
    	cv.put("downloadTime", entity.getDownloadTime());
    	// quotes are doubled so the id stays a literal
    	String problemTypeId = entity.getProblemTypeId() == null ? null : entity.getProblemTypeId().replace("'", "''");
    	// The id is quoted, so it is matched as text; for example, an id of 12 gives the clause
    	// problemTypeId = '12'.
    	Cursor cur = App.getDBInstance().QueryRows("problemTypeId = '"+problemTypeId+"'",null,TABLE_NAME);
    	if (cur.getCount() > 0) {
    		b = App.getDBInstance().updateSQL("problemTypeId = '"+problemTypeId+"'", cv, TABLE_NAME);
		}else{
	    	long res = App.getDBInstance().insertTitle(cv, TABLE_NAME);
	    	// Only a positive insert result sets b to true.
	    	if(res > 0)b = true;
		}
		cur.close();
    	return b;
	
	}
	
    public static int insertSite(List<QuestionEntity> entities) {
    	int m = 0;
    	// The single saves all run inside this transaction. The returned number counts those that
    	// reported success.
    	App.getDBInstance().beginTransaction();
    	for (QuestionEntity entity : entities) {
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
