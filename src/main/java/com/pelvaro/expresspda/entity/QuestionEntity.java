/*
 * Holds one downloaded problem-type definition: its id, code, display name, the pinyin spelling of
 * that name and a status. It inherits from DownloadEntity and has no logic of its own beyond
 * accessors and toString.
 */
package com.pelvaro.expresspda.entity;

/**
 * 问题件数据
 */
public class QuestionEntity extends DownloadEntity {

    /**
     * 问题件ID
     **/
    private String problemTypeId;
    /**
     * 问题件CODE
     */
    private String problemTypeCode;

    /**
     * 问题件名称
     **/
    private String problemTypeName;
    /**
     * 问题件中文拼音
     **/
    private String problemTypePinyin;
    /**
     * 状态
     **/
    private int rdStatus;


    public String getProblemTypeId() {
        return problemTypeId;
    }

    public void setProblemTypeId(String problemTypeId) {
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

    public String getProblemTypePinyin() {
        return problemTypePinyin;
    }

    public void setProblemTypePinyin(String problemTypePinyin) {
        this.problemTypePinyin = problemTypePinyin;
    }

    public int getRdStatus() {
        return rdStatus;
    }

    public void setRdStatus(int rdStatus) {
        this.rdStatus = rdStatus;
    }

    @Override
    public String toString() {
        return "QuestionEntity [problemTypeId=" + problemTypeId + ", problemTypeCode=" + problemTypeCode + ", problemTypeName=" + problemTypeName + ", problemTypePinyin=" + problemTypePinyin + ", rdStatus=" + rdStatus + "]";
    }

}
