/*
 * Holds one server reply as plain fields with getters and setters. Nothing here parses, checks or
 * decompresses anything, so each field means only what the code that fills it puts there.
 */
package com.pelvaro.expresspda.entity;

/**
 * 服务器返回报文. scanParams 非空时为 gzip 压缩的数据，解压后替换 resultInfo（见 HttpListener）.
 */
public class ResultBean {

	private boolean result;// 是否成功
	private String resultCode;// 返回码，401 时 resultInfo 为服务器时间
	private String resultInfo;// 返回数据
	private String reason;// 失败原因
	/**
	 * Starts as a zero-length array rather than null, so a reply that never sets it can be tested
	 * by length alone; setScanParams can still store null.
	 */
	private byte[] scanParams = new byte[0];// 压缩的返回数据；默认空，缺省时按未压缩处理
	private long downloadTime;// 下载时间

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public byte[] getScanParams() {
		return scanParams;
	}

	public void setScanParams(byte[] scanParams) {
		this.scanParams = scanParams;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	@Override
	public String toString() {
		// Shows the compressed data as a byte count, such as "3 bytes", rather than its contents,
		// and as null if the array was set to null.
		return "ResultBean [result=" + result + ", resultCode=" + resultCode + ", resultInfo=" + resultInfo + ", reason=" + reason + ", scanParams=" + (scanParams == null ? null : scanParams.length + " bytes") + ", downloadTime=" + downloadTime + "]";
	}
}
