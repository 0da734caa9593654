/*
 * Plain holder for one site's arrears query, with getters and setters only; both amounts are
 * doubles, so they carry binary floating-point rounding rather than exact decimal sums.
 */
package com.pelvaro.expresspda.entity;

/**
 * 网点欠款查询：请求带 siteCode，返回 balance（余额）与 lockBalance（锁定额度）.
 */
public class SiteArrearsQueryEntity {

	private String siteCode;// 网点编码
	private double balance;// 余额
	private double lockBalance;// 锁定额度

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getLockBalance() {
		return lockBalance;
	}

	public void setLockBalance(double lockBalance) {
		this.lockBalance = lockBalance;
	}
}
