/*
 * Holds the version string, update notes and APK download URL from one version-check reply. The
 * fixed serialVersionUID lets it travel as a Serializable Intent extra.
 */
package com.pelvaro.expresspda.entity;

import java.io.Serializable;

/**
 * 版本更新接口返回的版本信息，经 Intent extra "version" 传给 VersionUpdateActivity.
 */
public class AppVersionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;// 版本号，如 1.0.2
	private String content;// 更新内容
	private String url;// APK下载地址

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
