/*
 * Plain holder for one site row, with setters that store values unchecked and a toString over the
 * fields declared here. The parent link is kept twice, as an id and as a code, in separate fields
 * that no setter keeps in step.
 */
package com.pelvaro.expresspda.entity;

/**
 * 站点（网点/分拨）基础数据，对应表 SiteEntity，主键 siteId.
 */
public class SiteEntity extends DownloadEntity {

	/**
	 * An explicit version id, so Java serialization compares this fixed number instead of one
	 * computed from the class's fields; editing the fields leaves it unchanged unless it is
	 * changed by hand.
	 */
	private static final long serialVersionUID = 1L;

	private String siteCode;// 站点编码
	/**
	 * An int, while parentSiteId and firstCenterSiteId are longs, so comparing siteId with either
	 * widens it to long, and copying either into siteId needs a narrowing cast.
	 */
	private int siteId;// 站点id
	private String siteName;// 站点名称
	private String sitePinyin;// 站点拼音
	/**
	 * Sort key held as a long; nothing in this class orders sites by it.
	 */
	private long siteOrder;// 排序
	private long parentSiteId;// 上级站点id
	private int siteState;// 站点状态
	private int starLevel;// 星级
	private long sameSiteSite;
	private int rdStatus;// 状态，1有效
	private String siteType;// 站点类型，如网点/分拨
	private long firstCenterSiteId;// 一级中心id
	private String parentSiteCode;// 上级站点编码
	private long modifiedTime;// 修改时间
	private long createdTime;// 创建时间

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSitePinyin() {
		return sitePinyin;
	}

	public void setSitePinyin(String sitePinyin) {
		this.sitePinyin = sitePinyin;
	}

	public long getSiteOrder() {
		return siteOrder;
	}

	public void setSiteOrder(long siteOrder) {
		this.siteOrder = siteOrder;
	}

	public long getParentSiteId() {
		return parentSiteId;
	}

	/**
	 * Sets only the id and leaves parentSiteCode as it was, so a caller that changes the parent
	 * sets both.
	 */
	public void setParentSiteId(long parentSiteId) {
		this.parentSiteId = parentSiteId;
	}

	public int getSiteState() {
		return siteState;
	}

	public void setSiteState(int siteState) {
		this.siteState = siteState;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public long getSameSiteSite() {
		return sameSiteSite;
	}

	public void setSameSiteSite(long sameSiteSite) {
		this.sameSiteSite = sameSiteSite;
	}

	public int getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(int rdStatus) {
		this.rdStatus = rdStatus;
	}

	public String getSiteType() {
		return siteType;
	}

	public void setSiteType(String siteType) {
		this.siteType = siteType;
	}

	public long getFirstCenterSiteId() {
		return firstCenterSiteId;
	}

	public void setFirstCenterSiteId(long firstCenterSiteId) {
		this.firstCenterSiteId = firstCenterSiteId;
	}

	public String getParentSiteCode() {
		return parentSiteCode;
	}

	public void setParentSiteCode(String parentSiteCode) {
		this.parentSiteCode = parentSiteCode;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	@Override
	public String toString() {
		// Lists only the fields declared in this class; anything inherited from DownloadEntity is
		// left out.
		return "SiteEntity [siteCode=" + siteCode + ", siteId=" + siteId + ", siteName=" + siteName + ", sitePinyin=" + sitePinyin + ", siteOrder=" + siteOrder + ", parentSiteId=" + parentSiteId + ", siteState=" + siteState + ", starLevel=" + starLevel + ", sameSiteSite=" + sameSiteSite + ", rdStatus=" + rdStatus + ", siteType=" + siteType + ", firstCenterSiteId=" + firstCenterSiteId + ", parentSiteCode=" + parentSiteCode + ", modifiedTime=" + modifiedTime + ", createdTime=" + createdTime + "]";
	}
}
