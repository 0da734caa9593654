/*
 * Stores a waybill number queued in the outbox together with the next site it goes to, and exposes
 * its upload progress through AutoUpload, starting at NO_UPLOAD. Identity is the pair of waybill
 * number and next site code.
 */
package com.pelvaro.expresspda.entity;

/**
 * 发件箱中的单号保存
 */
public class SentEwbNoEntity extends BaseEntity implements AutoUpload {

    private UploadStatus uploadStatus = UploadStatus.NO_UPLOAD;//上传状态

    /**
     * A primitive int, so it reads 0 when unset.
     */
    private int nextSiteId;
    //单号
    private String ewbNo;
    //下一站点
    private String nextSiteCode;
    //下一站点名称
    private String nextSiteName;

    public SentEwbNoEntity() {
        init();
    }

    public int getNextSiteId() {
        return nextSiteId;
    }

    public void setNextSiteId(int nextSiteId) {
        this.nextSiteId = nextSiteId;
    }

    public String getEwbNo() {
        return ewbNo;
    }

    public void setEwbNo(String ewbNo) {
        this.ewbNo = ewbNo;
    }

    public String getNextSiteCode() {
        return nextSiteCode;
    }

    public void setNextSiteCode(String nextSiteCode) {
        this.nextSiteCode = nextSiteCode;
    }

    public String getNextSiteName() {
        return nextSiteName;
    }

    public void setNextSiteName(String nextSiteName) {
        this.nextSiteName = nextSiteName;
    }

    @Override
    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    @Override
    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SentEwbNoEntity that = (SentEwbNoEntity) o;

        // Both ewbNo and nextSiteCode must match, with null matching null; the same waybill sent
        // to sites "S1" and "S2" gives two distinct entries, and nextSiteId and nextSiteName play
        // no part.
        return !(ewbNo != null ? !ewbNo.equals(that.ewbNo) : that.ewbNo != null) && !(nextSiteCode != null ? !nextSiteCode.equals(that.nextSiteCode) : that.nextSiteCode != null);

    }

    @Override
    public int hashCode() {
        int result = ewbNo != null ? ewbNo.hashCode() : 0;
        // Gives 31 times the ewbNo hash plus the site code hash; with nextSiteCode null the result
        // is just 31 times the ewbNo hash, and with both fields null it is 0.
        result = 31 * result + (nextSiteCode != null ? nextSiteCode.hashCode() : 0);
        return result;
    }
}
