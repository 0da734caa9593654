/*
 * Records a problem reported against a bill number, with the problem type's id, code and name, a
 * status and a creation time, and tracks its own upload progress through the AutoUpload contract.
 * Each new record begins as NO_UPLOAD and stays pending to whatever reads AutoUpload until its
 * status is changed. Equality and hashing use the bill number only.
 */
package com.pelvaro.expresspda.entity;

/**
 * 异常实体
 */
public class ProblemEwbEntity extends BaseEntity implements AutoUpload {

    /**
     * Changes only through setUploadStatus; the other setters leave it alone, so editing a record
     * that is already uploaded does not reset it.
     */
    private UploadStatus uploadStatus = UploadStatus.NO_UPLOAD;//上传状态
    //单号类型
    private int billType;
    //单号
    private String billNo;
    //问题类型id
    private Integer problemTypeId;
    private String problemTypeCode;
    private String problemTypeName;
    //异常状态
    private Integer rdStatus;
    //异常创建时间
    private Long createdDate;

    public ProblemEwbEntity() {
        init();
    }

    @Override
    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    @Override
    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Integer getProblemTypeId() {
        return problemTypeId;
    }

    public void setProblemTypeId(Integer problemTypeId) {
        this.problemTypeId = problemTypeId;
    }

    public String getProblemTypeCode() {
        return problemTypeCode;
    }

    public void setProblemTypeCode(String problemTypeCode) {
        this.problemTypeCode = problemTypeCode;
    }

    public String getProblemTypeName() {
        return problemTypeName;
    }

    public void setProblemTypeName(String problemTypeName) {
        this.problemTypeName = problemTypeName;
    }

    public Integer getRdStatus() {
        return rdStatus;
    }

    public void setRdStatus(Integer rdStatus) {
        this.rdStatus = rdStatus;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Same bill number, same record: WenTiScanActivity swaps an uploaded record for its row by this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProblemEwbEntity that = (ProblemEwbEntity) o;
        // Two records with null bill numbers are equal, and a record with "B1" equals any other
        // with "B1" whatever its problem type, so a set holds at most one problem per bill.
        return billNo != null ? billNo.equals(that.billNo) : that.billNo == null;
    }

    @Override
    public int hashCode() {
        // Uses billNo alone, consistent with equals; a null billNo gives 0.
        return billNo != null ? billNo.hashCode() : 0;
    }
}
