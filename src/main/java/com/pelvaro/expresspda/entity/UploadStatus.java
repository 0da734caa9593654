package com.pelvaro.expresspda.entity;

//枚举默认的就是静态常量
public enum UploadStatus {

    /**
     * Each AutoUpload entity starts at NO_UPLOAD. SUCCESS and FAIL are set only through setUploadStatus.
     */
    SUCCESS, FAIL, NO_UPLOAD;

}
