/*
 * Tests weighing with a paired Bluetooth scale. Each scale frame sets the weight field. A waybill
 * scan is refused until a previous site is set, by scan or by typing. Each accepted waybill
 * becomes a WeighEntity row holding the current weight, previous site and destination. The upload
 * service then posts both rows, and the list shows them as uploaded. The @After hook tears down
 * the scale connection after each test.
 */
package com.pelvaro.expresspda;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import com.pelvaro.aneutils.weight.QhcTools;
import com.pelvaro.expresspda.db.dao.WeightEntityDao;
import com.pelvaro.expresspda.entity.UploadStatus;
import com.pelvaro.expresspda.entity.WeighEntity;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.WeighingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 11: weighing (称重) with a Bluetooth scale. */
public class WeighingTest extends AppTest {

	@After
	public void disconnectScale() {
		QhcTools.destory();
	}

	@Test
	public void weighWithScale() throws Exception {
		ArriveSteps.pairScale("BTD-1");
		MainActivity main = login();
		click(main, R.id.arrive_tv);
		click(main, R.id.trat_weighing);
		final WeighingActivity a = next(main);

		// The screen shows this frame's reading as "12.50", and the row later stores it as 12.5.
		ArriveSteps.scaleSends("wn0012.50kg\r\n");
		waitFor(() -> "12.50".equals(text(a, R.id.weight)));
		// a waybill before any previous site
		scan("300000000009");
		// The refusal is checked without waiting, so it comes straight from the scan.
		assertEquals("上一站不能为空", ShadowToast.getTextOfLatestToast());
		// With no previous site set, this eight-digit site code fills the previous site; its name
		// arrives from a lookup, hence the wait.
		scan("02100101");
		waitFor(() -> "上海浦东网点".equals(text(a, R.id.siteName)));
		// destination from the server
		scan("300000000001");
		// tv_lenght counts the weighed rows: 1 after this waybill, 2 after the next.
		waitFor(() -> "1".equals(text(a, R.id.tv_lenght)));

		// next parcel: previous site typed, destination scanned into its field
		ArriveSteps.scaleSends("wn0003.20kg\r\n");
		waitFor(() -> "3.20".equals(text(a, R.id.weight)));
		// Focus decides which field a scan fills: with destSiteCode focused, the scanned site code
		// becomes the destination rather than the previous site.
		a.findViewById(R.id.siteCode).requestFocus();
		ArriveSteps.enter((EditText) a.findViewById(R.id.siteCode), "01000101");
		waitFor(() -> "北京朝阳网点".equals(text(a, R.id.siteName)));
		a.findViewById(R.id.destSiteCode).requestFocus();
		scan("02100101");
		assertEquals("上海浦东网点", text(a, R.id.destSiteName));
		scan("300000000002");
		assertEquals("2", text(a, R.id.tv_lenght));

		// The rows come back in weighing order, so index 0 is the first parcel.
		List<WeighEntity> rows = WeightEntityDao.query("");
		assertEquals(2, rows.size());
		WeighEntity first = rows.get(0);
		assertEquals("300000000001", first.getEwbNo());
		assertEquals(12.5, first.getWeight(), 0.001);
		assertEquals("02100101", first.getLastSite());
		// The first parcel's destination came from the server lookup by waybill number, not from a
		// scan.
		assertEquals("北京分拨中心", first.getGoalSiteName());
		WeighEntity second = rows.get(1);
		assertEquals(3.2, second.getWeight(), 0.001);
		assertEquals("01000101", second.getLastSite());
		assertEquals("北京朝阳网点", second.getLastSitename());
		assertEquals("上海浦东网点", second.getGoalSiteName());
		// both queued for the background upload
		assertEquals(4, first.getLoadStatic());
		assertEquals(4, second.getLoadStatic());

		// posted by the upload service with the weigher, scan and destination; listed once each
		runUploadService();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// Rows are counted by SUCCESS status rather than by list size, because the list already
		// held both rows before the upload.
		waitFor(() -> uploaded(list) == 2);
		assertEquals(2, list.getAdapter().getCount());
		// Index 1 is the second parcel, whose destination 02100101 was scanned; 201 is the id the
		// fixture gives that site, the same duty site id WrongDeclareTest gets for it.
		JSONObject posted = (JSONObject) server.uploads("weightScanService").get(1);
		assertEquals(user().getString("employeeName"), posted.getString("weightMan"));
		assertEquals(user().getIntValue("employeeId"), posted.getIntValue("weightManId"));
		assertEquals(user().getIntValue("siteId"), posted.getIntValue("scanSiteId"));
		assertNotNull(posted.getLong("scanTime"));
		assertEquals("02100101", posted.getString("goalSite"));
		assertEquals(201, posted.getIntValue("goalSiteId"));
	}

	/**
	 * Counts the adapter items whose upload status is SUCCESS; an empty list gives 0.
	 */
	private static int uploaded(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			n += ((WeighEntity) list.getAdapter().getItem(i)).getUploadStatus() == UploadStatus.SUCCESS ? 1 : 0;
		}
		return n;
	}
}
