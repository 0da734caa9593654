/*
 * Holds one vehicle unloading with its plate number, unloading site, pack and task numbers, status
 * and item list. alreadyScan and noScan each walk the item list and count items by their Integer
 * status. The constructor runs init() after the field initializers, so the list already exists by
 * then.
 */
package com.pelvaro.expresspda.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸车主表
 */
public class UnLoadCarEntity extends BaseEntity implements Cloneable{
    private String carNum;//车牌号
    private Integer unloadSiteId;
    private String unloadSite;
    private String groupPackId;//交接集包
    private Integer status;//0:初始;不是暂存的是任何数
    private String taskNum;//任务单号，计划任务单号
    private String packBarCode;//包号码
    /**
     * Items of this unloading. A clone made by clone() shares this list, as BaseEntity copies
     * nothing of its own.
     */
    private List<UnLoadCarItemEntity> unLoadCarItemList = new ArrayList();

    public UnLoadCarEntity() {
        init();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Integer getUnloadSiteId() {
        return unloadSiteId;
    }

    public void setUnloadSiteId(Integer unloadSiteId) {
        this.unloadSiteId = unloadSiteId;
    }

    public String getUnloadSite() {
        return unloadSite;
    }

    public void setUnloadSite(String unloadSite) {
        this.unloadSite = unloadSite;
    }

    public String getPackBarCode() {
        return packBarCode;
    }

    public void setPackBarCode(String packBarCode) {
        this.packBarCode = packBarCode;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public List<UnLoadCarItemEntity> getUnLoadCarItemList() {
        // Returns the held list itself, not a copy.
        return unLoadCarItemList;
    }

    public void setUnLoadCarItemList(List<UnLoadCarItemEntity> unLoadCarItemList) {
        // Stores the given reference; a null list makes alreadyScan and noScan throw
        // NullPointerException.
        this.unLoadCarItemList = unLoadCarItemList;
    }

    /**
     * Counts items whose status is anything but 0. Each status is unboxed, so an item with a null
     * status throws NullPointerException.
     */
    public int alreadyScan() {
        int i = 0;
        for (UnLoadCarItemEntity ucie : unLoadCarItemList) {
            if (ucie.getStatus() != 0) i++;
        }
        return i;
    }

    /**
     * Counts items with status 0 or 1. Status 1 is counted here and in alreadyScan too: for three
     * items with statuses 0, 1 and 2, alreadyScan gives 2 and noScan gives 2.
     */
    public int noScan() {
        int i = 0;
        for (UnLoadCarItemEntity ucie : unLoadCarItemList) {
            if (ucie.getStatus() == 0 || ucie.getStatus() == 1)
                i++;
        }
        return i;
    }

    @Override
    public String toString() {
        // Prints every field, including each item through its own toString.
        return "UnLoadCarEntity{" +
                ", carNum='" + carNum + '\'' +
                ", unloadSiteId=" + unloadSiteId +
                ", unloadSite='" + unloadSite + '\'' +
                ", groupPackId='" + groupPackId + '\'' +
                ", status=" + status +
                ", taskNum='" + taskNum + '\'' +
                ", packBarCode='" + packBarCode + '\'' +
                ", unLoadCarItemList=" + unLoadCarItemList +
                '}';
    }
}
