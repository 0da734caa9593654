/*
 * Holds one waybill entry within a group pack, with the group and site it belongs to, who last
 * modified it, a current and a previous status, and an error flag. Because it extends ScanEntity,
 * each new instance is also stamped with the scan time and the logged-in employee's id when it is
 * constructed. Identity rests on the waybill number alone, so any collection of these items treats
 * two entries with the same ewbNo as one, whatever their group or status.
 */
package com.pelvaro.expresspda.entity;

import java.io.Serializable;

public class PackageEwbsItemVO extends ScanEntity implements Serializable {
    private static final long serialVersionUID = 7891292117224589737L;

    private Long id;

    private String groupPackId;

    private String ewbNo;

    private String groupNo;

    private Long siteId;

    private String siteName;

    private String packageCode;

    private Integer modifySiteId;

    private String modifySiteName;

    private Integer modifyById;

    private String modifyBy;
    /**
     * New items start at status 1 while oldStatus starts at 0, so the two differ until a caller
     * sets oldStatus.
     */
    private Integer status = 1;

    private Integer oldStatus = 0;

    /**
     * Starts false and is read and written through isbError and setbError, whose names follow the
     * field as it stands.
     */
    private boolean bError = false;


    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(Integer oldStatus) {
        this.oldStatus = oldStatus;
    }

    public boolean isbError() {
        return bError;
    }

    public void setbError(boolean bError) {
        this.bError = bError;
    }


    public String getGroupPackId() {
        return groupPackId;
    }

    public void setGroupPackId(String groupPackId) {
        this.groupPackId = groupPackId;
    }

    public String getEwbNo() {
        return ewbNo;
    }

    public void setEwbNo(String ewbNo) {
        this.ewbNo = ewbNo;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getModifySiteId() {
        return modifySiteId;
    }

    public void setModifySiteId(Integer modifySiteId) {
        this.modifySiteId = modifySiteId;
    }

    public String getModifySiteName() {
        return modifySiteName;
    }

    public void setModifySiteName(String modifySiteName) {
        this.modifySiteName = modifySiteName;
    }

    public Integer getModifyById() {
        return modifyById;
    }

    public void setModifyById(Integer modifyById) {
        this.modifyById = modifyById;
    }

    public String getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(String modifyBy) {
        this.modifyBy = modifyBy;
    }

    /**
     * The output leaves out id, packageCode and oldStatus, so two items that print alike can still
     * differ in those fields.
     */
    @Override
    public String toString() {
        return "PackageEwbsItemVO{" +
                "groupPackId='" + groupPackId + '\'' +
                ", ewbNo='" + ewbNo + '\'' +
                ", groupNo='" + groupNo + '\'' +
                ", siteId=" + siteId +
                ", siteName='" + siteName + '\'' +
                ", status=" + status +
                ", modifySiteId=" + modifySiteId +
                ", modifySiteName='" + modifySiteName + '\'' +
                ", modifyById=" + modifyById +
                ", modifyBy='" + modifyBy + '\'' +
                ", bError=" + bError +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain PackageEwbsItemVO, even with the same ewbNo.
        if (o == null || getClass() != o.getClass()) return false;

        PackageEwbsItemVO that = (PackageEwbsItemVO) o;

        // True when both ewbNo values are null or both are equal; for example, items with ewbNo
        // "A1" in groups "G1" and "G2" compare equal, and a HashSet keeps only the first one
        // added.
        return !(ewbNo != null ? !ewbNo.equals(that.ewbNo) : that.ewbNo != null);

    }

    /**
     * Hashes only ewbNo, which keeps it consistent with equals; a null ewbNo hashes to 0.
     */
    @Override
    public int hashCode() {
        return ewbNo != null ? ewbNo.hashCode() : 0;
    }
}
