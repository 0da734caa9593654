/*
 * Tests the send-scan screen opened from the going tab. Scanning an outlet code first sets the
 * next station; each waybill scanned after it becomes a row and a SentEwbNoEntity record. With the
 * upload service running, the record reaches the stub server, its value turns to 2 and the row
 * turns green. Without it the record stays queued at 4.
 */
package com.pelvaro.expresspda;

import android.graphics.drawable.ColorDrawable;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.ui.AscanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
/** Job 19: send scan. */
public class SendScanTest extends GoingTabTest {

	@Test
	public void sentWaybillIsUploaded() throws Exception {
		// The upload service must run before the scans, or the record is never sent.
		final AscanActivity a = openGoing(R.id.going_ascan);
		runUploadService();
		// The first code scanned is an outlet and fills in the station name.
		scan("02100101");
		assertEquals("上海浦东网点", text(a, R.id.siteName));
		scan("300000000001");
		assertEquals("300000000001", text(row(a, 0), R.id.tv2));
		assertEquals("上海浦东网点", text(row(a, 0), R.id.tv3));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(sql("select loadStatic from SentEwbNoEntity where ewbNo='300000000001'"));
			}
		});
		// The waybill travels with the chosen outlet as nextSiteId 201.
		JSONObject sent = (JSONObject) server.uploads("sentEwbNoImpl").get(0);
		assertEquals("300000000001", sent.getString("ewbNo"));
		assertEquals(201, sent.getIntValue("nextSiteId"));
		// The row colour changes only after the upload, so it is polled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ColorDrawable) row(a, 0).getBackground()).getColor() == a.getResources().getColor(R.color.green);
			}
		});
	}

	/** The screen queues every waybill (loadStatic 4) for the upload service, with or without network. */
	@Test
	public void waybillNeedsAnOutletAndIsQueued() throws Exception {
		// No upload service runs here, so nothing may reach the server.
		AscanActivity a = openGoing(R.id.going_ascan);
		scan("300000000001");
		assertEquals("请先确认下一站", ShadowToast.getTextOfLatestToast());
		// A code that is not an outlet is refused as the next station.
		scan("0100001");
		assertEquals("只允许发件到网点", ShadowToast.getTextOfLatestToast());
		// The same steps typed by hand: station code plus Enter, then waybill plus the confirm
		// button.
		type(a, R.id.siteCode, "02100101");
		enter(a, R.id.siteCode);
		type(a, R.id.ewbNo, "300000000002");
		click(a, R.id.ewbConfirm);
		// A scan of a waybill already listed is refused, and the row count stays 1.
		scan("300000000002");
		assertEquals("重复扫描", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(a));
		assertEquals("4", sql("select loadStatic from SentEwbNoEntity where ewbNo='300000000002'"));
		assertEquals(0, server.uploads("sentEwbNoImpl").size());
	}
}
