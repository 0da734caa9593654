/*
 * Holds one saved package code with its row id, save status and save time. Unlike the download
 * entities, it has no parent class and is not Serializable.
 */
package com.pelvaro.expresspda.entity;

/**
 * 暂存的集包号，对应 PauseSaveEntityDao 读写的 PauseSaveEntity 表.
 */
public class PauseSaveEntity {

	/**
	 * id and saveTime are boxed Long and can be null, while saveStatic defaults to 0.
	 */
	private Long id;// _id
	private String packageCode;// 集包号
	private int saveStatic;// 暂存状态
	private Long saveTime;// 暂存时间

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPackageCode() {
		return packageCode;
	}

	public void setPackageCode(String packageCode) {
		this.packageCode = packageCode;
	}

	public int getSaveStatic() {
		return saveStatic;
	}

	public void setSaveStatic(int saveStatic) {
		this.saveStatic = saveStatic;
	}

	public Long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(Long saveTime) {
		this.saveTime = saveTime;
	}
}
