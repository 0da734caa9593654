/*
 * Checks the base-data download screen reached from settings. Cleaning empties all seven tables,
 * and downloading refills each to the size of its list in the server data. With every item
 * unticked, both download and clean are refused with a toast. TABLES pairs each table with the
 * server data key its row count is compared to.
 */
package com.pelvaro.expresspda;

import com.pelvaro.expresspda.ui.DataDownloadActivity;
import com.pelvaro.expresspda.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 27: base data chosen on the download screen, fetched and stored, or cleaned. */
public class DataDownloadTest extends AppTest {

	/** Table, and the data file's list the server answers for it, per item of the screen. */
	private static final String[][] TABLES = {
			{"SiteEntity", "sites"}, {"UserEntity", "users"}, {"QuestionEntity", "questions"},
			{"AbnormalsignEntity", "abnormalSigns"}, {"BillRuleEntity", "billRules"},
			{"BasicVehicleCodeEntity", "vehicles"}, {"SlipTypeEntity", "slipTypes"}};

	private DataDownloadActivity open() throws Exception {
		MainActivity main = login();
		// the main screen's user refresh is through
		waitFor(() -> SystemSteps.count("UserEntity") == server.data().getJSONArray("users").size());
		click(main, R.id.setting_tv);
		click(main, R.id.data_download);
		return next(main);
	}

	@Test
	public void cleanThenDownloadAll() throws Exception {
		DataDownloadActivity a = open();

		SystemSteps.clickText(a, "清除");
		SystemSteps.ok();
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		for (String[] t : TABLES) {
			assertEquals(t[0], 0, SystemSteps.count(t[0]));
		}

		click(a, R.id.confirm);
		waitForToast("差错数据下载完成");
		// Once the error-data toast is seen, every table must match the server. Each other
		// completion toast must have shown at some point, not only last.
		for (String[] t : TABLES) {
			assertEquals(t[0], server.data().getJSONArray(t[1]).size(), SystemSteps.count(t[0]));
		}
		for (String text : Arrays.asList("网点数据下载完成", "员工数据下载完成", "问题件原因下载完成", "异常件原因下载完成",
				"运单规则下载完成", "车辆码数据下载完成")) {
			assertTrue(text, ShadowToast.showedToast(text));
		}
	}

	@Test
	public void noneChosen() throws Exception {
		DataDownloadActivity a = open();
		// Clicking each of the seven items once unticks it, which holds only if all start ticked.
		// With none chosen nothing is cleaned, so the site table keeps the server's count.
		for (int id : new int[]{R.id.company_list, R.id.staff_list, R.id.wenti_reason,
				R.id.exception_sign_reason, R.id.stay_room_reason, R.id.arrears_list, R.id.wrong}) {
			click(a, id);
		}
		click(a, R.id.confirm);
		assertEquals("请选择需要下载的数据！", ShadowToast.getTextOfLatestToast());
		SystemSteps.clickText(a, "清除");
		SystemSteps.ok();
		assertEquals("请选择需要清理的数据", ShadowToast.getTextOfLatestToast());
		assertEquals(server.data().getJSONArray("sites").size(), SystemSteps.count("SiteEntity"));
	}
}
