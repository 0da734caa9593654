/*
 * Holds a bill number, the long slogan value, the dispatch site name and the center site name. It
 * has no constructor calling init(), so its inherited scan fields stay null until a caller sets
 * them.
 */
package com.pelvaro.expresspda.entity;

/**
 * 大格口查询的类
 */
public class LargeGridQueryEntity extends BaseEntity {
	//运单号
	private String ewbNo;
	//口号
	private long slogan;
	//分拨站点名称
	private String dispatchSiteName;
	//中心的名称,即在设置界面设置的站点名称
	private String centerSiteName;
	
	public String getEwbNo() {
		return ewbNo;
	}
	public void setEwbNo(String ewbNo) {
		this.ewbNo = ewbNo;
	}
	public long getSlogan() {
		return slogan;
	}
	public void setSlogan(long slogan) {
		this.slogan = slogan;
	}
	public String getDispatchSiteName() {
		return dispatchSiteName;
	}
	public void setDispatchSiteName(String dispatchSiteName) {
		this.dispatchSiteName = dispatchSiteName;
	}
	public String getCenterSiteName() {
		return centerSiteName;
	}
	public void setCenterSiteName(String centerSiteName) {
		this.centerSiteName = centerSiteName;
	}
}
