/*
 * Mutable data holder for one package label, which PrintTool reads field by field when it lays out
 * a page; nothing here checks or formats the values.
 */
package com.pelvaro.aneutils;

public class PrintEntity {
	private String packBarCode;// 包号
	private String destSite; // 目的站
	private String siteName; // 发货站
	/**
	 * Boxed so it can be absent; PrintTool prints an empty string when it is null.
	 */
	private Integer ewbNum; // 票数
	private String printUser;//打印用户

	
	public String getPackBarCode() {
		return packBarCode;
	}

	public void setPackBarCode(String packBarCode) {
		this.packBarCode = packBarCode;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getDestSite() {
		return destSite;
	}

	public void setDestSite(String destSite) {
		this.destSite = destSite;
	}

	public Integer getEwbNum() {
		return ewbNum;
	}

	public void setEwbNum(Integer ewbNum) {
		this.ewbNum = ewbNum;
	}

	public String getPrintUser() {
		return printUser;
	}

	public void setPrintUser(String printUser) {
		this.printUser = printUser;
	}

}
