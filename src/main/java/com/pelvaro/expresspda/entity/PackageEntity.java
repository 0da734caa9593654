/*
 * Holds one package bag: its code and id, destination site id, code and name, type and operation
 * flags, and the items in it. Each item keeps a current and an old status. Callers edit statuses,
 * read the edited items through changerList, then call syncStatus, after which changerList comes
 * back empty. Equality and hashing use only packageCode and despSiteId.
 */
package com.pelvaro.expresspda.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * entity Package 就是包装袋 子运单与包装袋的关系, 当时给的包装代码，应该是返回一个 包装项，这种的都算吧
 */
public class PackageEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 3322427768988836291L;

    //包装代码
    private String packageCode;
    //包装袋id
    private String packageId;
    //最后一站id
    private String despSiteId;
    //最后一站代码
    private String despSiteCode;
    //最后一站名称
    private String despSiteName;
    //包装类型
    private String packageType = "20";
    //打包类型操作 10: 生成包装袋 20: 维护包装袋时
    private Integer operType = 0;
    //包装项的数据，包含该包装袋中的数据，这里代码中应该做同步设置
    private List<PackageEwbsItemVO> packetItems = new ArrayList<PackageEwbsItemVO>();

    // 是否保存包装袋信息（包装项变更的情况下，从界面返回到此类时需要设置保存） 1：保存 非1不保存
    private Integer save = 0;

    //改判断是不能是通过手机点打开包裹，没有其他的意义
    private boolean checkPackage;

    /**
     * Builds with packageType "20", operType 0, save 0 and an empty item list, then init() stamps
     * the scan user, site, time and device.
     */
    public PackageEntity() {
        super();
        init();
    }

    public boolean isCheckPackage() {
        return checkPackage;
    }

    public void setCheckPackage(boolean checkPackage) {
        this.checkPackage = checkPackage;
    }

    public Integer getSave() {
        return save;
    }

    public void setSave(Integer save) {
        this.save = save;
    }

    public Integer getOperType() {
        return operType;
    }

    public void setOperType(Integer operType) {
        this.operType = operType;
    }

    public String getDespSiteName() {
        return despSiteName;
    }

    public void setDespSiteName(String despSiteName) {
        this.despSiteName = despSiteName;
    }

    /**
     * Returns the live list, not a copy, so edits made through it are what changerList,
     * noChangerList and syncStatus later see.
     */
    public List<PackageEwbsItemVO> getPacketItems() {
        return packetItems;
    }

    public void setPacketItems(List<PackageEwbsItemVO> packetItems) {
        this.packetItems = packetItems;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getDespSiteId() {
        return despSiteId;
    }

    public void setDespSiteId(String despSiteId) {
        this.despSiteId = despSiteId;
    }

    public String getDespSiteCode() {
        return despSiteCode;
    }

    public void setDespSiteCode(String despSiteCode) {
        this.despSiteCode = despSiteCode;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    @Override
    public String toString() {
        return "PackageEntity{" +
                "packageCode='" + packageCode + '\'' +
                ", packageId='" + packageId + '\'' +
                ", despSiteId='" + despSiteId + '\'' +
                ", despSiteCode='" + despSiteCode + '\'' +
                ", despSiteName='" + despSiteName + '\'' +
                ", packageType='" + packageType + '\'' +
                ", packetItems=" + packetItems +
                '}';
    }

    /**
     * 得到changer后的List
     *
     * @return
     */
    public List<PackageEwbsItemVO> changerList() {
        List<PackageEwbsItemVO> list = new ArrayList<PackageEwbsItemVO>();
        for (PackageEwbsItemVO p : packetItems) {
            // An item counts as changed when status and oldStatus differ; a null status throws
            // NullPointerException here.
            if (!p.getStatus().equals(p.getOldStatus())) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * 得到非changer后的List
     *
     * @return
     */
    public List<PackageEwbsItemVO> noChangerList() {
        List<PackageEwbsItemVO> list = new ArrayList<PackageEwbsItemVO>();
        for (PackageEwbsItemVO p : packetItems) {
            // Keeps items whose status equals Integer.valueOf(1), regardless of oldStatus, so an
            // item whose status changed to 1 appears in both lists.
            if (p.getStatus().equals(1)) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * 同步 changer状态
     */
    public void syncStatus() {
        for (PackageEwbsItemVO p : packetItems) {
            // After this loop every item's oldStatus equals its status, so changerList returns an
            // empty list until a status is edited again.
            p.setOldStatus(p.getStatus());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a PackageEntity, even
        // with the same code and site.
        if (o == null || getClass() != o.getClass()) return false;

        PackageEntity that = (PackageEntity) o;

        if (packageCode != null ? !packageCode.equals(that.packageCode) : that.packageCode != null) return false;
        // Null-safe: two null despSiteIds match, but a null against a non-null does not; the items
        // and the package id play no part.
        return !(despSiteId != null ? !despSiteId.equals(that.despSiteId) : that.despSiteId != null);
    }

    @Override
    public int hashCode() {
        int result = packageCode != null ? packageCode.hashCode() : 0;
        // Example: a code hash of h and a null despSiteId give 31*h + 0; instances that are equal
        // under equals always get equal hashes.
        result = 31 * result + (despSiteId != null ? despSiteId.hashCode() : 0);
        return result;
    }
}
