package com.pelvaro.expresspda;

import android.database.Cursor;

import com.pelvaro.expresspda.app.App;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 2: the login screen's first-run download of the base lists. */
public class BaseDownloadTest extends AppTest {

	@Test
	public void firstStartDownloadsAndStoresBaseLists() throws Exception {
		launch();
		waitForToast("下载完成");
		assertEquals(size("sites"), rows("SiteEntity"));
		assertEquals(size("questions"), rows("QuestionEntity"));
		assertEquals(size("abnormalSigns"), rows("AbnormalsignEntity"));
		assertEquals(size("billRules"), rows("BillRuleEntity"));
		assertEquals(size("vehicles"), rows("BasicVehicleCodeEntity"));
		assertEquals(size("slipTypes"), rows("SlipTypeEntity"));

		// With sites stored, a later start only checks the version.
		launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.uploads("versionUpdateService").size() == 2;
			}
		});
		assertEquals(1, server.uploads("siteListService").size());
	}

	private int size(String list) {
		return server.data().getJSONArray(list).size();
	}

	/** Rows stored in a table of the app's database. */
	static int rows(String table) {
		Cursor c = App.getDBInstance().rawQuery("select count(*) from " + table);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
