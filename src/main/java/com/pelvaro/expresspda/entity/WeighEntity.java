/*
 * Holds one weighing of a waybill: the weight, the weigher, the province, city and area, a weigh
 * type, and the previous and destination sites, each as code, id and name. It implements
 * AutoUpload through an uploadStatus field that starts at NO_UPLOAD. equals and hashCode use only
 * the waybill number, the weight and the six site fields. Two records that differ just in weigher,
 * region, weigh type or upload status therefore compare equal.
 */
package com.pelvaro.expresspda.entity;

import com.pelvaro.expresspda.app.AppData;

public class WeighEntity extends BaseEntity implements AutoUpload {

    private String ewbNo;
    /**
     * Primitive, so an unset weight is 0.0 rather than null.
     */
    private double weight;
    private String weightMan;                //称重人

    private Integer weightManId;            //称重人ID
    private String province;     //省份
    private String city;         //城市
    private String area;        //区县
    /**
     * 1   首称，2 复称
     */
    private Integer weightType = 1;      //1 首称  2 复称
    /**
     * 上一站点
     */
    private String lastSite;
    private Integer lastSiteId;

    private String lastSitename;

    //运单目的站
    private String goalSite;
    private Integer goalSiteId;

    private String goalSiteName;

    /**
     * Left out of equals and hashCode, so marking a record uploaded does not change its place in a
     * hash set or its equality with an unsent copy.
     */
    private UploadStatus uploadStatus = UploadStatus.NO_UPLOAD;
    @Override
    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    @Override
    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Calls init() like the other entities here. The weigher is the logged-in user, read once at
     * creation. Changing the user later does not update existing records.
     */
    public WeighEntity() {
        init();
        // If AppData holds no user and getUser() returns null, the constructor throws
        // NullPointerException.
        weightMan = AppData.getAppData().getUser().getEmployeeName();
        weightManId = AppData.getAppData().getUser().getEmployeeId();
    }

    public String getLastSitename() {
        return lastSitename;
    }

    public void setLastSitename(String lastSitename) {
        this.lastSitename = lastSitename;
    }

    public String getGoalSiteName() {
        return goalSiteName;
    }

    public void setGoalSiteName(String goalSiteName) {
        this.goalSiteName = goalSiteName;
    }

    public String getEwbNo() {
        return ewbNo;
    }

    public void setEwbNo(String ewbNo) {
        this.ewbNo = ewbNo;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getWeightMan() {
        return weightMan;
    }

    public void setWeightMan(String weightMan) {
        this.weightMan = weightMan;
    }

    public Integer getWeightManId() {
        return weightManId;
    }

    public void setWeightManId(Integer weightManId) {
        this.weightManId = weightManId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Integer getWeightType() {
        return weightType;
    }

    public void setWeightType(Integer weightType) {
        this.weightType = weightType;
    }

    public String getLastSite() {
        return lastSite;
    }

    public void setLastSite(String lastSite) {
        this.lastSite = lastSite;
    }

    public Integer getLastSiteId() {
        return lastSiteId;
    }

    public void setLastSiteId(Integer lastSiteId) {
        this.lastSiteId = lastSiteId;
    }

    public String getGoalSite() {
        return goalSite;
    }

    public void setGoalSite(String goalSite) {
        this.goalSite = goalSite;
    }

    public Integer getGoalSiteId() {
        return goalSiteId;
    }

    public void setGoalSiteId(Integer goalSiteId) {
        this.goalSiteId = goalSiteId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WeighEntity that = (WeighEntity) o;

        // Double.compare rather than ==: two NaN weights count as equal, while 0.0 and -0.0 do
        // not.
        if (Double.compare(that.weight, weight) != 0) return false;
        // Each field check treats two nulls as equal and a null against a value as different.
        if (ewbNo != null ? !ewbNo.equals(that.ewbNo) : that.ewbNo != null) return false;
        if (lastSite != null ? !lastSite.equals(that.lastSite) : that.lastSite != null)
            return false;
        if (lastSiteId != null ? !lastSiteId.equals(that.lastSiteId) : that.lastSiteId != null)
            return false;
        if (lastSitename != null ? !lastSitename.equals(that.lastSitename) : that.lastSitename != null)
            return false;
        if (goalSiteName != null ? !goalSiteName.equals(that.goalSiteName) : that.goalSiteName != null)
            return false;
        if (goalSite != null ? !goalSite.equals(that.goalSite) : that.goalSite != null)
            return false;
        return goalSiteId != null ? goalSiteId.equals(that.goalSiteId) : that.goalSiteId == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = ewbNo != null ? ewbNo.hashCode() : 0;
        // doubleToLongBits gives equal bits exactly when Double.compare returns 0, so the hash
        // agrees with the weight check in equals; the XOR folds the 64 bits into 32.
        temp = Double.doubleToLongBits(weight);
        // With ewbNo null and weight 0.0, the bits are 0 and result stays 0. If every site field
        // is also null, each 31 * result + 0 step keeps it at 0, so the hash is 0.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Every field used in equals is folded in here, so changing any of them while the record
        // is a hash key leaves it under its old hash.
        result = 31 * result + (lastSite != null ? lastSite.hashCode() : 0);
        result = 31 * result + (lastSiteId != null ? lastSiteId.hashCode() : 0);
        result = 31 * result + (lastSitename != null ? lastSitename.hashCode() : 0);
        result = 31 * result + (goalSiteName != null ? goalSiteName.hashCode() : 0);
        result = 31 * result + (goalSite != null ? goalSite.hashCode() : 0);
        result = 31 * result + (goalSiteId != null ? goalSiteId.hashCode() : 0);
        return result;
    }

}
