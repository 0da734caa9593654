package com.pelvaro.expresspda.entity;

import java.io.Serializable;

/**
 * 下载的基础数据的父类，记录服务器返回的下载时间（下次增量下载的起点）.
 * Serializable because SiteEntity travels in intents and ObjectUtil files.
 */
public class DownloadEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long downloadTime;// 下载时间

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}
}
