package com.pelvaro.expresspda.entity;

/**
 * 自动上传接口
 * 用于表示一些实体类对象，如果保存成功，没有及时上传成功，那么算是待自动上传的数据
 * 由自动上传服务进行处理该数据的上传
 *
 */
public interface AutoUpload {
    /**
     * 获取上传的状态信息
     * @return
     */
    UploadStatus getUploadStatus();

    /**
     * 设置上传的状态信息
     * @param uploadStatus
     */
    void setUploadStatus(UploadStatus uploadStatus);
}
