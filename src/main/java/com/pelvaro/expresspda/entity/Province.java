/*
 * Holds one province row of downloaded base data: country id, code, numeric id, name and status,
 * plus the download time inherited from DownloadEntity.
 */
package com.pelvaro.expresspda.entity;

/**
 * 省份基础数据，对应表 Province.
 */
public class Province extends DownloadEntity {

	private static final long serialVersionUID = 1L;

	private String countryId;// 国家id
	private String provinceCode;// 省份编码
	/**
	 * An int here, while CityEntity keeps its provinceId as a String, so joining cities to
	 * provinces needs a conversion on one side.
	 */
	private int provinceId;// 省份id
	private String provinceName;// 省份名称
	private int rdStatus;// 状态

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(int rdStatus) {
		this.rdStatus = rdStatus;
	}
}
