/*
 * Plain holder for one reason row of the stay-in-warehouse dictionary, with getters and setters
 * only. It has no toString of its own, so printing it shows whatever DownloadEntity or Object
 * supplies.
 */
package com.pelvaro.expresspda.entity;

/**
 * 留仓原因字典，对应表 StayWarehouseEntity.
 */
public class StayWarehouseEntity extends DownloadEntity {

	/**
	 * Fixed version id for Java serialization, independent of the fields below.
	 */
	private static final long serialVersionUID = 1L;

	private int dictId;// 字典id
	private String dictCode;// 字典编码
	private String dictName;// 原因名称
	private String dictPinyin;// 拼音
	private int rdStatus;// 状态

	public int getDictId() {
		return dictId;
	}

	public void setDictId(int dictId) {
		this.dictId = dictId;
	}

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public String getDictPinyin() {
		return dictPinyin;
	}

	public void setDictPinyin(String dictPinyin) {
		this.dictPinyin = dictPinyin;
	}

	public int getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(int rdStatus) {
		this.rdStatus = rdStatus;
	}
}
