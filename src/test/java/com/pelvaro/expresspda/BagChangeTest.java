/*
 * First makes a bag on the bagging screen and uploads it. It then opens the bag-change screen,
 * where scanning that bag code loads the bag's waybills from the stub server. One waybill is added
 * and one removed, the change is uploaded, and scanning the bag again must show the server's
 * updated contents. Finally a different bag code is scanned and the switch confirmed, which makes
 * the screen query the server for that bag.
 */
package com.pelvaro.expresspda;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.ui.SetBagChangerActivity;
import com.pelvaro.expresspda.ui.SetpackageActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 17: a bag made in bagging is loaded from the server, changed and uploaded. */
public class BagChangeTest extends GoingTabTest {

	@Test
	public void bagIsChanged() throws Exception {
		final SetpackageActivity bagging = bag("9220000000001", "300000000001", "300000000003");
		click(bagging, R.id.upload);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(bagging) == 0;
			}
		});
		leave();

		final SetBagChangerActivity a = openGoing(R.id.going_setBagChanger);
		scan("9220000000001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a) == 2;
			}
		});
		scan("300000000002");
		assertEquals(3, rows(a));
		// New waybills go to the top: the added 300000000002 is row 0 and the earlier 300000000001
		// is row 2.
		assertEquals("300000000002", text(row(a, 0), R.id.tv2));
		assertEquals("300000000001", text(row(a, 2), R.id.tv2));
		row(a, 2).performClick();
		click(a, R.id.btn_del);
		assertEquals(2, rows(a));
		assertEquals("2", text(a, R.id.tv_lenght));
		click(a, R.id.upload);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a) == 0;
			}
		});
		// Index 1 is used because the bagging upload above is record 0 of
		// packageCollectionService; the change is the one carrying operType 1.
		JSONObject change = (JSONObject) server.uploads("packageCollectionService").get(1);
		assertEquals(1, change.getIntValue("operType"));
		JSONArray ewbs = change.getJSONArray("packetItems");
		assertEquals(2, ewbs.size());

		// The server now holds the changed bag.
		scan("9220000000001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a) == 2;
			}
		});
		assertEquals("300000000003", text(row(a, 0), R.id.tv2));
		assertEquals("300000000002", text(row(a, 1), R.id.tv2));

		// another bag scanned and the change confirmed: that bag is asked for
		scan("9210000000001");
		ArriveSteps.confirm();
		waitForToast("未查询到集包数据");
		List<Object> queries = server.uploads("packageQueryServiceImpl");
		assertEquals("9210000000001", ((JSONObject) queries.get(queries.size() - 1)).getString("packageCode"));
	}
}
