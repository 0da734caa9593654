/*
 * Checks the destination and grid query screen. A scanned known waybill fills destination site,
 * destination centre and grid. A scanned bag code sends no query, and an unknown waybill typed and
 * confirmed gives a toast and leaves the fields empty.
 */
package com.pelvaro.expresspda;

import com.pelvaro.expresspda.ui.ZhanDianQueryActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 26: destination/grid query (ZhanDianQueryActivity). */
public class GridQueryTest extends AnotherQueryBase {

	@Test
	public void scannedWaybillShowsDestinationAndGrid() throws Exception {
		final ZhanDianQueryActivity zd = open(login(), R.id.query_tv, R.id.query_zhandian);
		scan("300000000001");
		// The grid field is filled last in this check, so the other two fields are read only after
		// it has text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(zd, R.id.tv_gekou).length() > 0;
			}
		});
		assertEquals("北京朝阳网点", text(zd, R.id.tv_destSite));
		assertEquals("北京分拨中心", text(zd, R.id.tv_dest));
		assertEquals("7", text(zd, R.id.tv_gekou));
	}

	@Test
	public void bagCodesAreNotQueriedAndUnknownWaybillsRefused() throws Exception {
		ZhanDianQueryActivity zd = open(login(), R.id.query_tv, R.id.query_zhandian);
		scan("9110000000001");
		idle();
		// A code of this bag form must not cause any largeGridQueryService request.
		assertEquals(0, server.uploads("largeGridQueryService").size());
		type(zd, R.id.ewbNo, "300000000009");
		click(zd, R.id.confirm);
		waitForToast("未查询到运单信息");
		assertEquals("", text(zd, R.id.tv_destSite));
	}
}
