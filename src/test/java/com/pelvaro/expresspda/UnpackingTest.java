/*
 * Tests unpacking bags. With comparison checked, a scanned bag's packed waybills come from the
 * server, and each scan is coloured against them. Upload posts the pack to unpackScanServiceImpl
 * and its differences to unpackCompareService. Without comparison, bag codes are uploaded as they
 * are scanned. Offline, comparison is refused and bare waybills are stored with loadStatic 4 for
 * later. Leaving the screen and coming back resumes an unfinished pack.
 */
package com.pelvaro.expresspda;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.UnpackingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: unpacking bags (拆包). */
public class UnpackingTest extends AppTest {

	private UnpackingActivity open(MainActivity main) throws Exception {
		click(main, R.id.arrive_tv);
		click(main, R.id.trat_unpacking);
		return next(main);
	}

	/**
	 * Reads the tv2 text of the list row at the given position.
	 */
	private static String label(ListView list, int position) {
		return ((TextView) ArriveSteps.row(list, position).findViewById(R.id.tv2)).getText().toString();
	}

	@Test
	public void unpackWithComparison() throws Exception {
		MainActivity main = login();
		// the bag as 北京分拨中心 packed it
		JSONObject reply = ArriveSteps.post("packageCollectionService", JSON.parse("[{\"packageCode\":\"9210000000001\","
				+ "\"operType\":0,\"scanSiteId\":102,\"despSiteId\":\"101\",\"packetItems\":[{\"ewbNo\":\"300000000001\",\"status\":1},"
				+ "{\"ewbNo\":\"300000000002\",\"status\":1},{\"ewbNo\":\"300000000003\",\"status\":1}]}]"));
		assertTrue(reply.toJSONString(), reply.getBooleanValue("result"));
		final UnpackingActivity a = open(main);
		// Comparison has to be on before the bag is scanned.
		click(a, R.id.checkbox);
		scan("9210000000001");
		// NotScan shows 3 once the server's packing has arrived.
		waitFor(() -> "3".equals(text(a, R.id.NotScan)));
		// 300000000009 is not in the bag, so it counts as an extra waybill.
		scan("300000000009");
		// left and reopened: the pack comes back with its extra waybill, and the scan goes on there
		ArriveSteps.leave(a);
		final UnpackingActivity r = open(main);
		// The reopened screen brings the extra waybill back, so the count is 1.
		assertEquals("1", text(r, R.id.AlreadyScan));
		scan("300000000002");
		// The second scan of the same waybill gets the repeat toast, so the count only reaches 2.
		scan("300000000002");
		assertEquals("重复扫描", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(r, R.id.AlreadyScan));
		ListView list = (ListView) r.findViewById(R.id.listview);
		assertEquals("300000000002", label(list, 0));
		// The green row is the waybill found in the bag, the yellow row is the extra one, and the
		// red row is a packed waybill not yet scanned.
		assertEquals(r.getColor(R.color.green), ArriveSteps.colour(list, 0));
		assertEquals(r.getColor(R.color.yellow), ArriveSteps.colour(list, 1));
		assertEquals(r.getColor(R.color.red), ArriveSteps.colour(list, 2));

		click(r, R.id.upload);
		waitForToast("上传成功");
		waitFor(() -> server.uploads("unpackCompareService").size() == 1);
		JSONObject pack = (JSONObject) server.uploads("unpackScanServiceImpl").get(0);
		assertEquals("9210000000001", pack.getString("packBarCode"));
		// Two sub items are posted: 300000000002 and the extra 300000000009.
		assertEquals(2, pack.getJSONArray("subItemLst").size());
		JSONObject diff = (JSONObject) server.uploads("unpackCompareService").get(0);
		// Difference type 30, with note key "10" listing the extra waybills and key "20" the
		// packed waybills never scanned.
		assertEquals(30, diff.getIntValue("diffType"));
		assertEquals(3, diff.getIntValue("shouldScanNum"));
		JSONObject note = JSON.parseObject(diff.getString("diffNote"));
		assertEquals(Arrays.asList("300000000009"), note.getJSONArray("10").toJavaList(String.class));
		assertEquals(Arrays.asList("300000000001", "300000000003"), note.getJSONArray("20").toJavaList(String.class));
		// The pack's stored row is marked uploaded (2).
		assertEquals(Arrays.asList(2), ArriveSteps.loadStatics("SplitPackEntity", "packBarCode", "9210000000001"));

		// the next unpacking starts empty
		ArriveSteps.leave(r);
		// After the upload, a newly opened screen has no rows.
		UnpackingActivity b = open(main);
		assertEquals(0, ((ListView) b.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** Without comparison: bags uploaded online; offline, bare waybills queued and comparison refused. */
	@Test
	public void unpackWithoutComparison() throws Exception {
		MainActivity main = login();
		final UnpackingActivity a = open(main);
		// Both bag codes are accepted, but a bare waybill scanned online without comparison is
		// refused with the scan-a-bag-first toast.
		scan("9110000000001");
		scan("9210000000001");
		scan("300000000001");
		assertEquals("请先扫描集包号", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(a, R.id.AlreadyScan));
		click(a, R.id.upload);
		waitForToast("上传成功");
		// One post per bag; the first one posted is 9210000000001, the bag scanned later.
		List<Object> sent = server.uploads("unpackScanServiceImpl");
		assertEquals(2, sent.size());
		assertEquals("9210000000001", ((JSONObject) sent.get(0)).getString("packBarCode"));
		// The other bag's stored row is marked uploaded as well.
		assertEquals(Arrays.asList(2), ArriveSteps.loadStatics("SplitPackEntity", "packBarCode", "9110000000001"));

		offline();
		// Offline, ticking comparison is refused with a toast and the box stays unchecked.
		click(a, R.id.checkbox);
		assertEquals("离线模式无法进行对比", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) a.findViewById(R.id.checkbox)).isChecked());
		// Offline, bare waybills are accepted.
		scan("300000000001");
		scan("300000000002");
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Row 0 is the later scan, 300000000002. After it is deleted, its stored row remains with
		// loadStatic 1.
		ArriveSteps.row(list, 0).performClick();
		click(a, R.id.del);
		assertEquals("1", text(a, R.id.AlreadyScan));
		assertEquals(Arrays.asList(1), ArriveSteps.loadStatics("SplitPackSubItemEntity", "ewbNo", "300000000002"));
		// left and reopened with its one waybill: still without comparison
		ArriveSteps.leave(a);
		UnpackingActivity r = open(main);
		// The resumed session comes back without comparison.
		assertFalse(((CheckBox) r.findViewById(R.id.checkbox)).isChecked());
		click(r, R.id.upload);
		assertEquals("数据已保存，来网时自动上传！", ShadowToast.getTextOfLatestToast());
		// The offline upload queues the one waybill left, with loadStatic 4.
		assertEquals(Arrays.asList(4), ArriveSteps.loadStatics("SplitPackSubItemEntity", "ewbNo", "300000000001"));
		// nothing left to queue
		click(r, R.id.upload);
		assertEquals(2, server.uploads("unpackScanServiceImpl").size());
	}
}
