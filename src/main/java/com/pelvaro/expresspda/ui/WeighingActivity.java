/*
 * Records weighed parcels by pairing each waybill with the scale's current reading, a previous
 * site and a destination, then stores, queues and lists the record. loadSiteData sets bNetWork,
 * flag and msg from the previous-site code. comfirmClick checks those values and takes the
 * destination from destSite, which querySite builds from the local table, or fetches it from the
 * server by waybill number. addData builds the entity from the screen fields and destSite, then
 * clears the form. Scale readings reach the weight view through bluetoothListener, and upload
 * results come back through the ListenerManager callback.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.pelvaro.aneutils.weight.BluetoothListener;
import com.pelvaro.aneutils.weight.QhcTools;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.WeightAdapter;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.db.dao.WeightEntityDao;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.entity.TargetSiteEntity;
import com.pelvaro.expresspda.entity.WeighEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 称重扫描
 */
public class WeighingActivity extends ScanActivity implements
		ListenerManager.OnDataUploadSuccessListener {

	/**
	 * Wraps dataList; count and the delete button both read their entries through it.
	 */
	private WeightAdapter adapter;
	@ViewInject(R.id.siteCode)
	private EditText et_siteCod;
	@ViewInject(R.id.number)
	private EditText et_number;
	@ViewInject(R.id.destSiteCode)
	private EditText et_destSiteCode;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.weight)
	private TextView tv_weight;
	@ViewInject(R.id.siteName)
	private TextView tv_siteName;
	@ViewInject(R.id.destSiteName)
	private TextView tv_destSiteName;
	@ViewInject(R.id.tv_lenght)
	private TextView tv_lenght;
	/**
	 * Entries added on this screen; handed to the base class in onStop and refreshed after
	 * uploads.
	 */
	private List<WeighEntity> dataList;
	/**
	 * Server permission for the previous site. An online confirm is refused while it is false, and
	 * every offline load sets it to true.
	 */
	private boolean flag;
	/**
	 * Server message for a refused previous site, shown on each refused confirm.
	 */
	private String msg;
	/**
	 * Destination used by addData; set by querySite or the server reply, and cleared to null by
	 * clearData.
	 */
	private TargetSiteEntity destSite;
	/**
	 * Boxed so that null means not yet checked.
	 */
	private Boolean bNetWork;

	/**
	 * Scale callbacks. onReceive posts each reading to the weight view so the text changes on the
	 * UI thread.
	 */
	private BluetoothListener bluetoothListener = new BluetoothListener() {

		@Override
		public boolean onStateChange(int currentState) {
			return false;
		}

		@Override
		public boolean onConnected(String deviceName, String address) {
			LogUtil.dLog("onConnected");
			QhcTools.connentSuccess();
			return true;
		}

		@Override
		public boolean onConnectFailed() {
			LogUtil.dLog("onConnectFailed");
			QhcTools.connentFail();
			return true;
		}

		@Override
		public boolean onConnectedBroken() {
			LogUtil.dLog("onConnectedBroken");
			return false;
		}

		@Override
		public boolean onReceive(final String data) {
			tv_weight.post(new Runnable() {

				@Override
				public void run() {
					tv_weight.setText(data);
				}
			});
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weighing);
		title(this.getString(R.string.weighing));
		ViewUtils.inject(this);
		initData();
		// The scale connection starts after the views are injected, because readings write
		// straight to tv_weight; onDestroy tears it down.
		QhcTools.initBlue(WeighingActivity.this, bluetoothListener);
		// Registers this screen for upload results; see onDataUploadSuccessListener.
		ListenerManager.getObj().setOnDataUploadSuccessListener(this);
	}

	@Override
	public int count() {
		// Counts the entries held by the adapter.
		return adapter.getArr().size();
	}

	@Override
	public void scanData(String scanResult) {
		super.scanData(scanResult);
		switch (CodeingRule.codeingRule(scanResult)) {
		case CodeingRule.EWBNO:
			// The number is set in the field first, because comfirmClick and addData read it from
			// there.
			et_number.setText(scanResult);
			comfirmClick();
			SoundAndVibratorUtil.playScanNormal();
			break;
		// A site-code scan goes into the focused site field, which decides which lookup runs.
		// With neither field focused, only the sound plays.
		case CodeingRule.SITE:
			if (et_destSiteCode.isFocused()) {
				et_destSiteCode.setText(scanResult);
				querySite(scanResult);
				break;
			}
			if (et_siteCod.isFocused()) {
				et_siteCod.setText(scanResult);
				loadSiteData(scanResult);
				break;
			}
			SoundAndVibratorUtil.playScanNormal();
			break;
		default:
			toask("请扫描正确的单号");
			SoundAndVibratorUtil.playScanAbnormal();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		QhcTools.destory();
	}

	/**
	 * 初始化
	 */
	private void initData() {
		hindKey(et_siteCod, et_number, et_destSiteCode);
		dataList = new ArrayList<WeighEntity>();
		adapter = new WeightAdapter(dataList, this);
		listView.setAdapter(adapter);
		// Enter in the previous-site field checks the code length, then loads the site; the
		// destination field does the same with querySite.
		et_siteCod.setOnKeyListener(new OnEditTextEnterListener() {

			@Override
			public void onEditTextEnterListener(String text) {
				if (!CodeingRule.checkCodeing(CodeingRule.SITE, text)) {
					toask("位数不对");
				} else {
					loadSiteData(text);
				}
			}
		});
		et_destSiteCode.setOnKeyListener(new OnEditTextEnterListener() {

			@Override
			public void onEditTextEnterListener(String text) {
				if (!CodeingRule.checkCodeing(CodeingRule.SITE, text)) {
					toask("位数不对");
				} else {
					querySite(text);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The cast holds because dataList is an ArrayList.
		saveActivityData((Serializable) dataList);
	}
	
	private void querySite(String text) {
		// Resolves the destination from the local site table only, even when online. A hit
		// overwrites the typed code with the stored one and keeps the site id as a string for
		// addData.
		SiteEntity site = PdaDataUtils.getSiteBySiteCode(text);
		if (site != null) {
			destSite = new TargetSiteEntity();
			et_destSiteCode.setText(site.getSiteCode() + "");
			tv_destSiteName.setText(site.getSiteName());
			destSite.setDispatchCenterId(site.getSiteId() + "");
			destSite.setDispatchCenterCode(site.getSiteCode());
			destSite.setDispatchCenterName(site.getSiteName());
		} else {
			toask("未查询到网点信息，请确认或者更新网点数据！");
		}
	}

	/**
	 * 确认
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_confirm)
	public void OnComfirmClick(View view) {
		// Only the length rule is checked here; comfirmClick does the site and destination checks.
		if (!CodeingRule.checkCodeing(CodeingRule.EWBNO, et_number)) {
			toask("位数不对");
		} else {
			comfirmClick();
		}
	}

	public void comfirmClick() {
		// Offline, only a destination name is required. Online, it also needs a previous-site name
		// and the server flag. If the destination is still empty, it is fetched by waybill number
		// and then added. Before any previous-site load, the network is checked here.
		if (bNetWork == null) {
			bNetWork = isConnectNetWork();
		}
		if (!bNetWork) {
			if (!Utils.isEmpty(tv_destSiteName)) {
				addData();
			} else {
				toask("目的分拨不能为空");
			}
		} else {
			if (Utils.isEmpty(tv_siteName)) {
				toask("上一站不能为空");
			} else if (!flag) {
				toask(msg);
			} else {
				if (!Utils.isEmpty(tv_destSiteName)) {
					addData();
				} else {
					try {
						Progress.showProgress(this, "加载中");
						Api.targetSiteServiceImpl(et_number.getText()
								.toString(), new HttpListener() {
							@Override
							public void onSuccess(ResultBean resultBean) {
								super.onSuccess(resultBean);
								Progress.dismissProgress();
								if (resultBean.isResult()) {
									// The server's destination replaces destSite, so addData uses
									// its dispatch centre id, code and name.
									destSite = JSON
											.parseObject(
													resultBean.getResultInfo(),
													TargetSiteEntity.class);
									tv_destSiteName
											.setText(destSite
													.getDispatchCenterName());
									et_destSiteCode.setText(destSite
											.getDispatchCenterCode());
									addData();
								} else {
									toask(resultBean.getReason());
								}
							}

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								super.onErrorResponse(volleyError);
								toask("网络请求超时,请检查网络！");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void loadSiteData(final String siteCode) {
		// Network state is read here (or at a confirm before any load) and reused by comfirmClick
		// and addData. A change in connectivity takes effect only at the next previous-site load.
		bNetWork = isConnectNetWork();
		if (!bNetWork) {
			toask("离线扫描");
			SiteEntity site = PdaDataUtils.getSiteBySiteCode(siteCode);
			if (site != null) {
				tv_siteName.setText(site.getSiteName());
			} else {
				toask("未查询到网点信息，请确认或者更新网点数据！");
				tv_siteName.setText("");
			}
			// Offline, the previous site is accepted even when its code is not in the local table.
			flag = true;
			getFocus(et_number);
		} else {
			try {
				Progress.showProgress(this, "加载中");
				Api.arrivePackageScanServiceImpl(siteCode, new HttpListener() {
					@Override
					public void onSuccess(ResultBean resultBean) {
						super.onSuccess(resultBean);
						Progress.dismissProgress();
						if (resultBean.isResult()) {
							// Online, flag and msg come from the server's JSON result, while the
							// site name still comes from the local table.
							flag = JSON.parseObject(resultBean.getResultInfo())
									.getBoolean("flag");
							msg = JSON.parseObject(resultBean.getResultInfo())
									.getString("msg");
							SiteEntity site = PdaDataUtils
									.getSiteBySiteCode(siteCode);
							if (site != null) {
								tv_siteName.setText(site.getSiteName());
							} else {
								toask("未查询到网点信息，请确认或者更新网点数据！");
								tv_siteName.setText("");
							}
							// A refused site shows msg now, and again on each later confirm while
							// flag stays false.
							if (!JSON.parseObject(resultBean.getResultInfo())
									.getBoolean("flag")) {
								toask(JSON.parseObject(resultBean.getResultInfo())
												.getString("msg"));
							}
							getFocus(et_number);
						} else {
							toask(resultBean.getReason());
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
						toask("网络请求超时,请检查网络！");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除
	 * 
	 * @param view
	 */
	@OnClick(R.id.del)
	public void OnDelClick(View view) {
		// The waybill numbers of the entries the adapter returns serve as keys for the base-class
		// delete on the ewbNo column.
		List<WeighEntity> del = adapter.delData();
		String[] whereValues = new String[del.size()];
		for (int i = 0; i < del.size(); i++) {
			whereValues[i] = del.get(i).getEwbNo();
		}
		delData(del, whereValues, "ewbNo");
		tv_lenght.setText("" + dataList.size());
	}

	private void addData() {
		WeighEntity entity = new WeighEntity();
		entity.setEwbNo(et_number.getText().toString());
		// An empty weight view stores 0.00; otherwise the text must parse as a double, for example
		// 1.25 gives 1.25, or parseDouble throws.
		if (!Utils.isEmpty(tv_weight)) {
			entity.setWeight(Double.parseDouble(tv_weight.getText()
					.toString()));
		} else {
			entity.setWeight(0.00);
		}
		entity.setLastSitename(tv_siteName.getText().toString());
		entity.setLastSite(et_siteCod.getText().toString());
		// destSite is read here; it is set together with the destination name by querySite or the
		// server reply. Its id must be a numeric string for parseInt, for example 105 gives 105.
		entity.setGoalSiteName(destSite.getDispatchCenterName());
		entity.setGoalSiteId(Integer.parseInt(destSite.getDispatchCenterId()));
		entity.setGoalSite(destSite.getDispatchCenterCode());
		// The entry is added to the list, saved to the local table, counted, and queued for upload
		// keyed by ewbNo, all before the form is cleared.
		dataList.add(entity);
		saveData(entity);
		tv_lenght.setText("" + dataList.size());
		adapter.notifyDataSetChanged();
		AppData.getAppData().addUploadData("weightScanService", entity,
				"ewbNo", entity.getEwbNo());
		// clearData also empties the previous site, so the next online confirm is refused until a
		// previous site is loaded again; flag keeps its last value.
		clearData();
		getFocus(et_destSiteCode);
		et_number.setText("");
		if (!bNetWork) {
			toask("数据已保存，来网时自动上传！");
		}
	}

	/**
	 * 保存数据
	 * 
	 * @param entity
	 */
	private void saveData(WeighEntity entity) {
		WeightEntityDao.insertSite(entity);
	}

	private void clearData() {
		tv_weight.setText("");
		et_siteCod.setText("");
		tv_siteName.setText("");
		et_number.setText("");
		tv_destSiteName.setText("");
		et_destSiteCode.setText("");
		destSite = null;
	}

	@Override
	public synchronized void onDataUploadSuccessListener(final List list, String uploadType) {
		if ("weightScanService".equals(uploadType)) {
			// Called on the upload thread: the list and the adapter change on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dataList.removeAll(list);
					dataList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
