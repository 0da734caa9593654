/*
 * Stores one unloading discrepancy record: the vehicle, task and unloading number, a difference
 * type, count, note and time, and the expected, scanned, valid and invalid package counts. It only
 * holds values; nothing in it derives one count from another, so callers set each field.
 */
package com.pelvaro.expresspda.entity;

import java.util.Date;

public class UnLoadDifferEntity extends BaseEntity {

    /**
     * carNum and plateNumber are separate fields with separate setters; nothing here keeps them in
     * step.
     */
    private String carNum;
    private String plateNumber;
    private String taskNum;
    private Long unLoadCarNo;
    private Integer diffType;                //差异类型
    /**
     * Not computed from shouldScanNum and realScanNum here; it holds whatever setDifffNum was
     * given.
     */
    private Integer difffNum;              //不一致的数量
    private String diffNote;               //差异备注
    /**
     * The Date is stored and returned as the same object, so changing it through getDiffTime or
     * the caller's reference changes this record.
     */
    private Date diffTime;                //差异时间
    /**
     * The counts are boxed Integers and stay null until set; unboxing an unset one throws
     * NullPointerException.
     */
    private Integer shouldScanNum;        //应扫描包数量
    private Integer realScanNum;          //实际扫描包数量
    private Integer effectiveScanNum;     //有效包数量
    private Integer invalidScanNum;       //无效包数量

    /**
     * Runs init() after the field initializers, as the other entities here do.
     */
    public UnLoadDifferEntity() {
        init();
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public Long getUnLoadCarNo() {
        return unLoadCarNo;
    }

    public void setUnLoadCarNo(Long unLoadCarNo) {
        this.unLoadCarNo = unLoadCarNo;
    }

    public Integer getDiffType() {
        return diffType;
    }

    public void setDiffType(Integer diffType) {
        this.diffType = diffType;
    }

    public Integer getDifffNum() {
        return difffNum;
    }

    public void setDifffNum(Integer difffNum) {
        this.difffNum = difffNum;
    }

    public String getDiffNote() {
        return diffNote;
    }

    public void setDiffNote(String diffNote) {
        this.diffNote = diffNote;
    }

    public Date getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(Date diffTime) {
        this.diffTime = diffTime;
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
}
