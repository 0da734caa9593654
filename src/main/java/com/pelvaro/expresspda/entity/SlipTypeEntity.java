/*
 * Holds one downloaded slip type, with its id, name, description, parent id, status and an
 * auto-use flag, and has plain accessors and no other logic.
 */
package com.pelvaro.expresspda.entity;

public class SlipTypeEntity extends DownloadEntity {
    private Long slipTypeId;
    private String slipTypeName;
    private String slipTypeDesc;
    /**
     * parentId is a boxed Long and stays null when unset, whereas rdStatus and isAutoUse are
     * primitive ints that read 0.
     */
    private Long parentId;
    private int rdStatus;
    private int isAutoUse;

    public Long getSlipTypeId() {
        return slipTypeId;
    }

    public void setSlipTypeId(Long slipTypeId) {
        this.slipTypeId = slipTypeId;
    }

    public String getSlipTypeName() {
        return slipTypeName;
    }

    public void setSlipTypeName(String slipTypeName) {
        this.slipTypeName = slipTypeName;
    }

    public String getSlipTypeDesc() {
        return slipTypeDesc;
    }

    public void setSlipTypeDesc(String slipTypeDesc) {
        this.slipTypeDesc = slipTypeDesc;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public int getRdStatus() {
        return rdStatus;
    }

    public void setRdStatus(int rdStatus) {
        this.rdStatus = rdStatus;
    }

    public int getIsAutoUse() {
        return isAutoUse;
    }

    public void setIsAutoUse(int isAutoUse) {
        this.isAutoUse = isAutoUse;
    }


}
