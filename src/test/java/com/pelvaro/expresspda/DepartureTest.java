/*
 * Exercises the departure screen opened from the going tab. A typed and entered plate plus a
 * scanned site yields a departure upload with both seal numbers. A second vehicle, scanned by
 * code, is sent with only its first seal. The other tests cover the refusal toasts when the
 * vehicle or site is missing, and picking a plate from the suggestion popup.
 */
package com.pelvaro.expresspda;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.ui.DepartureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: vehicle departure. */
public class DepartureTest extends GoingTabTest {

	@Test
	public void departureIsSent() throws Exception {
		DepartureActivity a = openGoing(R.id.going_departure);
		assertTrue(a.findViewById(R.id.carCode).requestFocus());
		type(a, R.id.carCode, "沪A12345");
		enter(a, R.id.carCode);
		scan("02100101");
		assertEquals("上海浦东网点", text(a, R.id.siteName));
		type(a, R.id.fengqian1, "F001");
		type(a, R.id.fengqian2, "F002");
		click(a, R.id.confirm);
		waitForToast("发车成功");
		JSONObject sent = (JSONObject) server.uploads("departVehicleServiceImpl").get(0);
		// The typed plate is sent with its vehicle code CAR00000001, and the scanned 02100101 as
		// nextSiteId 201.
		assertEquals("CAR00000001", sent.getString("carNum"));
		assertEquals("沪A12345", sent.getString("plateNumber"));
		assertEquals(201, sent.getIntValue("nextSiteId"));
		assertEquals(101, sent.getIntValue("siteId"));
		assertEquals("F001", sent.getString("firSealNum"));
		assertEquals("F002", sent.getString("secSealNum"));
		// A successful departure clears the plate field for the next vehicle.
		assertEquals("", text(a, R.id.carCode));

		// the next vehicle with only its first seal
		ShadowToast.reset();
		// The toast shadow was reset just before, so the next waitForToast cannot be met by the
		// first departure's toast.
		scan("CAR00000002");
		scan("02100101");
		type(a, R.id.fengqian1, "F003");
		click(a, R.id.confirm);
		waitForToast("发车成功");
		JSONObject next = (JSONObject) server.uploads("departVehicleServiceImpl").get(1);
		assertEquals("CAR00000002", next.getString("carNum"));
		assertEquals("F003", next.getString("firSealNum"));
		// With the second seal field left empty, secSealNum is absent or null, not an empty
		// string.
		assertNull(next.getString("secSealNum"));
	}

	@Test
	public void departureNeedsVehicleAndSite() throws Exception {
		DepartureActivity a = openGoing(R.id.going_departure);
		click(a, R.id.confirm);
		assertEquals("请先确认车辆码", ShadowToast.getTextOfLatestToast());
		scan("CAR00000002");
		click(a, R.id.confirm);
		assertEquals("请先确认网点信息", ShadowToast.getTextOfLatestToast());
		// Neither refused confirm may reach the server.
		assertEquals(0, server.uploads("departVehicleServiceImpl").size());
	}

	/** A vehicle picked from the drop-down list closes the list. */
	@Test
	public void pickedVehicleClosesTheList() throws Exception {
		DepartureActivity a = openGoing(R.id.going_departure);
		assertTrue(a.findViewById(R.id.carCode).requestFocus());
		type(a, R.id.carCode, "京B");
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
		// The row view comes from the adapter itself. Clicking position 0 of the suggestions for
		// 京B must pick 京B67890.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		assertEquals("京B67890", text(a, R.id.carCode));
		assertFalse(popup.isShowing());
	}
}
