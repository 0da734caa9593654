/*
 * Covers the loading screen, which binds bags to one vehicle and next site and uploads them as one
 * loadTruckService record. One test runs a full load with a duplicate scan and a deletion. Others
 * cover a load left open and restored, a load saved offline and posted later, and an unknown
 * vehicle blocking later scans. The loadStatic column of LoadTruckEntity, read through sql, is 2
 * after an upload and 4 while queued offline.
 */
package com.pelvaro.expresspda;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.ui.LoadingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 13: loading bags onto a vehicle. */
public class LoadingTest extends GoingTabTest {

	@Test
	public void loadedBagsAreUploadedForTheVehicle() throws Exception {
		LoadingActivity a = openGoing(R.id.going_loading);
		scan("CAR00000001");
		assertEquals("沪A12345", text(a, R.id.carCode));
		scan("02100101");
		assertEquals("上海浦东网点", text(a, R.id.siteName));
		// Bags are added by scan, by typing and confirming, and by scan again; scanning the third
		// one twice only gives the duplicate toast.
		scan("9110000000001");
		type(a, R.id.bagCode, "9210000000001");
		click(a, R.id.ewbComfirm);
		scan("9310000000001");
		scan("9310000000001");
		assertEquals("重复扫描", ShadowToast.getTextOfLatestToast());
		// Deleting row 0 removes 9110000000001, leaving 3 - 1 = 2 rows, which also shows the
		// duplicate added none.
		row(a, 0).performClick();
		click(a, R.id.delBtn);
		assertEquals("2", text(a, R.id.tv_lenght));
		// The kept bag is stored with loadStatic 1 before the upload.
		assertEquals("1", sql("select count(*) from LoadTruckItemEntity where packBarCode='9310000000001' and loadStatic=1"));

		click(a, R.id.title_right);
		waitForToast("上传完成");
		JSONObject load = (JSONObject) server.uploads("loadTruckService").get(0);
		assertEquals("CAR00000001", load.getString("carNum"));
		JSONArray bags = load.getJSONArray("loadTruckItems");
		assertEquals(2, bags.size());
		assertEquals("9210000000001", bags.getJSONObject(0).getString("packBarCode"));
		assertEquals(201, bags.getJSONObject(1).getIntValue("nextSiteId"));
		// The uploaded id is the LoadTruckEntity _id, whose loadStatic becomes 2, and the list is
		// emptied for the next vehicle.
		assertEquals("2", sql("select loadStatic from LoadTruckEntity where _id=" + load.getString("id")));
		assertEquals(0, rows(a));

		// the next vehicle's load is a record of its own, queued while offline
		offline();
		scan("CAR00000002");
		scan("02100101");
		scan("9120000000001");
		click(a, R.id.title_right);
		// Offline, the same upload button leaves the second vehicle's record at loadStatic 4
		// instead of sending it.
		assertEquals("4", sql("select loadStatic from LoadTruckEntity where carNum='CAR00000002'"));
	}

	/** A load left unfinished is back, with all its bags, when the screen opens again. */
	@Test
	public void unfinishedLoadIsRestored() throws Exception {
		// a terminal in use for a while: record ids past 127
		ContentValues old = new ContentValues();
		// The old row carries loadStatic 2, the state an uploaded load reaches, so only the load
		// begun below can be the one restored.
		old.put("_id", 300);
		old.put("loadStatic", 2);
		App.getDBInstance().insertTitle(old, "LoadTruckEntity");
		openGoing(R.id.going_loading);
		scan("CAR00000001");
		scan("02100101");
		scan("9110000000001");
		scan("9210000000001");
		// leave finishes, stops and destroys the screen without an upload. openGoing then reuses
		// the logged-in main screen and starts a fresh LoadingActivity.
		leave();

		LoadingActivity a = openGoing(R.id.going_loading);
		// The two bags and the vehicle come back from storage, and a third bag joins the same
		// load, so one upload carries 3 items.
		assertEquals("2", text(a, R.id.tv_lenght));
		assertEquals("沪A12345", text(a, R.id.carCode));
		scan("9310000000001");
		assertEquals(3, rows(a));
		click(a, R.id.title_right);
		waitForToast("上传完成");
		JSONObject load = (JSONObject) server.uploads("loadTruckService").get(0);
		assertEquals("CAR00000001", load.getString("carNum"));
		assertEquals(3, load.getJSONArray("loadTruckItems").size());
	}

	/** Queued offline, posted when the network is back, without the bag deleted before. */
	@Test
	public void offlineLoadIsQueued() throws Exception {
		LoadingActivity a = openGoing(R.id.going_loading);
		// The network is cut before the vehicle is typed, so the whole load is built and saved
		// without it.
		offline();
		assertTrue(a.findViewById(R.id.carCode).requestFocus());
		type(a, R.id.carCode, "京B67890");
		enter(a, R.id.carCode);
		scan("02100101");
		scan("9110000000001");
		scan("9210000000001");
		row(a, 0).performClick();
		click(a, R.id.delBtn);
		click(a, R.id.title_right);
		assertEquals("数据已保存，来网时自动上传！", ShadowToast.getTextOfLatestToast());
		assertEquals("4", sql("select loadStatic from LoadTruckEntity where carNum='CAR00000002'"));
		assertEquals(0, rows(a));
		assertEquals(0, server.uploads("loadTruckService").size());

		// The body posted once online holds only 9110000000001; the deleted 9210000000001 is left
		// out.
		JSONArray bags = postedWhenOnline("loadTruckService").getJSONArray("loadTruckItems");
		assertEquals(1, bags.size());
		assertEquals("9110000000001", bags.getJSONObject(0).getString("packBarCode"));
	}

	@Test
	public void unknownVehicleCodeIsRefused() throws Exception {
		LoadingActivity a = openGoing(R.id.going_loading);
		// An unknown vehicle code leaves no vehicle chosen, so the site and bag scans after it are
		// refused and no row is added.
		scan("CAR00000009");
		assertEquals("未查询到车辆信息，请更新数据并核对信息是否正确", ShadowToast.getTextOfLatestToast());
		scan("02100101");
		scan("9110000000001");
		assertEquals("请先确认车辆信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(a));
	}
}
