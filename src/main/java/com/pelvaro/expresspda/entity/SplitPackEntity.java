/*
 * Holds one split-pack record: the source site, the target site and pack ids, the pack barcode, a
 * split type, a status and a list of sub-items. The constructor runs init() after the field
 * initializers have run. addSubItemLst appends to the live list, and isPackCodeNull tests the
 * barcode for null or empty.
 */
package com.pelvaro.expresspda.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one split-pack record and its sub-items. clone() adds no copying of its own and BaseEntity
 * has none either, so a clone shares subItemLst with the original, and adding to one adds to
 * both.
 */
public class SplitPackEntity extends BaseEntity implements Cloneable {
    private int siteId;
    private String siteName;
    private Long splitSiteId;   //目标站点id
    private Long splitPackId;   //拆包id
    private String packBarCode;
    /**
     * Starts at 20 for every new instance; only setSplitType changes it.
     */
    private int splitType = 20;    //拆包的方式
    private int status;
    /**
     * Created empty with the object, so addSubItemLst works at once; after setSubItemLst(null),
     * addSubItemLst throws NullPointerException.
     */
    private List<SplitPackSubItemEntity> subItemLst = new ArrayList<SplitPackSubItemEntity>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public SplitPackEntity() {
        init();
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

    public Long getSplitSiteId() {
        return splitSiteId;
    }

    public void setSplitSiteId(Long splitSiteId) {
        this.splitSiteId = splitSiteId;
    }

    public Long getSplitPackId() {
        return splitPackId;
    }

    public void setSplitPackId(Long splitPackId) {
        this.splitPackId = splitPackId;
    }

    public String getPackBarCode() {
        return packBarCode;
    }

    public void setPackBarCode(String packBarCode) {
        this.packBarCode = packBarCode;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public List<SplitPackSubItemEntity> getSubItemLst() {
        // Returns the held list itself, so changes made through it change this record.
        return subItemLst;
    }

    public void setSubItemLst(List<SplitPackSubItemEntity> subItemLst) {
        this.subItemLst = subItemLst;
    }

    public void addSubItemLst(List<SplitPackSubItemEntity> subItemLst) {
        // Appends every element of the argument after the existing ones, keeping duplicates.
        this.subItemLst.addAll(subItemLst);
    }

    @Override
    public String toString() {
        // Leaves out siteId and siteName; sub-items print through their own toString.
        return "SplitPackEntity{" +
                "splitSiteId=" + splitSiteId +
                ", splitPackId=" + splitPackId +
                ", packBarCode='" + packBarCode + '\'' +
                ", splitType=" + splitType +
                ", status=" + status +
                ", subItemLst=" + subItemLst +
                '}';
    }

    public boolean isPackCodeNull() {
        // True for null or "" only; a barcode made of spaces counts as present.
        return packBarCode == null || packBarCode.equals("");
    }
}
