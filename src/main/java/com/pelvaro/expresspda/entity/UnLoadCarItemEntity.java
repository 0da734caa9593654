/*
 * Holds one unloading item, extending ScanEntity with the vehicle, pack, task and site of the
 * unloading and a status that starts at 0. The constructor stamps the scanner id from the
 * logged-in user. Equality and hashing use packBarCode alone, so list lookups and hash sets treat
 * two items with the same pack barcode as the same item.
 */
package com.pelvaro.expresspda.entity;

import com.pelvaro.expresspda.app.AppData;

/**
 * 卸车子项表
 */
public class UnLoadCarItemEntity extends ScanEntity {

    private Long id;//子表关键码
    private Long unloadId;//主表id
    private String carNum;//卸货车牌号
    private String groupPackId;//交接集包
    private String packBarCode;//包号码
    private String taskNum;//任务单号，计划任务单号
    private Integer unloadSiteID;//卸货流向机构id
    private String unloadSite;//卸货流向机构
    /**
     * Starting at 0 puts each new item in the noScan count of UnLoadCarEntity and keeps it out of
     * alreadyScan.
     */
    private Integer status = 0;


    public UnLoadCarItemEntity() {
        // Reads the user held by AppData on every construction, so a user must be set before any
        // item is created.
        setScanManId(AppData.getAppData().getUser().getEmployeeId());
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public Long getId() {
        return id;
    }

    public void setIid(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUnloadId() {
        return unloadId;
    }

    public void setUnloadId(Long unloadId) {
        this.unloadId = unloadId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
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

    public Integer getUnloadSiteID() {
        return unloadSiteID;
    }

    public void setUnloadSiteID(Integer unloadSiteID) {
        this.unloadSiteID = unloadSiteID;
    }

    public String getUnloadSite() {
        return unloadSite;
    }

    public void setUnloadSite(String unloadSite) {
        this.unloadSite = unloadSite;
    }

    @Override
    public String toString() {
        return "UnLoadCarItemEntity{" +
                "id=" + id +
                ", unloadId=" + unloadId +
                ", carNum='" + carNum + '\'' +
                ", groupPackId='" + groupPackId + '\'' +
                ", packBarCode='" + packBarCode + '\'' +
                ", unloadSiteID=" + unloadSiteID +
                ", unloadSite='" + unloadSite + '\'' +
                ", status=" + status +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnLoadCarItemEntity that = (UnLoadCarItemEntity) o;

        // Two items with packBarCode "P1" are equal even with different ids or statuses; two null
        // barcodes are also equal.
        return !(packBarCode != null ? !packBarCode.equals(that.packBarCode) : that.packBarCode != null);

    }

    @Override
    public int hashCode() {
        // Matches equals: the barcode's hash, or 0 for null. Changing packBarCode while the item
        // is in a hash set leaves it under its old hash.
        return packBarCode != null ? packBarCode.hashCode() : 0;
    }
}
