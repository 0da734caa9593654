/*
 * Lets the user pick which reference tables to fetch from the server, downloads them one at a time
 * and stores each reply in the local database; it can also empty the selected tables. The seven
 * toggle views in downTexts line up by index with the service names in urlTypes, and addLoadData
 * turns the selected ones into loadList. downLoadData requests loadList[selectIndex]. Its success
 * callback advances selectIndex and hands the reply to saveDatabase, which writes on a pool thread
 * and then requests the next item, so the requests run as a chain, not in parallel. Toasts raised
 * on the pool thread are routed through handler.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.common.Api;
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
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据下载
 * 
 */
public class DataDownloadActivity extends BaseActivity {

	private Button btn_ok;

	/**
	 * Order matters: position i is paired with urlTypes[i] in addLoadData and with the table
	 * cleared for that toggle in clean.
	 */
	private TextView[] downTexts;

	/**
	 * Position in loadList of the item being downloaded; reset to 0 before each run and
	 * incremented by each success callback.
	 */
	private int selectIndex;
	/**
	 * Service names chosen for the current run, in downTexts order; rebuilt on every run.
	 */
	private List<String> loadList;
	private String[] urlTypes;

	/**
	 * Created on the main thread, so it is bound to the main looper; saveDatabase posts its
	 * completion text here from a pool thread so the toast is shown on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			toask(msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_download);
		title(getResources().getString(R.string.data_download));
		initView();
		initValue();
		initListener();

	}

	private void initView() {

		downTexts = new TextView[7];
		int index = 0;
		downTexts[index++] = (TextView) findViewById(R.id.company_list);
		downTexts[index++] = (TextView) findViewById(R.id.staff_list);
		downTexts[index++] = (TextView) findViewById(R.id.wenti_reason);
		downTexts[index++] = (TextView) findViewById(R.id.exception_sign_reason);
		downTexts[index++] = (TextView) findViewById(R.id.stay_room_reason);
		downTexts[index++] = (TextView) findViewById(R.id.arrears_list);
		downTexts[index++] = (TextView) findViewById(R.id.wrong);
		btn_ok = (Button) findViewById(R.id.confirm);
	}

	private void initValue() {
		loadList = new ArrayList<String>();
		urlTypes = new String[10];
		int index = 0;
		// Each entry must keep the same index as its toggle in initView; for example, index 1
		// pairs staff_list with userListService.
		urlTypes[index++] = "siteListService";
		urlTypes[index++] = "userListService";
		urlTypes[index++] = "questionListService";
		urlTypes[index++] = "abnormalSignService";
		urlTypes[index++] = "billRuleService";
		urlTypes[index++] = "basicVehicleCodeListImpl";
		urlTypes[index++] = "slipTypeService";
	}

	private void initListener() {
		btn_ok.setOnClickListener(this);
		// Every toggle whose id is not city_list starts selected, so a first tap on confirm
		// downloads all of those items.
		for (TextView textView : downTexts) {

			if (textView.getId() != R.id.city_list) {
				textView.setSelected(true);
				textView.setOnClickListener(this);

			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.company_list:// 公司列表
			// A tap flips the toggle's selected state, which is the only thing addLoadData and
			// clean read.
			downTexts[0].setSelected(!downTexts[0].isSelected());
			break;
		case R.id.staff_list:// 员工列表
			downTexts[1].setSelected(!downTexts[1].isSelected());
			break;
		case R.id.wenti_reason:// 问题件原因
			downTexts[2].setSelected(!downTexts[2].isSelected());
			break;
		case R.id.exception_sign_reason:// 异常签收原因
			downTexts[3].setSelected(!downTexts[3].isSelected());
			break;
		case R.id.stay_room_reason:// 滞留上报原因
			downTexts[4].setSelected(!downTexts[4].isSelected());
			break;
		case R.id.arrears_list:// 欠款列表
			downTexts[5].setSelected(!downTexts[5].isSelected());
			break;
		case R.id.wrong:// 差错
			downTexts[6].setSelected(!downTexts[6].isSelected());
			break;
		case R.id.confirm:// 下载按钮
			// Each run restarts from the first selected item.
			selectIndex = 0;
			addLoadData();
			break;
		}
	}

	@Override
	public void onOkDown() {
		// Starts the same run as the confirm button.
		super.onOkDown();
		selectIndex = 0;
		addLoadData();
	}

	/**
	 * 添加需要下载的数据
	 */
	private void addLoadData() {
		Log.i(TAG, "downLoadData");
		// 选择需要下载的数据
		loadList.clear();
		// Example: with only staff_list and wrong selected, loadList becomes [userListService,
		// slipTypeService].
		for (int i = 0; i < downTexts.length; i++) {
			if (downTexts[i].isSelected()) {
				loadList.add(urlTypes[i]);
			}
		}
		// 开始下载
		if (loadList.size() > 0) {
			// The progress dialog stays up until saveDatabase finds no item left, or until the
			// request call throws.
			Progress.showProgress(DataDownloadActivity.this, "正在下载数据...");
			downLoadData();
		} else {
			ToastTools.show(DataDownloadActivity.this, "请选择需要下载的数据！");
		}
	}

	/**
	 * 保存到数据库
	 * 
	 * @param resultInfo
	 *            业务数据
	 * @param time
	 *            下载记录时间，1为下载失败（业务数据为空）
	 */
	private void saveDatabase(final int index, final String resultInfo,
			final long time) {
		// Parsing and database writes run off the UI thread on the shared cached pool.
		App.getCachePool().execute(new Runnable() {
			@Override
			public void run() {

				// A failed item skips the write and its toast, but still reaches the next-request
				// step below.
				if (time != 1) {
					// index is the value selectIndex had before the callback incremented it, so it
					// names the item this reply belongs to.
					String urlType = loadList.get(index);
					Message msg = handler.obtainMessage();
					if (urlType.equals("siteListService")) {
						List<SiteEntity> siteEntities = JSONObject.parseArray(
								resultInfo, SiteEntity.class);
						// Only the first row is stamped with the download time; an empty reply
						// (nothing new since the last download) stores nothing.
						if (!siteEntities.isEmpty())
							siteEntities.get(0).setDownloadTime(time);
						SiteEntityDao.insertSite(siteEntities);
						msg.obj = "网点数据下载完成";
					} else if (urlType.equals("userListService")) {
						List<UserEntity> entities = JSONObject.parseArray(
								resultInfo, UserEntity.class);
						if (!entities.isEmpty())
							entities.get(0).setDownloadTime(time);
						// Staff rows are replaced: the table is emptied before the new list is
						// inserted.
						UserEntityDao.delete("");
						UserEntityDao.insertSite(entities);
						msg.obj = "员工数据下载完成";
					} else if (urlType.equals("questionListService")) {
						List<QuestionEntity> entities = JSONObject
								.parseArray(resultInfo, QuestionEntity.class);
						if (!entities.isEmpty())
							entities.get(0).setDownloadTime(time);
						QuestionEntityDao.insertSite(entities);
						msg.obj = "问题件原因下载完成";
					} else if (urlType.equals("abnormalSignService")) {
						List<AbnormalsignEntity> entities = JSONObject
								.parseArray(resultInfo, AbnormalsignEntity.class);
						if (!entities.isEmpty())
							entities.get(0).setDownloadTime(time);
						AbnormalsignEntityDao.insertSite(entities);
						msg.obj = "异常件原因下载完成";
					} else if (urlType.equals("billRuleService")) {
						// Bill rules are replaced as a whole and get no download time;
						// CodeingRule.init then runs again on the new rules, and if it throws,
						// only a stack trace is printed and the chain goes on.
						BillRuleEntityDao.delete(null);
						List<BillRuleEntity> entities = JSONObject
								.parseArray(resultInfo, BillRuleEntity.class);
						BillRuleEntityDao.insertSite(entities);
						msg.obj = "运单规则下载完成";
						try {
							CodeingRule.init();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					else if (urlType.equals("provinceListService")) {
						List<Province> entities = JSONObject.parseArray(
								resultInfo, Province.class);
						if (!entities.isEmpty())
							entities.get(0).setDownloadTime(time);
						ProvinceDao.insertSite(entities);
						msg.obj = "省份列表下载完成";
					} else if (urlType.equals("cityListService")) {
						List<CityEntity> entities = JSONObject.parseArray(
								resultInfo, CityEntity.class);
						if (!entities.isEmpty())
							entities.get(0).setDownloadTime(time);
						CityEntityDao.insertSite(entities);
						msg.obj = "城市列表下载完成";
					} else if (urlType.equals("countyListService")) {
						List<CountyEntity> entities = JSONObject
								.parseArray(resultInfo, CountyEntity.class);
						if (!entities.isEmpty())
							entities.get(0).setDownloadTime(time);
						CountyEntityDao.insertSite(entities);
						msg.obj = "区县列表下载完成";
					} else if (urlType.equals("basicVehicleCodeListImpl")) {
						List<BasicVehicleCodeEntity> entities = JSONObject
								.parseArray(resultInfo,
										BasicVehicleCodeEntity.class);
						if (!entities.isEmpty())
							entities.get(0).setDownloadTime(time);
						BasicVehicleCodeEntityDao.insertSite(entities);
						msg.obj = "车辆码数据下载完成";
					} else if (urlType.equals("slipTypeService")) {
						List<SlipTypeEntity> entities = JSONObject
								.parseArray(resultInfo, SlipTypeEntity.class);
						if (!entities.isEmpty())
							entities.get(0).setDownloadTime(time);
						SlipTypeEntityDao.insertSite(entities);
						msg.obj = "差错数据下载完成";
					}
					// The message is queued for the main thread; the chain continues without
					// waiting for the toast.
					handler.sendMessage(msg);
				}
				// Example with two items: the first reply saves index 0 and leaves selectIndex at
				// 1, and since 1 < 2 the second item is requested. The second reply saves index 1
				// and sets selectIndex to 2, so the dialog is dismissed.
				if (selectIndex < loadList.size()) {
					downLoadData();// 继续下载数据
				} else {
					Progress.dismissProgress();
				}

			}
		});
	}

	/**
	 * 下载数据到本地
	 */
	private void downLoadData() {
		try {

			// Api.downLoad reports back through this listener; only onSuccess moves the chain
			// forward.
			Api.downLoad(loadList.get(selectIndex), new HttpListener() {
				@Override
				public void onSuccess(ResultBean resultInfo) {
					super.onSuccess(resultInfo);
					if (resultInfo.isResult()) {
						// Post-increment: the item being saved is the current one, and selectIndex
						// already points at the next one when saveDatabase checks it.
						saveDatabase(selectIndex++, // 保存到数据库
								resultInfo.getResultInfo(),
								resultInfo.getDownloadTime());
					} else {// 下载失败
						toask(resultInfo.getReason());
						// When the server refuses, saveDatabase is still called with the failure
						// marker, so the next item gets requested.
						saveDatabase(selectIndex++, null, 1);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);

					// On a network error selectIndex is not advanced and no further item is
					// requested.
					toask("网络请求超时,请检查网络！");
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while sending the request land here; no callback will follow,
			// so the dialog is closed.
			Progress.dismissProgress();
			e.printStackTrace();
			toask("网络请求错误");
		}
	}

	/**
	 * After confirmation, clears the tables of the selected items. Each selected item counts
	 * toward sum.
	 */
	public void clean(View view) {
		// Nothing is deleted until the user confirms in the dialog.
		DialogUtils.showMakeSureDialog(this, "确定要删除么？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sum = 0;
				for (int i = 0; i < downTexts.length; i++) {
					if (downTexts[i].isSelected()) {
						sum++;
						// This follows the same pairing as urlTypes; for example, stay_room_reason
						// clears the bill rule table and arrears_list clears the vehicle code
						// table.
						switch (downTexts[i].getId()) {
						case R.id.company_list:

							SiteEntityDao.delete("");

							break;
						case R.id.staff_list:

							UserEntityDao.delete("");

							break;
						case R.id.wenti_reason:

							QuestionEntityDao.delete("");

							break;
						case R.id.exception_sign_reason:

							AbnormalsignEntityDao.delete("");

							break;
						case R.id.stay_room_reason:

							BillRuleEntityDao.delete("");

							break;
						case R.id.arrears_list:// 欠款列表

							BasicVehicleCodeEntityDao.delete("");
							break;
						case R.id.wrong:// 差错

							SlipTypeEntityDao.delete("");
							break;
						}

					}
				}

				// sum stays 0 only when no toggle is selected, and then nothing was deleted.
				if (sum == 0) {
					toask("请选择需要清理的数据");
				} else {
					toask("清理完成");
				}
			}
		});
	}
}
