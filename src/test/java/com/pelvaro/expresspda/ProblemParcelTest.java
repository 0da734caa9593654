package com.pelvaro.expresspda;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.db.dao.ProblemEwbEntityDao;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.WenTiScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: problem-parcel scan (WenTiScanActivity). */
public class ProblemParcelTest extends AnotherQueryBase {

	@Test
	public void waybillWithReasonIsQueuedThenUploaded() throws Exception {
		WenTiScanActivity wenti = open(login(), R.id.another_tv, R.id.another_wenti);
		ListView list = (ListView) wenti.findViewById(R.id.listview);
		click(wenti, R.id.btn_reason);
		assertEquals(3, popupList().getAdapter().getCount());
		pick(1);
		assertEquals("收件人拒收", text(wenti, R.id.reason));
		scan("300000000001");
		assertEquals("300000000001", rowText(list, 0, R.id.tv2));
		assertEquals("收件人拒收", rowText(list, 0, R.id.tv3));
		assertEquals("1", text(wenti, R.id.tv_lenght));
		assertEquals(4, ProblemEwbEntityDao.query("billNo='300000000001'").get(0).getLoadStatic());

		runUploadService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ProblemEwbEntityDao.query("billNo='300000000001'").get(0).getLoadStatic() == 2;
			}
		});
		JSONObject posted = (JSONObject) server.uploads("problemEwbScanService").get(0);
		assertEquals("300000000001", posted.getString("billNo"));
		assertEquals(2, posted.getIntValue("problemTypeId"));
		assertEquals("收件人拒收", posted.getString("problemTypeName"));
		idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	/** Offline, the chosen row deleted: when the network is back, only the rows left are posted. */
	@Test
	public void deletedRowIsNotPosted() throws Exception {
		WenTiScanActivity wenti = open(login(), R.id.another_tv, R.id.another_wenti);
		ListView list = (ListView) wenti.findViewById(R.id.listview);
		click(wenti, R.id.btn_reason);
		pick(1);
		offline();
		scan("300000000002");
		scan("300000000001");
		row(list, 0).performClick();
		click(wenti, R.id.del);
		assertEquals("1", text(wenti, R.id.tv_lenght));

		online();
		runUploadService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ProblemEwbEntityDao.query("billNo='300000000001'").get(0).getLoadStatic() == 2;
			}
		});
		idle();
		assertEquals(1, server.uploads("problemEwbScanService").size());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void noRowWithoutReason() throws Exception {
		WenTiScanActivity wenti = open(login(), R.id.another_tv, R.id.another_wenti);
		scan("300000000001");
		assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) wenti.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(0, ProblemEwbEntityDao.query("").size());
	}

	/** A row picked for deletion stays marked when the list is redrawn; a rebuilt screen asks for the reason again. */
	@Test
	public void pickedRowStaysMarkedAndRebuiltScreenAsksForReason() throws Exception {
		MainActivity main = login();
		click(main, R.id.another_tv);
		click(main, R.id.another_wenti);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<WenTiScanActivity> c = Robolectric.buildActivity(WenTiScanActivity.class, intent).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listview);
		click(c.get(), R.id.btn_reason);
		pick(1);
		scan("300000000001");
		row(list, 0).performClick();
		scan("300000000002");
		assertEquals(c.get().getResources().getColor(R.color.selected), ((ColorDrawable) row(list, 0).getBackground()).getColor());

		// turned: the field shows the reason again, but none is chosen on the new screen
		Bundle state = new Bundle();
		c.saveInstanceState(state).pause().stop().destroy();
		c = Robolectric.buildActivity(WenTiScanActivity.class, intent).setup(state);
		assertEquals("收件人拒收", text(c.get(), R.id.reason));
		scan("300000000003");
		assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ProblemEwbEntityDao.query("").size());
	}
}
