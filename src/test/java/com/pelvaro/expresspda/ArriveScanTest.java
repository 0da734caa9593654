/*
 * Drives the arrival-scan screen through its UI. Each test logs in, opens the screen from the main
 * screen's arrive tab and feeds it scans, typed codes and clicks. Results are checked in three
 * places: what the screen shows, the loadStatic values of PdaArrivePackage rows read through
 * ArriveSteps, and the records the stub server received. Online and offline uploads, a change of
 * previous station and a paired scale's reading are covered. QhcTools.destory() runs after every
 * test, including those that never pair a scale.
 */
package com.pelvaro.expresspda;

import android.bluetooth.BluetoothSocket;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.aneutils.weight.QhcTools;
import com.pelvaro.expresspda.db.dao.PdaArrivePackageDao;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.TratToscanaActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: arrival scan (到件扫描). */
public class ArriveScanTest extends AppTest {

	/**
	 * Login always runs online, so the base download and login succeed before the network is
	 * dropped. The arrive tab is clicked before its arrival-scan entry, and next then starts the
	 * activity the main screen asked for.
	 */
	private TratToscanaActivity open(boolean offline) throws Exception {
		MainActivity main = login();
		if (offline) {
			offline();
		}
		click(main, R.id.arrive_tv);
		click(main, R.id.trat_toscana);
		return next(main);
	}

	@Test
	public void scanDeleteAndUploadOnline() throws Exception {
		final TratToscanaActivity a = open(false);
		// The previous station is scanned first. Its name arrives in a server reply, so the test
		// runs the main looper until the name is shown before scanning bags.
		scan("02100101");
		waitFor(() -> "上海浦东网点".equals(text(a, R.id.last_station_name)));
		// paused and resumed (a window over it), not stopped: each scan still taken once
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		// Two different bags, then the first again: the repeat must raise the 重复扫描 toast and leave
		// the count at 2.
		scan("9110000000001");
		scan("9120000000001");
		assertFalse(ShadowToast.showedToast("重复扫描"));
		scan("9110000000001");
		assertEquals("重复扫描", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(a, R.id.tv_lenght));

		// Row 0 holds the later bag, 9120000000001. Deleting it drops the count to 1, but its
		// database row stays, still at loadStatic 1. Only 9110000000001 is uploaded below, and it
		// ends at loadStatic 2.
		ArriveSteps.row((ListView) a.findViewById(R.id.listview), 0).performClick();
		click(a, R.id.btn_del);
		assertEquals("1", text(a, R.id.tv_lenght));
		assertEquals(Collections.singletonList(1), ArriveSteps.loadStatics("PdaArrivePackage", "billNo", "9120000000001"));

		click(a, R.id.upload);
		waitForToast("上传完成");
		List<Object> sent = server.uploads("arrivePackageScanDataServiceImpl");
		assertEquals(1, sent.size());
		assertEquals("9110000000001", ((JSONObject) sent.get(0)).getString("billNo"));
		assertEquals("02100101", ((JSONObject) sent.get(0)).getString("siteCode"));
		assertEquals(Collections.singletonList(2), ArriveSteps.loadStatics("PdaArrivePackage", "billNo", "9110000000001"));
		// A successful upload clears the previous-station name, so the next batch needs its
		// station scanned again.
		assertEquals("", text(a, R.id.last_station_name));
	}

	/** Another previous station, once confirmed, drops the bags scanned so far. */
	@Test
	public void stationChangeDropsTheBatch() throws Exception {
		final TratToscanaActivity a = open(false);
		scan("02100101");
		waitFor(() -> "上海浦东网点".equals(text(a, R.id.last_station_name)));
		scan("9110000000001");
		// A second station code while a bag is listed raises a dialog. Confirming it switches the
		// station, empties the list and leaves the dropped bag's row at loadStatic 1.
		scan("01000101");
		ArriveSteps.confirm();
		waitFor(() -> "北京朝阳网点".equals(text(a, R.id.last_station_name)));
		assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(Collections.singletonList(1), ArriveSteps.loadStatics("PdaArrivePackage", "billNo", "9110000000001"));
	}

	/** Offline: the station typed is found locally, bad codes are refused, the batch is queued. */
	@Test
	public void offlineBatchIsQueued() throws Exception {
		TratToscanaActivity a = open(true);
		EditText station = (EditText) a.findViewById(R.id.last_station_code);
		// The station is typed and Enter pressed. A ten-digit code is refused, and an eight-digit
		// one then shows its name without a server reply.
		ArriveSteps.enter(station, "1234567890");
		assertEquals("位数不对", ShadowToast.getTextOfLatestToast());
		ArriveSteps.enter(station, "01000101");
		assertEquals("北京朝阳网点", text(a, R.id.last_station_name));

		// Bags go in two ways, typed then confirmed, or scanned. 9410000000001 is refused with the
		// same toast even though it has as many digits as the accepted 9210000000001 and
		// 9310000000001.
		type(a, R.id.number, "9410000000001");
		click(a, R.id.btn_confirm);
		assertEquals("位数不对", ShadowToast.getTextOfLatestToast());
		type(a, R.id.number, "9210000000001");
		click(a, R.id.btn_confirm);
		scan("9310000000001");
		assertEquals("2", text(a, R.id.tv_lenght));

		// An upload while offline stores the batch instead of posting it: both rows get loadStatic
		// 4, the count resets to 0 and the server receives nothing.
		click(a, R.id.upload);
		assertEquals("数据已保存，来网时自动上传！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(4), ArriveSteps.loadStatics("PdaArrivePackage", "billNo", "9210000000001"));
		assertEquals(Arrays.asList(4), ArriveSteps.loadStatics("PdaArrivePackage", "billNo", "9310000000001"));
		assertEquals("0", text(a, R.id.tv_lenght));
		assertTrue(server.uploads("arrivePackageScanDataServiceImpl").isEmpty());
	}

	/** A Yaohua (QH) scale's reading goes with each bag scanned after it. */
	@Test
	public void bagWeighedOnQhScale() throws Exception {
		ArriveSteps.pairScale("QH-1");
		final TratToscanaActivity a = open(false);
		// scaleSends waits until the screen's connection is reading and then feeds these ASCII
		// bytes; the weight field is expected to read 12.50.
		ArriveSteps.scaleSends("=05.2100=05.2100=");
		waitFor(() -> "12.50".equals(text(a, R.id.weight)));
		scan("02100101");
		waitFor(() -> "上海浦东网点".equals(text(a, R.id.last_station_name)));
		scan("9110000000001");
		assertEquals("1", text(a, R.id.tv_lenght));
		// Reading the row back through PdaArrivePackageDao shows the weight was stored with the
		// bag, not only displayed.
		assertEquals(12.5, PdaArrivePackageDao.query("billNo = '9110000000001'").get(0).getGoodsWeight(), 0.001);

		// the scale powers off: the broken connection is let go
		BluetoothSocket socket = ArriveSteps.scaleBreaks();
		// Every read on the scale's stream now throws. The test passes once the socket reports it
		// is disconnected, within waitFor's 15 seconds.
		waitFor(() -> !socket.isConnected());
	}

	@After
	public void disconnectScale() {
		QhcTools.destory();
	}
}
