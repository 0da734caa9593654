/*
 * Describes one arrival scan of a waybill or package at a site, with the site's id, code and name,
 * the goods weight and an arrival type. Construction calls the inherited init() and leaves the
 * other fields at their declared defaults.
 */
package com.pelvaro.expresspda.entity;

/**
 * 包裹到件扫描明细
 */
public class PdaArrivePackage extends BaseEntity {
    /**
     * 运单号/包裹号
     */
    private String billNo;

    /**
     * 到达站点Id
     */
    private long siteId;

    /**
     * 到达站点code
     */
    private String siteCode;

    /**
     * 到达站点名称
     */
    private String siteName;

    /**
     * 商品的重量
     */
    private double goodsWeight;

    /**
     * 到达类型
     **/
    private int siteType= 20;

    /**
     * siteId and goodsWeight are primitives, so an arrival with no values set reads as site 0 and
     * weight 0.0 rather than null, and siteType reads 20.
     */
    public PdaArrivePackage() {
        init();
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public double getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(double goodsWeight) {
        this.goodsWeight = goodsWeight;
    }


    /**
     * Prints all six fields declared here and nothing inherited from BaseEntity.
     */
    @Override
    public String toString() {
        return "PdaArrivePackage{" +
                "billNo='" + billNo + '\'' +
                ", siteId=" + siteId +
                ", siteCode='" + siteCode + '\'' +
                ", siteName='" + siteName + '\'' +
                ", goodsWeight=" + goodsWeight +
                ", siteType=" + siteType +
                '}';
    }
}
