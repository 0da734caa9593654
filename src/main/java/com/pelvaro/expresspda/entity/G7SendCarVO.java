/*
 * Describes one vehicle departure: trip number, current and next site, two seal numbers, leave
 * time and plate number. These sit on top of the scan metadata that init() stamps in the
 * constructor.
 */
package com.pelvaro.expresspda.entity;

import java.util.Date;

public class G7SendCarVO extends BaseEntity {

    private String carNum;          //车次号
    /**
     * Separate from the inherited scanSiteId; init() fills only the latter, so this stays null
     * until setSiteId is called.
     */
    private Integer siteId;         //当前站点ID
    private String siteName;        //当前站点名称
    private String firSealNum; 		//第一个封装号
    private String secSealNum; 		//第二个封装号
    private Date leaveTime;         //离开时间
    private Integer nextSiteId;     //下一站站点ID
    private String nextSiteName;    //下一站站点名称
    private String plateNumber;     //车牌号码

    /**
     * The explicit super() changes nothing, since Java would call it anyway; init() then fills the
     * inherited scan fields from the app session.
     */
    public G7SendCarVO() {
        super();
        init();
    }

    public String getFirSealNum() {
        return firSealNum;
    }

    public void setFirSealNum(String firSealNum) {
        this.firSealNum = firSealNum;
    }

    public String getSecSealNum() {
        return secSealNum;
    }

    public void setSecSealNum(String secSealNum) {
        this.secSealNum = secSealNum;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public Date getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(Date leaveTime) {
        this.leaveTime = leaveTime;
    }

    public Integer getNextSiteId() {
        return nextSiteId;
    }

    public void setNextSiteId(Integer nextSiteId) {
        this.nextSiteId = nextSiteId;
    }

    public String getNextSiteName() {
        return nextSiteName;
    }

    public void setNextSiteName(String nextSiteName) {
        this.nextSiteName = nextSiteName;
    }

    /**
     * Prints only the trip, site, leave time and next site fields; the seal numbers, plate number
     * and inherited scan fields do not appear.
     */
    @Override
    public String toString() {
        // leaveTime is concatenated through Date.toString, which uses the default time zone, and
        // null fields print as "null".
        return "G7SendCarVO{" +
                "carNum='" + carNum + '\'' +
                ", siteId=" + siteId +
                ", siteName='" + siteName + '\'' +
                ", leaveTime=" + leaveTime +
                ", nextSiteId=" + nextSiteId +
                ", nextSiteName='" + nextSiteName + '\'' +
                '}';
    }
}
