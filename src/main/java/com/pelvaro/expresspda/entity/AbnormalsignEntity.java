/*
 * Adds a slip type id, name and code, plus one boolean flag, to what DownloadEntity already holds.
 */
package com.pelvaro.expresspda.entity;

public class AbnormalsignEntity extends DownloadEntity{
	
	private boolean isSignUse;		// 父单据类型是否需要登记新签单序号: false-不使用；true-使用
	private int slipTypeId;
	private String slipTypeName;
	private String slipTypeCode;
	
	/**
	 * These accessors give the bean property name signUse, whereas the field itself is named
	 * isSignUse.
	 */
	public boolean isSignUse() {
		return isSignUse;
	}

	public void setSignUse(boolean isSignUse) {
		this.isSignUse = isSignUse;
	}

	public int getSlipTypeId() {
		return slipTypeId;
	}

	public void setSlipTypeId(int slipTypeId) {
		this.slipTypeId = slipTypeId;
	}

	public String getSlipTypeName() {
		return slipTypeName;
	}

	public void setSlipTypeName(String slipTypeName) {
		this.slipTypeName = slipTypeName;
	}

	public String getSlipTypeCode() {
		return slipTypeCode;
	}

	public void setSlipTypeCode(String slipTypeCode) {
		this.slipTypeCode = slipTypeCode;
	}

}
