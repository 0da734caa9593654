/*
 * Holds one city row of downloaded base data: numeric id, code, name, pinyin, parent province id
 * and status, plus the download time inherited from DownloadEntity.
 */
package com.pelvaro.expresspda.entity;

/**
 * 城市基础数据，对应表 CityEntity.
 */
public class CityEntity extends DownloadEntity {

	private static final long serialVersionUID = 1L;

	private int cityId;// 城市id
	private String cityCode;// 城市编码
	private String cityName;// 城市名称
	private String cityPinyin;// 城市拼音
	/**
	 * Stored as a String, while Province.provinceId is an int, so matching a city to its province
	 * needs a conversion on one side.
	 */
	private String provinceId;// 所属省份id
	private int rdStatus;// 状态

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityPinyin() {
		return cityPinyin;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public int getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(int rdStatus) {
		this.rdStatus = rdStatus;
	}
}
