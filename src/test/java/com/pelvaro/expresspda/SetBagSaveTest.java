/*
 * Checks that a bag saved before it is finished in the bagging screen is listed among the saved
 * bags and can be finished later. The test bags one waybill, saves, and opens the saved-bags list
 * from the going tab. It clicks the list's one row to resume the bag in a new bagging screen, then
 * adds a second waybill and uploads. The posted bag must carry both waybills.
 */
package com.pelvaro.expresspda;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.ui.SetBagSaveActivity;
import com.pelvaro.expresspda.ui.SetpackageActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 16: a bag saved in bagging is listed and resumed. */
public class SetBagSaveTest extends GoingTabTest {

	@Test
	public void savedBagIsResumedInBagging() throws Exception {
		SetpackageActivity first = bag("9120000000001", "300000000001");
		click(first, R.id.save);
		// Saving closes the bagging screen; leave() then returns to the tab so the saved list can
		// be opened.
		assertTrue(first.isFinishing());
		leave();

		SetBagSaveActivity list = openGoing(R.id.going_setBagSave);
		assertEquals(1, rows(list));
		assertEquals("9120000000001", text(row(list, 0), R.id.tv2));
		assertEquals("北京分拨中心", text(row(list, 0), R.id.tv3));
		assertEquals("绿", text(row(list, 0), R.id.tv4));
		assertEquals("中", text(row(list, 0), R.id.tv5));
		assertEquals("1", text(row(list, 0), R.id.tv6));
		ListView lv = (ListView) list.findViewById(R.id.listview);
		lv.performItemClick(row(list, 0), 0, 0);
		// Clicking the row finishes the list, so the bagging screen it started is the one that
		// `started` returns.
		assertTrue(list.isFinishing());

		final SetpackageActivity a = started(list);
		assertEquals("9120000000001", text(a, R.id.bagCode));
		assertEquals("北京分拨中心", text(a, R.id.siteName));
		assertEquals(1, rows(a));
		type(a, R.id.waybillCode, "300000000003");
		click(a, R.id.waybill_confirm);
		click(a, R.id.upload);
		// The screen's rows only drop to 0 once the upload has gone through, so polling them
		// orders the server checks after the post.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a) == 0;
			}
		});
		JSONObject bag = (JSONObject) server.uploads("packageCollectionService").get(0);
		assertEquals("9120000000001", bag.getString("packageCode"));
		// Two items: the waybill saved with the bag and 300000000003, added after resuming.
		assertEquals(2, bag.getJSONArray("packetItems").size());
	}
}
