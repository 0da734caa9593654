/*
 * Tests the offline data screen with two stay-in-warehouse waybills queued while offline. It
 * covers listing, deleting one in the detail screen, uploading the kind, and the refusals when no
 * kind is chosen. queueTwoWhileOffline first runs the upload service until its listener reports a
 * null type, taken as the queue being drained. It then goes offline, scans the two waybills and
 * comes back online.
 */
package com.pelvaro.expresspda;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.db.dao.LeaveStockEntityDao;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.ui.LiuCangActivity;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.OffDataActivity;
import com.pelvaro.expresspda.ui.OffDataDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 23: offline data (OffDataActivity, OffDataDetailActivity). */
public class OffDataTest extends AnotherQueryBase {

	/** Two stay-in-warehouse waybills scanned with no network, so they wait in the queue. */
	private MainActivity queueTwoWhileOffline() throws Exception {
		MainActivity main = login();
		// A one-element array lets the anonymous listener set a flag that the waitFor callback
		// reads.
		final boolean[] drained = {false};
		ListenerManager.getObj().setOnDataUploadSuccessListener(new ListenerManager.OnDataUploadSuccessListener() {
			public void onDataUploadSuccessListener(List list, String type) {
				// With |= the flag stays true once a null type has been seen, whatever later calls
				// carry.
				drained[0] |= type == null;
			}
		});
		runUploadService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return drained[0];
			}
		});
		offline();
		LiuCangActivity liu = open(main, R.id.another_tv, R.id.another_liucang);
		scan("300000000001");
		scan("300000000002");
		liu.finish();
		online();
		return main;
	}

	@Test
	public void queuedRowsListedDeletedAndUploadedNow() throws Exception {
		MainActivity main = queueTwoWhileOffline();
		final OffDataActivity off = open(main, R.id.another_tv, R.id.another_offData);
		// Both scans are counted under liucang and none under fajian.
		assertEquals("2", text(off, R.id.liucang));
		assertEquals("0", text(off, R.id.fajian));

		off.findViewById(R.id.ll_liucang).performLongClick();
		OffDataDetailActivity detail = next(off);
		ListView list = (ListView) detail.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("300000000001", rowText(list, 0, R.id.tv1));
		// Deleting row 1 takes 300000000002 off the list but keeps its record with loadStatic 1,
		// so it leaves the queue without being uploaded.
		row(list, 1).performClick();
		click(detail, R.id.del);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, LeaveStockEntityDao.query("billNo='300000000002'").get(0).getLoadStatic());
		detail.finish();

		click(off, R.id.ll_liucang);
		clickText(off, "上传");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(text(off, R.id.liucang));
			}
		});
		// Only the remaining waybill goes up, in a single leaveStockService call, and its
		// loadStatic becomes 2.
		assertEquals(2, LeaveStockEntityDao.query("billNo='300000000001'").get(0).getLoadStatic());
		assertEquals(1, server.uploads("leaveStockService").size());
		assertEquals("300000000001", ((JSONObject) server.uploads("leaveStockService").get(0)).getString("billNo"));
	}

	@Test
	public void deleteAKindNeedsItChosen() throws Exception {
		MainActivity main = queueTwoWhileOffline();
		OffDataActivity off = open(main, R.id.another_tv, R.id.another_offData);
		// The fajian kind holds nothing, so its long click only toasts. Delete and upload are
		// refused until a kind is chosen by a click.
		off.findViewById(R.id.ll_fajian).performLongClick();
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		clickText(off, "删除");
		assertEquals("请选择需要删除的任务", ShadowToast.getTextOfLatestToast());
		clickText(off, "上传");
		assertEquals("请选择需要上传的任务", ShadowToast.getTextOfLatestToast());
		click(off, R.id.ll_liucang);
		// Deleting the chosen kind sets its rows to loadStatic 1 and sends nothing.
		clickText(off, "删除");
		assertEquals("0", text(off, R.id.liucang));
		assertEquals(1, LeaveStockEntityDao.query("billNo='300000000001'").get(0).getLoadStatic());
		assertEquals(0, server.uploads("leaveStockService").size());
	}
}
