/*
 * Tests unloading a vehicle. loadCar first posts a load from another site, so the server knows
 * which bags the vehicle carries. The screen takes a vehicle code and then bag scans. It counts
 * expected and scanned bags and colours each row by whether it matches the load. Upload posts the
 * scanned bags to unloadTruckService and the differences to unloadCompareService. Offline, the
 * load is stored with loadStatic 4 and posted when the network is back. A vehicle change while
 * offline and an unknown vehicle code are covered too.
 */
package com.pelvaro.expresspda;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.UnloadingActivity;
import com.pelvaro.expresspda.utils.CarTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: unloading a vehicle (卸车扫描). */
public class UnloadingTest extends AppTest {

	/** Another terminal at 北京分拨中心 loaded these bags on the car, bound for this site (101). */
	private void loadCar(String car, String... bags) throws Exception {
		// Builds the loadTruckItems JSON array by hand, putting a comma before every item except
		// the first. Each bag is bound for site 101 and gets a group id of "G" followed by its
		// code.
		StringBuilder items = new StringBuilder();
		for (String bag : bags) {
			items.append(items.length() == 0 ? "" : ",").append("{\"packBarCode\":\"").append(bag)
					.append("\",\"nextSiteId\":101,\"nextSite\":\"上海分拨中心\",\"groupPackId\":\"G").append(bag).append("\"}");
		}
		// Posted as scanned at site 102; the server's reply must have result true, and its JSON is
		// shown if it does not.
		JSONObject reply = ArriveSteps.post("loadTruckService",
				JSON.parse("{\"carNum\":\"" + car + "\",\"scanSiteId\":102,\"loadTruckItems\":[" + items + "]}"));
		assertTrue(reply.toJSONString(), reply.getBooleanValue("result"));
	}

	/**
	 * Opens the screen through the arrive tab's unloading tile; next() returns the activity that
	 * main started.
	 */
	private UnloadingActivity open(MainActivity main) throws Exception {
		click(main, R.id.arrive_tv);
		click(main, R.id.trat_unloading);
		return next(main);
	}

	@Test
	public void unloadWithDifferences() throws Exception {
		MainActivity main = login();
		// Three bags are expected on CAR00000001.
		loadCar("CAR00000001", "9110000000001", "9120000000001", "9130000000001");
		final UnloadingActivity a = open(main);
		scan("CAR00000001");
		// The field shows the vehicle's plate, not the code that was scanned.
		assertEquals("沪A12345", text(a, R.id.carCode));
		scan("9120000000001");
		// The expected bags come from the server, so the test waits until NotScan shows the load's
		// 3 bags and AlreadyScan shows the one scanned.
		waitFor(() -> "3".equals(text(a, R.id.NotScan)) && "1".equals(text(a, R.id.AlreadyScan)));
		// 9210000000001 is not on the load, yet it is still counted as scanned.
		scan("9210000000001");
		assertEquals("2", text(a, R.id.AlreadyScan));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The newest scan is at row 0.
		assertEquals("9210000000001", ((TextView) ArriveSteps.row(list, 0).findViewById(R.id.tv2)).getText().toString());
		// Yellow marks a scanned bag that is not on the load, green a scanned bag on it, and red
		// an expected bag not yet scanned.
		assertEquals(a.getColor(R.color.yellow), ArriveSteps.colour(list, 0));
		assertEquals(a.getColor(R.color.green), ArriveSteps.colour(list, 1));
		assertEquals(a.getColor(R.color.red), ArriveSteps.colour(list, 2));

		// the extra bag taken off again
		ArriveSteps.row(list, 0).performClick();
		click(a, R.id.btn_del);
		assertEquals("1", text(a, R.id.AlreadyScan));

		click(a, R.id.upload);
		waitForToast("上传成功");
		// The comparison is posted after the truck upload, so the test waits for it separately.
		waitFor(() -> server.uploads("unloadCompareService").size() == 1);
		JSONObject truck = (JSONObject) server.uploads("unloadTruckService").get(0);
		assertEquals("CAR00000001", truck.getString("carNum"));
		assertEquals(1, truck.getJSONArray("unLoadCarItemList").size());
		assertEquals("9120000000001", truck.getJSONArray("unLoadCarItemList").getJSONObject(0).getString("packBarCode"));
		JSONObject diff = (JSONObject) server.uploads("unloadCompareService").get(0);
		// Difference type 20 lists the expected bags that were never scanned: 9110000000001 and
		// 9130000000001. Of 3 expected bags, 1 was scanned.
		assertEquals(20, diff.getIntValue("diffType"));
		assertEquals(3, diff.getIntValue("shouldScanNum"));
		assertEquals(1, diff.getIntValue("realScanNum"));
		assertEquals(Arrays.asList("9110000000001", "9130000000001"),
				JSON.parseObject(diff.getString("diffNote")).getJSONArray("20").toJavaList(String.class));
		// After a successful upload the vehicle field is cleared, ready for the next vehicle.
		assertEquals("", text(a, R.id.carCode));
		// The one stored row for this vehicle is marked uploaded (2).
		assertEquals(Arrays.asList(2), ArriveSteps.loadStatics("UnLoadCarEntity", "carNum", "CAR00000001"));
	}

	/**
	 * The vehicle picked in its field, the screen left and opened again offline, the load queued and
	 * posted when the network is back.
	 */
	@Test
	public void resumedSessionQueuedOffline() throws Exception {
		MainActivity main = login();
		loadCar("CAR00000002", "9310000000001", "9320000000001");
		final UnloadingActivity a = open(main);
		CarTextView field = (CarTextView) a.findViewById(R.id.carCode);
		// Typing the prefix 京B into the focused field opens a popup of matching vehicles; exactly
		// one matches here.
		field.requestFocus();
		field.setText("京B");
		idle();
		ListView cars = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		assertEquals(1, cars.getAdapter().getCount());
		// Clicking the adapter's own row view picks that vehicle into the field.
		cars.performItemClick(cars.getAdapter().getView(0, null, cars), 0, 0);
		idle();
		assertEquals("京B67890", text(a, R.id.carCode));
		scan("9310000000001");
		waitFor(() -> "1".equals(text(a, R.id.AlreadyScan)));

		// The screen is left while online and reopened offline, so the session has to come back
		// from what was stored, not from the server.
		ArriveSteps.leave(a);
		offline();
		UnloadingActivity b = open(main);
		// The vehicle and the expected count of 2 come back with the reopened screen.
		assertEquals("京B67890", text(b, R.id.carCode));
		assertEquals("2", text(b, R.id.NotScan));
		scan("9210000000001");
		assertEquals("2", text(b, R.id.AlreadyScan));
		ListView list = (ListView) b.findViewById(R.id.listview);
		// Offline, the extra bag's row is white, where the same bag was yellow online in the test
		// above.
		assertEquals(b.getColor(R.color.white), ArriveSteps.colour(list, 0));

		click(b, R.id.upload);
		// Offline upload only stores the load, with loadStatic 4, and posts nothing.
		assertEquals("数据已保存，来网时自动上传！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(4), ArriveSteps.loadStatics("UnLoadCarEntity", "carNum", "CAR00000002"));
		assertTrue(server.uploads("unloadTruckService").isEmpty());

		// posted as the online upload would be: the scanned bags, not the unscanned expected one
		JSONObject truck = postedWhenOnline("unloadTruckService");
		// The posted bag codes are sorted before comparing, so their order does not matter. They
		// include the bag scanned before leaving, but not the expected bag that was never scanned.
		assertEquals(Arrays.asList("9210000000001", "9310000000001"), truck.getJSONArray("unLoadCarItemList")
				.toJavaList(JSONObject.class).stream().map(i -> i.getString("packBarCode")).sorted().collect(Collectors.toList()));
	}

	/**
	 * Offline, another vehicle confirmed over a started load: the new load is the one queued, and
	 * posted when the network is back without the bag deleted before.
	 */
	@Test
	public void vehicleChangeQueuedOffline() throws Exception {
		MainActivity main = login();
		// The screen works offline from the start, so neither vehicle's load comes from the
		// server.
		offline();
		UnloadingActivity a = open(main);
		scan("CAR00000001");
		scan("9110000000001");
		// Scanning a second vehicle after a bag has been scanned asks for confirmation; once
		// confirmed, the field shows the new vehicle.
		scan("CAR00000002");
		ArriveSteps.confirm();
		assertEquals("京B67890", text(a, R.id.carCode));
		scan("9120000000001");
		scan("9130000000001");
		// Row 0 is the latest scan, 9130000000001. After it is deleted the count is 1, so the bag
		// scanned for the first vehicle is not part of the new load.
		ArriveSteps.row((ListView) a.findViewById(R.id.listview), 0).performClick();
		click(a, R.id.btn_del);
		assertEquals("1", text(a, R.id.AlreadyScan));
		click(a, R.id.upload);
		assertEquals("数据已保存，来网时自动上传！", ShadowToast.getTextOfLatestToast());
		// Only the new vehicle's load is queued, with loadStatic 4.
		assertEquals(Arrays.asList(4), ArriveSteps.loadStatics("UnLoadCarEntity", "carNum", "CAR00000002"));

		JSONObject truck = postedWhenOnline("unloadTruckService");
		assertEquals("CAR00000002", truck.getString("carNum"));
		assertEquals(1, truck.getJSONArray("unLoadCarItemList").size());
		assertEquals("9120000000001", truck.getJSONArray("unLoadCarItemList").getJSONObject(0).getString("packBarCode"));
	}

	/** An unknown vehicle code leaves no vehicle: bags are refused until one is confirmed. */
	@Test
	public void unknownVehicleThenBagIsRefused() throws Exception {
		UnloadingActivity a = open(login());
		scan("CAR00000009");
		// The unknown vehicle gets a toast, and the bag scanned next is refused because no vehicle
		// is set; the count stays 0.
		assertEquals("未查询到车辆信息，请更新数据并核对信息是否正确", ShadowToast.getTextOfLatestToast());
		scan("9110000000001");
		assertEquals("请先确认车辆码", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(a, R.id.AlreadyScan));
	}
}
