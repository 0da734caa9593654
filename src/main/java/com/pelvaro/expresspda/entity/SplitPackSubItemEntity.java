/*
 * Plain holder for one waybill row under a split pack, with setters that store values unchecked
 * and a toString over its own fields. Its key is boxed, while the other ids are plain ints.
 */
package com.pelvaro.expresspda.entity;

/**
 * 拆包子项表（一个运单），mainId 指向 SplitPackEntity 的 _id.
 * status: 0 未扫描, 1/3 已扫描, 2 多货.
 */
public class SplitPackSubItemEntity extends ScanEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so it is null until set, unlike the int fields beside it, which start at 0;
	 * unboxing it into a long while it is null throws NullPointerException.
	 */
	private Long id;// 子表关键码 _idItem
	private String ewbNo;// 运单号
	private int itemId;
	private int splitPackId;// 拆包id
	private int splitType;// 拆包方式
	private int status;// 状态
	private long modifyTime;
	private String siteName;
	private int siteId;
	private String packBarCode;// 包号

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEwbNo() {
		return ewbNo;
	}

	public void setEwbNo(String ewbNo) {
		this.ewbNo = ewbNo;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getSplitPackId() {
		return splitPackId;
	}

	public void setSplitPackId(int splitPackId) {
		this.splitPackId = splitPackId;
	}

	public int getSplitType() {
		return splitType;
	}

	public void setSplitType(int splitType) {
		this.splitType = splitType;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Accepts any int; nothing here checks it against the status values listed on the class.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getPackBarCode() {
		return packBarCode;
	}

	public void setPackBarCode(String packBarCode) {
		this.packBarCode = packBarCode;
	}

	@Override
	public String toString() {
		// Lists only the ten fields declared here; nothing inherited from ScanEntity is printed.
		return "SplitPackSubItemEntity [id=" + id + ", ewbNo=" + ewbNo + ", itemId=" + itemId + ", splitPackId=" + splitPackId + ", splitType=" + splitType + ", status=" + status + ", modifyTime=" + modifyTime + ", siteName=" + siteName + ", siteId=" + siteId + ", packBarCode=" + packBarCode + "]";
	}
}
