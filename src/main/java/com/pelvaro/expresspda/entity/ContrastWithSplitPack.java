/*
 * Records, for one package bar code with its group pack and split pack ids, how a scan compared
 * with what was expected. It keeps a difference type, count and note, the should-scan, real,
 * effective and invalid scan counts, and the site left from. Construction stamps the scan user,
 * site, time and device through init(), so it depends on the app session being populated.
 */
package com.pelvaro.expresspda.entity;

import java.io.Serializable;

/**
 * 多运单记录实体类
 */
public class ContrastWithSplitPack extends BaseEntity implements Serializable {


    /**
     * 系列化码
     */
    private static final long serialVersionUID = -8285164242470772818L;

    //包裹代码
    private String packBarCode;

    //包裹id
    private String groupPackId;

    //子运单服务区对应的多运单表id
    private Long splitPackId;

    //差异类型
    private int diffType;
    //差异数量
    private int diffNum;

    //差异备注
    private String diffNote;


    //应扫
    private Integer shouldScanNum;
    //实扫
    private Integer realScanNum;
    //有效
    private Integer effectiveScanNum;
    //无效
    private Integer invalidScanNum;
    //离开站点id
    private Integer leaveSiteId;
    //离开站点名字
    private String leaveSiteName;


    /**
     * Java inserts the implicit super() before init(), so BaseEntity's defaults are in place
     * before the session values are written over them.
     */
    public ContrastWithSplitPack() {
        init();
    }

    /**
     * Static, so it returns the class constant no matter which instance, if any, it is called
     * through.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPackBarCode() {
        return packBarCode;
    }

    public void setPackBarCode(String packBarCode) {
        this.packBarCode = packBarCode;
    }

    public String getGroupPackId() {
        return groupPackId;
    }

    public void setGroupPackId(String groupPackId) {
        this.groupPackId = groupPackId;
    }

    public Long getSplitPackId() {
        return splitPackId;
    }

    public void setSplitPackId(Long splitPackId) {
        this.splitPackId = splitPackId;
    }

    /**
     * Primitive int, so an unset type reads as 0. The count getters below return Integer and give
     * null when unset, which throws if unboxed into an int.
     */
    public int getDiffType() {
        return diffType;
    }

    public void setDiffType(int diffType) {
        this.diffType = diffType;
    }

    /**
     * Same default of 0 as diffType, so a 0 here cannot be told apart from a value that was never
     * set.
     */
    public int getDiffNum() {
        return diffNum;
    }

    public void setDiffNum(int diffNum) {
        this.diffNum = diffNum;
    }

    public String getDiffNote() {
        return diffNote;
    }

    public void setDiffNote(String diffNote) {
        this.diffNote = diffNote;
    }

    public Integer getShouldScanNum() {
        return shouldScanNum;
    }

    public void setShouldScanNum(Integer shouldScanNum) {
        this.shouldScanNum = shouldScanNum;
    }

    public Integer getRealScanNum() {
        return realScanNum;
    }

    public void setRealScanNum(Integer realScanNum) {
        this.realScanNum = realScanNum;
    }

    public Integer getEffectiveScanNum() {
        return effectiveScanNum;
    }

    public void setEffectiveScanNum(Integer effectiveScanNum) {
        this.effectiveScanNum = effectiveScanNum;
    }

    public Integer getInvalidScanNum() {
        return invalidScanNum;
    }

    public void setInvalidScanNum(Integer invalidScanNum) {
        this.invalidScanNum = invalidScanNum;
    }

    public Integer getLeaveSiteId() {
        return leaveSiteId;
    }

    public void setLeaveSiteId(Integer leaveSiteId) {
        this.leaveSiteId = leaveSiteId;
    }

    public String getLeaveSiteName() {
        return leaveSiteName;
    }

    public void setLeaveSiteName(String leaveSiteName) {
        this.leaveSiteName = leaveSiteName;
    }
}
