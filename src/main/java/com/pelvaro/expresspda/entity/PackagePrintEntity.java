/*
 * Carries the print details of one group pack: its barcode, originating site, creator,
 * destination, a second set of fields recording when, where and by whom the pack was split, a
 * waybill count and a status code. It is a plain holder with no logic beyond calling the inherited
 * init() when it is constructed. None of its own fields has an initializer, so each one reads null
 * until it is set.
 */
package com.pelvaro.expresspda.entity;

import java.util.Date;

public class PackagePrintEntity extends BaseEntity {

    private String groupPackId;
    private String packBarCode;
    private Long siteId;
    private String siteName;
    private Integer groupType;
    private Long createById;
    private String createBy;
    private String destSite;
    private Long destSiteId;
    /**
     * createTime and splitTime are mutable Date objects that the getters and setters pass through
     * by reference, so changing a returned Date also changes this entity.
     */
    private Date createTime;
    /**
     * splitPackId is a Long while groupPackId is a String, so comparing the two identifiers needs
     * a conversion.
     */
    private Long splitPackId;

    /**
     * The split fields mirror the create fields (time, site id and name, person id and name) and
     * stay null until they are set.
     */
    private Date splitTime;
    private Long splitSiteId;
    private String splitSiteName;
    private Long splitById;
    private String splitBy;

    /**
     * Both are boxed Integers, so an unset count or status reads as null rather than 0, and
     * unboxing either one without a null check throws NullPointerException.
     */
    private Integer ewbNum;
    private Integer rdStatus;

    /**
     * Calls the inherited init(); the constructor sets nothing else.
     */
    public PackagePrintEntity() {
        init();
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

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Long getCreateById() {
        return createById;
    }

    public void setCreateById(Long createById) {
        this.createById = createById;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getDestSite() {
        return destSite;
    }

    public void setDestSite(String destSite) {
        this.destSite = destSite;
    }

    public Long getDestSiteId() {
        return destSiteId;
    }

    public void setDestSiteId(Long destSiteId) {
        this.destSiteId = destSiteId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getSplitTime() {
        return splitTime;
    }

    public void setSplitTime(Date splitTime) {
        this.splitTime = splitTime;
    }

    public Long getSplitPackId() {
        return splitPackId;
    }

    public void setSplitPackId(Long splitPackId) {
        this.splitPackId = splitPackId;
    }

    public Long getSplitSiteId() {
        return splitSiteId;
    }

    public void setSplitSiteId(Long splitSiteId) {
        this.splitSiteId = splitSiteId;
    }

    public String getSplitSiteName() {
        return splitSiteName;
    }

    public void setSplitSiteName(String splitSiteName) {
        this.splitSiteName = splitSiteName;
    }

    public Long getSplitById() {
        return splitById;
    }

    public void setSplitById(Long splitById) {
        this.splitById = splitById;
    }

    public String getSplitBy() {
        return splitBy;
    }

    public void setSplitBy(String splitBy) {
        this.splitBy = splitBy;
    }

    public Integer getEwbNum() {
        return ewbNum;
    }

    public void setEwbNum(Integer ewbNum) {
        this.ewbNum = ewbNum;
    }

    public Integer getRdStatus() {
        return rdStatus;
    }

    public void setRdStatus(Integer rdStatus) {
        this.rdStatus = rdStatus;
    }
}
