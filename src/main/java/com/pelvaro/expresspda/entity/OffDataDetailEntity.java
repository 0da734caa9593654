/*
 * Row of an offline-data listing: bill number, formatted scan time and reason. It also holds the
 * table name, id column name and row id that point back to the stored record.
 */
package com.pelvaro.expresspda.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 离线信息信息展示使用
 */
public class OffDataDetailEntity {
	//单据号
	private String billNo;
	
	//时间
	private String scanTime;
	
	//原因
	private String reason;
	
	//表定位值
	private String tableName;
	//表的列Id
	private  long cloumId;
	//id的列名
	private  String idName="_id";

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getScanTime() {
		return scanTime;
	}

	/**
	 * 扫描时间
	 * @param scanTime : 已格式化的时间串
	 */
	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	/**
	 * 以毫秒时间设置扫描时间，并格式化为时间串
	 * @param time : 这里的时间，一般是从数据库取出来的，格式是long
	 */
	public void setScanTime(long time) {
		// The pattern prints the hour twice, 24-hour then 12-hour, so 15:30:05 becomes
		// "15(03)时30分05秒"; the default time zone applies, and a new formatter is built on each
		// call.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH(hh)时mm分ss秒");
		this.scanTime = sdf.format(new Date(time));
	}
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Primitive long, so an unset row id reads 0.
	 */
	public long getCloumId() {
		return cloumId;
	}

	public void setCloumId(long cloumId) {
		this.cloumId = cloumId;
	}
	
	public String getIdName() {
		return idName;
	}

	public void setIdName(String idName) {
		this.idName = idName;
	}
}
