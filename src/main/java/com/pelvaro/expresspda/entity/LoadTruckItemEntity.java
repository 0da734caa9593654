/*
 * Holds one package line of a load-truck record: its own id, next-site id, name and code, handover
 * group id, package barcode and status, on top of the ScanEntity fields.
 */
package com.pelvaro.expresspda.entity;

/**
 * 装车子项表（一个包号），mainId 指向 LoadTruckEntity 的 _id.
 */
public class LoadTruckItemEntity extends ScanEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so it can be null, unlike the int fields, which default to 0.
	 */
	private Long id;// 子表关键码 _idItem
	private int nextSiteId;// 下一站id
	private String nextSite;// 下一站名称
	private String groupPackId;// 交接集包
	private String packBarCode;// 包号
	private int status;// 状态
	private String nextSiteCode;// 下一站编码

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getNextSiteId() {
		return nextSiteId;
	}

	public void setNextSiteId(int nextSiteId) {
		this.nextSiteId = nextSiteId;
	}

	public String getNextSite() {
		return nextSite;
	}

	public void setNextSite(String nextSite) {
		this.nextSite = nextSite;
	}

	public String getGroupPackId() {
		return groupPackId;
	}

	public void setGroupPackId(String groupPackId) {
		this.groupPackId = groupPackId;
	}

	public String getPackBarCode() {
		return packBarCode;
	}

	public void setPackBarCode(String packBarCode) {
		this.packBarCode = packBarCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNextSiteCode() {
		return nextSiteCode;
	}

	public void setNextSiteCode(String nextSiteCode) {
		this.nextSiteCode = nextSiteCode;
	}

	@Override
	public String toString() {
		// Lists only this class's fields; inherited ScanEntity fields are left out, and null
		// strings print as "null".
		return "LoadTruckItemEntity [id=" + id + ", nextSiteId=" + nextSiteId + ", nextSite=" + nextSite + ", groupPackId=" + groupPackId + ", packBarCode=" + packBarCode + ", status=" + status + ", nextSiteCode=" + nextSiteCode + "]";
	}
}
