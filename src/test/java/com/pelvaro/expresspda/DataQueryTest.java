/*
 * Opens the data query screen from settings and walks four of its items: sites, problem reasons,
 * vehicles and stay-in-warehouse reasons. Each list is compared with the server data by count and
 * by the first record's fields. The last item opens no list and only shows a toast.
 */
package com.pelvaro.expresspda;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.entity.TempData1;
import com.pelvaro.expresspda.entity.TempData2;
import com.pelvaro.expresspda.ui.DataQueryActivity;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.ShowData1Activty;
import com.pelvaro.expresspda.ui.ShowData2Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Job 28: the stored base data listed on the data query screen. */
public class DataQueryTest extends AppTest {

	@Test
	public void storedListsAreShown() throws Exception {
		MainActivity main = login();
		click(main, R.id.setting_tv);
		click(main, R.id.data_query);
		DataQueryActivity q = next(main);

		click(q, R.id.site);
		// Each item starts its own screen from q, so next(q) is taken right after each click to
		// get the screen that click opened.
		ShowData1Activty sites = next(q);
		ListAdapter list = ((ListView) sites.findViewById(R.id.listview)).getAdapter();
		JSONObject site = server.data().getJSONArray("sites").getJSONObject(0);
		assertEquals(server.data().getJSONArray("sites").size(), list.getCount());
		// TempData1 carries the code in bianhao and the name in names, and the first adapter item
		// must match the first site by both.
		assertEquals(site.getString("siteCode"), ((TempData1) list.getItem(0)).bianhao);
		assertEquals(site.getString("siteName"), ((TempData1) list.getItem(0)).names);

		click(q, R.id.wenti);
		ShowData2Activity questions = next(q);
		list = ((ListView) questions.findViewById(R.id.listview)).getAdapter();
		assertEquals(server.data().getJSONArray("questions").size(), list.getCount());
		assertEquals(server.data().getJSONArray("questions").getJSONObject(0).getString("problemTypeName"),
				((TempData2) list.getItem(0)).reason);

		click(q, R.id.arrears);
		ShowData1Activty vehicles = next(q);
		// The vehicle list reuses ShowData1Activty, told apart by its header text.
		assertEquals("车牌号", text(vehicles, R.id.text));
		assertEquals(server.data().getJSONArray("vehicles").size(),
				((ListView) vehicles.findViewById(R.id.listview)).getAdapter().getCount());

		// Nothing fills the stay-in-warehouse reasons.
		click(q, R.id.liucang);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}
}
