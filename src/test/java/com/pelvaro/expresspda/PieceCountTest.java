package com.pelvaro.expresspda;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.expresspda.db.dao.LeaveStockEntityDao;
import com.pelvaro.expresspda.ui.JianShuActivity;
import com.pelvaro.expresspda.ui.LiuCangActivity;
import com.pelvaro.expresspda.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 24: piece-count query (JianShuActivity). */
public class PieceCountTest extends AnotherQueryBase {

	/** One stay-in-warehouse waybill scanned and uploaded today. */
	private MainActivity uploadOne() throws Exception {
		MainActivity main = login();
		runUploadService();
		LiuCangActivity liu = open(main, R.id.another_tv, R.id.another_liucang);
		scan("300000000001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LeaveStockEntityDao.query("billNo='300000000001'").get(0).getLoadStatic() == 2;
			}
		});
		liu.finish();
		return main;
	}

	@Test
	public void uploadedRowsAreCounted() throws Exception {
		JianShuActivity js = open(uploadOne(), R.id.query_tv, R.id.query_jianshu);
		assertEquals("张三", text(js, R.id.userName));
		// the row counting error declarations (SlipMainEntity) is labelled as such
		assertEquals("错分申报", ((TextView) ((ViewGroup) js.findViewById(R.id.wenti).getParent()).getChildAt(0)).getText().toString());
		click(js, R.id.query);
		assertEquals("1/1", text(js, R.id.liucang));
		for (int id : new int[]{R.id.daobao, R.id.chengzhong, R.id.fajian, R.id.zhuangche, R.id.xieche, R.id.chaibao,
				R.id.jibao, R.id.wenti}) {
			assertEquals("0/0", text(js, id));
		}
	}

	@Test
	public void rangeEndingTodayLeavesTodayOut() throws Exception {
		JianShuActivity js = open(uploadOne(), R.id.query_tv, R.id.query_jianshu);
		Calendar today = Calendar.getInstance();
		click(js, R.id.et_endY);
		pick(1);
		click(js, R.id.et_endM);
		pick(today.get(Calendar.MONTH));
		click(js, R.id.et_endD);
		pick(today.get(Calendar.DAY_OF_MONTH) - 1);
		assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(js, R.id.et_endD));
		click(js, R.id.query);
		assertEquals("0/0", text(js, R.id.liucang));

		type(js, R.id.et_startY, text(js, R.id.et_endY));
		type(js, R.id.et_startM, text(js, R.id.et_endM));
		type(js, R.id.et_startD, text(js, R.id.et_endD));
		click(js, R.id.query);
		assertEquals("查询时间不能小于一天", ShadowToast.getTextOfLatestToast());
	}
}
