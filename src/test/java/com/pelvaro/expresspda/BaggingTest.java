/*
 * Exercises the bagging screen reached from the going tab: a bag code and waybill codes are
 * scanned, rows are deleted and the bag is uploaded to the stub server. Checks read the screen,
 * the PackageEntity table through SQL and the packageCollectionService records the server
 * received. One test has the server reject a waybill whose destination differs from the bag's.
 * Another queues a bag offline and posts it once the network is back.
 */
package com.pelvaro.expresspda;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.ui.SetpackageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: bagging. */
public class BaggingTest extends GoingTabTest {

	@Test
	public void bagIsUploaded() throws Exception {
		// The repeated 300000000001 raises the duplicate toast instead of adding a third row.
		final SetpackageActivity a = bag("9210000000001", "300000000001", "300000000003", "300000000001");
		assertEquals("重复扫描", ShadowToast.getTextOfLatestToast());
		assertEquals("北京分拨中心", text(a, R.id.siteName));
		// After 300000000002 is added and row 0, which holds it, is deleted, two waybills remain.
		// The upload sends them newest first: 300000000003, then 300000000001.
		scan("300000000002");
		row(a, 0).performClick();
		click(a, R.id.btn_del);
		assertEquals("2", text(a, R.id.tv_lenght));
		click(a, R.id.upload);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a) == 0;
			}
		});
		JSONObject bag = (JSONObject) server.uploads("packageCollectionService").get(0);
		assertEquals("9210000000001", bag.getString("packageCode"));
		assertEquals("102", bag.getString("despSiteId"));
		JSONArray ewbs = bag.getJSONArray("packetItems");
		assertEquals(2, ewbs.size());
		assertEquals("300000000003", ewbs.getJSONObject(0).getString("ewbNo"));
		assertEquals("300000000001", ewbs.getJSONObject(1).getString("ewbNo"));
		// After a successful upload, the bag's stored loadStatic is 2.
		assertEquals("2", sql("select loadStatic from PackageEntity where packageCode='9210000000001'"));

		// A bag code the server has already seen is refused with its reason.
		scan("9210000000001");
		// The refusal text comes back from the server, so the test waits for the toast instead of
		// checking it at once; the destination name is then empty.
		waitForToast("集包号9210000000001已使用");
		assertEquals("", text(a, R.id.siteName));
	}

	@Test
	public void destinationFromServerAndWaybillErrorsShown() throws Exception {
		final SetpackageActivity a = openGoing(R.id.going_setpackage);
		click(a, R.id.checkPackage);
		scan("9310000000001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The bag's PackageEntity row appears only after a server round trip, so the test
				// waits on the row count.
				return "1".equals(sql("select count(*) from PackageEntity where packageCode='9310000000001'"));
			}
		});
		scan("300000000001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a) == 1;
			}
		});
		assertEquals("北京分拨中心", text(a, R.id.siteName));
		scan("300000000002");
		// 300000000002 belongs to another destination. The upload raises an AlertDialog whose list
		// gives the reason, and that waybill sits in row 0 painted red, with both rows kept.
		click(a, R.id.upload);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView reasons = (ListView) shadowOf(dialog).getView();
		assertEquals("运单300000000002应发往上海浦东网点，与集包目的站不符", reasons.getAdapter().getItem(0));
		assertEquals("300000000002", ((android.widget.TextView) row(a, 0).findViewById(R.id.tv2)).getText().toString());
		assertEquals(a.getResources().getColor(R.color.red), ((ColorDrawable) row(a, 0).getBackground()).getColor());
		assertEquals(2, rows(a));
	}

	/** Queued offline, posted when the network is back, without the waybill deleted before. */
	@Test
	public void offlineBagIsQueued() throws Exception {
		final SetpackageActivity a = openGoing(R.id.going_setpackage);
		// The network drops after the screen opens, so the bag scan gives the offline toast and
		// the destination is typed and entered by hand.
		offline();
		scan("9120000000001");
		assertEquals("离线扫描", ShadowToast.getTextOfLatestToast());
		type(a, R.id.siteCode, "0100001");
		enter(a, R.id.siteCode);
		scan("300000000003");
		scan("300000000001");
		// Row 0 is 300000000001, the latest scan. Deleting it leaves 300000000003 as the only
		// waybill in the posted record.
		row(a, 0).performClick();
		click(a, R.id.btn_del);
		click(a, R.id.upload);
		assertEquals("数据已保存，来网时自动上传！", ShadowToast.getTextOfLatestToast());
		assertEquals("4", sql("select loadStatic from PackageEntity where packageCode='9120000000001'"));
		assertEquals(0, rows(a));
		assertEquals(0, server.uploads("packageCollectionService").size());

		JSONArray ewbs = postedWhenOnline("packageCollectionService").getJSONArray("packetItems");
		assertEquals(1, ewbs.size());
		assertEquals("300000000003", ewbs.getJSONObject(0).getString("ewbNo"));
	}
}
