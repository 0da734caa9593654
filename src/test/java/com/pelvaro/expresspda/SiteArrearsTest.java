/*
 * Tests the site arrears query. A site code, either scanned or typed and confirmed, is posted to
 * siteArrearsQueryService, and the reply fills the balance and lock fields. A code the server does
 * not know, or one of the wrong length, only brings a toast.
 */
package com.pelvaro.expresspda;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.ui.WangDianQueryActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 25: site arrears query (WangDianQueryActivity). */
public class SiteArrearsTest extends AnotherQueryBase {

	@Test
	public void scannedSiteShowsBalanceAndLock() throws Exception {
		final WangDianQueryActivity wd = open(login(), R.id.query_tv, R.id.query_wangdian);
		scan("02100101");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The status field stays empty until the reply arrives, so waiting on its text
				// orders the asserts after the query.
				return text(wd, R.id.status).length() > 0;
			}
		});
		assertEquals("50.0元", text(wd, R.id.status));
		assertEquals("是", text(wd, R.id.permissions));
		assertEquals("02100101", ((JSONObject) server.uploads("siteArrearsQueryService").get(0)).getString("siteCode"));
	}

	@Test
	public void balanceAboveLockIsNotLockedAndUnknownSiteIsRefused() throws Exception {
		final WangDianQueryActivity wd = open(login(), R.id.query_tv, R.id.query_wangdian);
		type(wd, R.id.siteCode, "01000101");
		click(wd, R.id.btn_confirm);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "500.0元".equals(text(wd, R.id.status));
			}
		});
		// Site 01000101 shows a balance of 500.0 and is not locked; 02100101, at 50.0, is locked.
		assertEquals("否", text(wd, R.id.permissions));
		// The seven-digit code gets the server's not-found toast, while the five-digit code below
		// is refused with the wrong-length toast.
		scan("0210009");
		waitForToast("未查询到网点0210009的欠费信息");
		type(wd, R.id.siteCode, "12345");
		click(wd, R.id.btn_confirm);
		waitForToast("位数不对");
	}
}
