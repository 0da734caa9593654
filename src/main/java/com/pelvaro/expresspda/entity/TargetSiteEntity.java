/*
 * Holds a waybill number together with the name, code and id of its destination dispatch center,
 * each kept as a String with a plain getter and setter.
 */
package com.pelvaro.expresspda.entity;

public class TargetSiteEntity extends BaseEntity {
    private String ewbNo;//运单号
    private String dispatchCenterName;//目的站点
    private String dispatchCenterCode;//目的站点
    /**
     * Kept as a String, so it is stored and compared as text rather than as a number.
     */
    private String dispatchCenterId;

    public String getEwbNo() {
        return ewbNo;
    }

    public void setEwbNo(String ewbNo) {
        this.ewbNo = ewbNo;
    }

    public String getDispatchCenterName() {
        return dispatchCenterName;
    }

    public void setDispatchCenterName(String dispatchCenterName) {
        this.dispatchCenterName = dispatchCenterName;
    }

    public String getDispatchCenterCode() {
        return dispatchCenterCode;
    }

    public void setDispatchCenterCode(String dispatchCenterCode) {
        this.dispatchCenterCode = dispatchCenterCode;
    }

    public String getDispatchCenterId() {
        return dispatchCenterId;
    }

    public void setDispatchCenterId(String dispatchCenterId) {
        this.dispatchCenterId = dispatchCenterId;
    }
}
