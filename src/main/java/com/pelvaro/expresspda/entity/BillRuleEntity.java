/*
 * Plain holder for a bill rule: its id, a rule value kept as a string, the bill type id and name
 * it belongs to, and a remark. It does not extend BaseEntity, so it carries no scan user, site or
 * time.
 */
package com.pelvaro.expresspda.entity;

/**
 * 运单规则实体类
 */
public class BillRuleEntity {
    private Long billRuleId;
    private String ewbRuleValue;
    private Long ewbTypeId;
    private String ewbTypeName;
    private String remark;

    public String getEwbTypeName() {
        return ewbTypeName;
    }

    public void setEwbTypeName(String ewbTypeName) {
        this.ewbTypeName = ewbTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getEwbTypeId() {
        return ewbTypeId;
    }

    public void setEwbTypeId(Long ewbTypeId) {
        this.ewbTypeId = ewbTypeId;
    }

    public String getEwbRuleValue() {
        return ewbRuleValue;
    }

    public void setEwbRuleValue(String ewbRuleValue) {

        this.ewbRuleValue = ewbRuleValue;
    }

    public Long getBillRuleId() {
        return billRuleId;
    }

    public void setBillRuleId(Long billRuleId) {
        this.billRuleId = billRuleId;
    }
}
