/*
 * Tests the stay-in-warehouse screen. Each scanned waybill becomes a list row and a stored
 * LeaveStockEntity with loadStatic 4. The upload service posts it to leaveStockService, sets
 * loadStatic to 2 and turns the row green. A row deleted while offline is never posted. Repeated,
 * refused and wrong-length codes add nothing. A reason picked from the stored reasons goes into
 * both the row and the entity.
 */
package com.pelvaro.expresspda;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.db.dao.LeaveStockEntityDao;
import com.pelvaro.expresspda.db.dao.StayWarehouseEntityDao;
import com.pelvaro.expresspda.entity.LeaveStockEntity;
import com.pelvaro.expresspda.entity.StayWarehouseEntity;
import com.pelvaro.expresspda.ui.LiuCangActivity;
import com.pelvaro.expresspda.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 20: stay-in-warehouse scan (LiuCangActivity). */
public class StayTest extends AnotherQueryBase {

	@Test
	public void scannedWaybillIsQueuedThenUploaded() throws Exception {
		final LiuCangActivity liu = open(login(), R.id.another_tv, R.id.another_liucang);
		final ListView list = (ListView) liu.findViewById(R.id.listview);
		scan("300000000001");
		assertEquals("300000000001", rowText(list, 0, R.id.tv2));
		assertEquals("留仓", rowText(list, 0, R.id.tv3));
		assertEquals("1", text(liu, R.id.tv_lenght));
		// The stored state is 4, waiting for upload; the service changes it to 2 once the row is
		// posted.
		assertEquals(4, LeaveStockEntityDao.query("billNo='300000000001'").get(0).getLoadStatic());

		runUploadService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LeaveStockEntityDao.query("billNo='300000000001'").get(0).getLoadStatic() == 2;
			}
		});
		JSONObject posted = (JSONObject) server.uploads("leaveStockService").get(0);
		assertEquals("300000000001", posted.getString("billNo"));
		assertEquals("留仓", posted.getString("stayReasonName"));
		// The row's background colour changes after the upload, on its own schedule, so the test
		// polls for it instead of asserting once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ColorDrawable) row(list, 0).getBackground()).getColor() == liu.getResources().getColor(R.color.green);
			}
		});
		// An uploaded row stays in the list; it only changes colour.
		assertEquals(1, list.getAdapter().getCount());
	}

	/** Offline, the chosen row deleted: when the network is back, only the rows left are posted. */
	@Test
	public void deleteRemovesTheChosenRow() throws Exception {
		LiuCangActivity liu = open(login(), R.id.another_tv, R.id.another_liucang);
		ListView list = (ListView) liu.findViewById(R.id.listview);
		// While offline, scans are only stored, so the row deleted below never reaches the server.
		offline();
		scan("9110000000001");
		scan("300000000001");
		assertEquals("9110000000001", rowText(list, 1, R.id.tv2));
		// Row 1 holds the first scan, because the later scan, 300000000001, sits at row 0.
		row(list, 1).performClick();
		click(liu, R.id.delete);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("300000000001", rowText(list, 0, R.id.tv2));
		assertEquals("1", text(liu, R.id.tv_lenght));

		online();
		runUploadService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LeaveStockEntityDao.query("billNo='300000000001'").get(0).getLoadStatic() == 2;
			}
		});
		// idle() lets any further posts run before counting, so a second upload of the deleted
		// waybill would show up here.
		idle();
		assertEquals(1, server.uploads("leaveStockService").size());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void refusedAndRepeatedCodesAddNoRow() throws Exception {
		LiuCangActivity liu = open(login(), R.id.another_tv, R.id.another_liucang);
		ListView list = (ListView) liu.findViewById(R.id.listview);
		scan("300000000001");
		scan("300000000001");
		// Scanning the same waybill a second time gives the repeat toast and no second row.
		assertEquals("重复扫描", ShadowToast.getTextOfLatestToast());
		// Neither a ten-digit code nor a site code adds a row.
		scan("1234567890");
		scan("02100101");
		type(liu, R.id.ewbNo, "12345");
		click(liu, R.id.ewbNo_confirm);
		assertEquals("位数不对", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		// The table holds one row as well, so the refused scans stored nothing.
		assertEquals(1, LeaveStockEntityDao.query("").size());
	}

	/** A reason chosen from the downloaded list goes with the waybill. */
	@Test
	public void chosenReasonIsKept() throws Exception {
		MainActivity main = login();
		// The reason is stored before the screen opens, so it is in the list the reason picker
		// shows, where pick(0) chooses it.
		StayWarehouseEntity reason = new StayWarehouseEntity();
		reason.setDictId(5);
		reason.setDictCode("05");
		reason.setDictName("客户要求改期");
		reason.setRdStatus(1);
		StayWarehouseEntityDao.insertSite(reason);
		LiuCangActivity liu = open(main, R.id.another_tv, R.id.another_liucang);
		click(liu, R.id.reason);
		pick(0);
		assertEquals("客户要求改期", text(liu, R.id.reason));
		scan("300000000001");
		assertEquals("客户要求改期", rowText((ListView) liu.findViewById(R.id.listview), 0, R.id.tv3));
		LeaveStockEntity stored = LeaveStockEntityDao.query("billNo='300000000001'").get(0);
		// The reason's dictId and dictCode are stored on the waybill's row as its stay reason id
		// and code.
		assertEquals(5L, stored.getStayReasonID());
		assertEquals("05", stored.getStayReasonCode());
	}
}
