package com.pelvaro.expresspda.entity;

/**
 * 请求报文：接口类型、时间戳、签名，及压缩数据 scanParams 或明文 params（二选一）.
 * fastjson serialises it through the getters; null fields are left out.
 */
public class HttpParams {

	private String type;// 接口类型
	private long timestamp;// 请求时间
	private String digest;// 签名
	private byte[] scanParams;// gzip压缩的请求数据
	private String params;// 未压缩的请求数据

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public byte[] getScanParams() {
		return scanParams;
	}

	public void setScanParams(byte[] scanParams) {
		this.scanParams = scanParams;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
