/*
 * Drives the attendance query from the arrive tab after login and checks the two rows listed for
 * the site. It then confirms the first row and checks three things: the upload it sends, the list
 * shrinking to one row, and the row that moves up.
 */
package com.pelvaro.expresspda;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.ui.DaKaActivity;
import com.pelvaro.expresspda.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 12: attendance (打卡查询): today's punches of the site, one confirmed. */
public class DaKaTest extends AppTest {

	private static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void confirmAPunch() throws Exception {
		MainActivity main = login();
		click(main, R.id.arrive_tv);
		click(main, R.id.daKaQuery);
		DaKaActivity a = next(main);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// Rows are read only once the adapter holds both; until then the list may still be empty.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View first = ArriveSteps.row(list, 0);
		assertEquals("上海分拨中心", cell(first, R.id.tv1));
		assertEquals("08:30", cell(first, R.id.tv2));
		assertEquals("08:25", cell(first, R.id.tv3));
		assertEquals(a.getColor(R.color.green_bg), ((ColorDrawable) first.getBackground()).getColor());
		// not punched: the original punch time is shown
		assertEquals("17:40", cell(ArriveSteps.row(list, 1), R.id.tv3));

		// Clicking the first row and confirming removes it, so the count drops from 2 to 1. The
		// first attendanceOriginalScan upload carries its record id 1 and site 101.
		list.performItemClick(first, 0, 0);
		ArriveSteps.confirm();
		waitFor(() -> list.getAdapter().getCount() == 1);
		JSONObject sent = (JSONObject) server.uploads("attendanceOriginalScan").get(0);
		assertEquals(1, sent.getIntValue("attndRecordId"));
		assertEquals(101, sent.getIntValue("verifySiteId"));
		// After the removal, position 0 is the former second row, whose tv2 reads 18:00.
		assertEquals("18:00", cell(ArriveSteps.row(list, 0), R.id.tv2));
	}
}
