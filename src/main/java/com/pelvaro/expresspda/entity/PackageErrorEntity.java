/*
 * Holds a list of failing bill numbers and a list of reasons as two separate lists. This class
 * does not tie a reason to a bill number.
 */
package com.pelvaro.expresspda.entity;

import java.util.List;

/**
 * 集包上传失败时 reason 中的错误信息：出错的运单号与原因列表.
 */
public class PackageErrorEntity {

	private List<String> billNo;// 出错运单号
	private List<String> reason;// 错误原因

	public List<String> getBillNo() {
		return billNo;
	}

	public void setBillNo(List<String> billNo) {
		this.billNo = billNo;
	}

	public List<String> getReason() {
		return reason;
	}

	public void setReason(List<String> reason) {
		this.reason = reason;
	}
}
