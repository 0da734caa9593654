/*
 * Downloads a set of reference tables from the server, sending one Api.downLoad request per type
 * string, and stores each result in its local table. A successful response is parsed with fastjson
 * and written through the matching DAO on App's cache pool. Failed results and connection errors
 * are reported to the registered OnDownload listeners. A synchronized counter, set to the number
 * of types in startDownload, drops once for each handled response, and listeners get onDownloadEnd
 * when it reaches zero. Listeners must be added before startDownload to receive onDownloadStart.
 */
package com.pelvaro.expresspda.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.Constants;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.db.dao.AbnormalsignEntityDao;
import com.pelvaro.expresspda.db.dao.BasicVehicleCodeEntityDao;
import com.pelvaro.expresspda.db.dao.BillRuleEntityDao;
import com.pelvaro.expresspda.db.dao.CityEntityDao;
import com.pelvaro.expresspda.db.dao.CountyEntityDao;
import com.pelvaro.expresspda.db.dao.ProvinceDao;
import com.pelvaro.expresspda.db.dao.QuestionEntityDao;
import com.pelvaro.expresspda.db.dao.SiteEntityDao;
import com.pelvaro.expresspda.db.dao.SlipTypeEntityDao;
import com.pelvaro.expresspda.db.dao.UserEntityDao;
import com.pelvaro.expresspda.entity.AbnormalsignEntity;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;
import com.pelvaro.expresspda.entity.BillRuleEntity;
import com.pelvaro.expresspda.entity.CityEntity;
import com.pelvaro.expresspda.entity.CountyEntity;
import com.pelvaro.expresspda.entity.Province;
import com.pelvaro.expresspda.entity.QuestionEntity;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.entity.SlipTypeEntity;
import com.pelvaro.expresspda.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadUtils {
	/**
	 * onDownloadStart runs on the thread that called startDownload. onDownloadEnd may come from a
	 * pool thread after a save or from the response callback after an error, so listeners that
	 * touch views must move to the UI thread themselves.
	 */
	public interface OnDownload {
		public void onDownloadSuccess(String type);

		public void onDownloadFaild(String type);

		public void onConnectError();

		public void onDownloadStart();

		public void onDownloadEnd();
	}

	/**
	 * Each entry is compared with the Constants service names in saveData. An unmatched type with
	 * a successful result saves nothing but is still counted.
	 */
	private String[] urlType;
	/**
	 * Counts responses not yet handled (saved or failed). For example, with 3 types it starts at 3,
	 * and onDownloadEnd fires once the third response has been handled.
	 */
	private volatile int sum = 0;
	private Activity activity;
	/**
	 * Every listener is called in the order it was added.
	 */
	private List<OnDownload> listeners = new ArrayList<OnDownload>();
	/**
	 * Set when the end is reported and never cleared, so onDownloadEnd fires at most once per
	 * instance.
	 */
	private boolean end = false;

	public DownloadUtils(String[] urlType, Activity activity) {
		this.urlType = urlType;
		this.activity = activity;
	}

	public void addOnDownloadSuccessListener(OnDownload l) {
		listeners.add(l);
	}

	public void startDownload() {
		// The counter is set before any request is sent, so an early response cannot reach zero
		// while later requests are still going out. With an empty array the counter starts at 0,
		// and no end is reported because countDown never runs.
		sum = urlType.length;
		downloadStart();
		for (int i = 0; i < urlType.length; i++) {
			final String type = urlType[i];
			LogUtil.dLog("第" + i + "次请求，Type:" + type);
			try {
				Api.downLoad(type, new HttpListener() {
					@Override
					public void onSuccess(ResultBean bean) {
						super.onSuccess(bean);
						// The count drops after the save, so the end is reported only once the last
						// table has been written.
						saveData(bean, type);
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// Each failed request tells every listener onConnectError and is still
						// counted, so the end is reported even when some requests fail.
						connectError();
						countDown();
					}

				});
			} catch (Exception e) {
				// An exception while sending a request is printed and the loop goes on to the next
				// type.
				e.printStackTrace();
			}
		}
	}

	public void saveData(final ResultBean bean, final String type) {
		// Parsing and database writes run on App's cache pool; downloadFaild and downloadEnd are
		// then called from that pool thread.
		App.getCachePool().execute(new Runnable() {

			@Override
			public void run() {
				// A false result sends the server's reason text to downloadFaild and is then
				// counted like a saved table.
				if (bean.isResult()) {
					if (type.equals(Constants.SiteListService)) {
						List<SiteEntity> list = JSONArray.parseArray(
								bean.getResultInfo(), SiteEntity.class);
						// The download time is stored only on the first entity of the list; an empty list
						// stores none.
						if (list.size() > 0)
							list.get(0).setDownloadTime(bean.getDownloadTime());
						SiteEntityDao.insertSite(list);
						LogUtil.dLog("网点数据保存成功");
					}
					if (type.equals(Constants.UserListService)) {
						List<UserEntity> list = JSONArray.parseArray(
								bean.getResultInfo(), UserEntity.class);
						if (list.size() > 0)
							list.get(0).setDownloadTime(bean.getDownloadTime());
						UserEntityDao.insertSite(list);
						LogUtil.dLog("员工数据保存成功");
					}
					if (type.equals(Constants.QuestionListService)) {
						List<QuestionEntity> list = JSONArray.parseArray(
								bean.getResultInfo(), QuestionEntity.class);
						if (list.size() > 0)
							list.get(0).setDownloadTime(bean.getDownloadTime());
						QuestionEntityDao.insertSite(list);
						LogUtil.dLog("问题件原因保存成功");
					}
					if (type.equals(Constants.AbnormalSignService)) {
						List<AbnormalsignEntity> list = JSONArray
								.parseArray(bean.getResultInfo(),
										AbnormalsignEntity.class);
						if (list.size() > 0)
							list.get(0).setDownloadTime(bean.getDownloadTime());
						AbnormalsignEntityDao.insertSite(list);
						LogUtil.dLog("异常件原因保存成功");
					}
					if (type.equals(Constants.BillRuleService)) {
						// Bill rules differ from the other tables: BillRuleEntityDao.delete(null)
						// runs before the insert, and no download time is set.
						BillRuleEntityDao.delete(null);
						List<BillRuleEntity> list = JSONArray.parseArray(
								bean.getResultInfo(), BillRuleEntity.class);
						BillRuleEntityDao.insertSite(list);
						LogUtil.dLog("运单规则保存成功");
					}
					if (type.equals(Constants.ProvinceListService)) {
						List<Province> list = JSONArray.parseArray(
								bean.getResultInfo(), Province.class);
						if (list.size() > 0)
							list.get(0).setDownloadTime(bean.getDownloadTime());
						ProvinceDao.insertSite(list);
						LogUtil.dLog("省份列表保存成功");
					}
					if (type.equals(Constants.CityListService)) {
						List<CityEntity> list = JSONArray.parseArray(
								bean.getResultInfo(), CityEntity.class);
						if (list.size() > 0)
							list.get(0).setDownloadTime(bean.getDownloadTime());
						CityEntityDao.insertSite(list);
						LogUtil.dLog("城市列表保存成功");
					}
					if (type.equals(Constants.CountyListService)) {
						List<CountyEntity> list = JSONArray.parseArray(
								bean.getResultInfo(), CountyEntity.class);
						if (list.size() > 0)
							list.get(0).setDownloadTime(bean.getDownloadTime());
						CountyEntityDao.insertSite(list);
						LogUtil.dLog("区县列表保存成功");
					}
					if (type.equals(Constants.BasicVehicleCodeListImpl)) {
						List<BasicVehicleCodeEntity> list = JSONArray
								.parseArray(bean.getResultInfo(),
										BasicVehicleCodeEntity.class);
						if (list.size() > 0)
							list.get(0).setDownloadTime(bean.getDownloadTime());
						BasicVehicleCodeEntityDao.insertSite(list);
						LogUtil.dLog("车辆码数据保存成功");
					}
					if (type.equals(Constants.SlipTypeService)) {
						List<SlipTypeEntity> list = JSONArray.parseArray(
								bean.getResultInfo(), SlipTypeEntity.class);
						if (list.size() > 0)
							list.get(0).setDownloadTime(bean.getDownloadTime());
						SlipTypeEntityDao.insertSite(list);
						LogUtil.dLog("差错数据保存成功");
					}
				} else {
					downloadFaild(bean.getReason());
				}
				countDown();
			}
		});
	}

	/**
	 * Synchronized because it is reached from pool threads and from response callbacks. The
	 * decrement, the zero check and setting end must happen together, or two threads could both
	 * see zero.
	 */
	private synchronized void countDown() {
		sum--;
		if(sum == 0 && !end){
			downloadEnd();
			end = true;
		}
	}

	public void downloadSuccess(String tableName) {
		for (OnDownload l : listeners) {
			l.onDownloadSuccess(tableName);
		}
	}

	/**
	 * Called from saveData with the server's failure reason, not a table name.
	 */
	public void downloadFaild(String tableName) {
		for (OnDownload l : listeners) {
			l.onDownloadFaild(tableName);
		}
	}
	
	public void connectError(){
		for (OnDownload l : listeners) {
			l.onConnectError();
		}
	}
	public void downloadEnd() {
		for (OnDownload l : listeners) {
			l.onDownloadEnd();
		}
	}
	
	public void downloadStart(){
		for (OnDownload l : listeners) {
			l.onDownloadStart();
		}
	}
}
