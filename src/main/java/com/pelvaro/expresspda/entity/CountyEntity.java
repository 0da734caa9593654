/*
 * Holds one county row of downloaded base data: numeric id, code, name, pinyin, parent city id and
 * status, plus the download time inherited from DownloadEntity.
 */
package com.pelvaro.expresspda.entity;

/**
 * 区县基础数据，对应表 CountyEntity.
 */
public class CountyEntity extends DownloadEntity {

	private static final long serialVersionUID = 1L;

	private int countyId;// 区县id
	private String countyCode;// 区县编码
	private String countyName;// 区县名称
	private String countyPinyin;// 区县拼音
	/**
	 * Stored as a String, while CityEntity.cityId is an int, so matching a county to its city
	 * needs a conversion on one side.
	 */
	private String cityId;// 所属城市id
	private int rdStatus;// 状态

	public int getCountyId() {
		return countyId;
	}

	public void setCountyId(int countyId) {
		this.countyId = countyId;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getCountyPinyin() {
		return countyPinyin;
	}

	public void setCountyPinyin(String countyPinyin) {
		this.countyPinyin = countyPinyin;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public int getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(int rdStatus) {
		this.rdStatus = rdStatus;
	}
}
