/*
 * Records a vehicle departure from the current site to a next site, starting from a G7SendCarVO
 * that initData fills with the site in AppData. A scan, a pick from the car list or Enter in the
 * site field runs a local lookup, which sets the car or site field and copies its values into that
 * same bean. confirmClick refuses to send until both car and site are non-null, then adds the
 * leave time and optional seal numbers and posts the bean through Api.departVehicleServiceImpl. A
 * successful reply clears the inputs and both fields, so the next departure must pick car and site
 * again.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;
import com.pelvaro.expresspda.entity.G7SendCarVO;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;
import com.pelvaro.expresspda.utils.CarTextView;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

public class DepartureActivity  extends ScanActivity  {

	/**
	 * Created once in initData and reused for every departure; a success clears car and site but
	 * not this bean, so its car and next-site values stay until the next lookup overwrites them.
	 */
	private G7SendCarVO bean;
	@ViewInject(R.id.carCode)
	private CarTextView et_carCode;
	@ViewInject(R.id.siteCode)
	private EditText et_siteCode;
	@ViewInject(R.id.fengqian1)
	private EditText fengqian1;
	@ViewInject(R.id.fengqian2)
	private EditText fengqian2;
	@ViewInject(R.id.siteName)
	private TextView tv_siteName;

	private SiteEntity site;
	private BasicVehicleCodeEntity car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_departure);
		ViewUtils.inject(this);
		title(getString(R.string.departure));
		initData();
		hindKey(et_siteCode, fengqian1, fengqian2);
	}

	@Override
	public void scanData(String data) {
		super.scanData(data);
		// CodeingRule.codeingRule classifies the scanned text; only the CAR and SITE cases change
		// any state, and any other code just plays the abnormal sound.
		switch (CodeingRule.codeingRule(data)) {
		case CodeingRule.CAR:
			et_carCode.setText(data);
			SoundAndVibratorUtil.playScanNormal();
			queryCarInfo(data);
			break;
		case CodeingRule.SITE:
			et_siteCode.setText(data);
			SoundAndVibratorUtil.playScanNormal();
			querySiteInfo(data);
			break;

		default:
			SoundAndVibratorUtil.playScanAbnormal();
			break;
		}
	}

	private void initData() {
		bean = new G7SendCarVO();
		bean.setSiteName(AppData.getAppData().getSite().getSiteName());
		bean.setSiteId(AppData.getAppData().getSite().getSiteId());
		et_carCode.setOnCarItemClickListener(new CarTextView.OnCarItemClickListener() {

			@Override
			public void onCarItemClick(BasicVehicleCodeEntity car, int position) {
				// ERROR_CAR_CODE arrives in the position argument when no listed vehicle matched,
				// so nothing is stored in that case.
				if(position == CarTextView.ERROR_CAR_CODE){
					toask("未查询到车辆信息，请更新数据并核对信息是否正确");
				} else {
					// car is cleared after a successful departure or a failed lookup
					if (DepartureActivity.this.car == null) {
						DepartureActivity.this.car = new BasicVehicleCodeEntity();
					}
					// Only the code and plate number are copied, which is enough to make car
					// non-null for confirmClick after a list pick with no scan.
					DepartureActivity.this.car.setVehicleCode(car.getVehicleCode());
					DepartureActivity.this.car.setVehicleNumber(car.getVehicleNumber());
					DepartureActivity.this.et_carCode.setText(car.getVehicleNumber());
					bean.setCarNum(car.getVehicleCode());
					bean.setPlateNumber(car.getVehicleNumber());
				}
				
			}
		});
		et_siteCode.setOnKeyListener(new OnEditTextEnterListener() {
			@Override
			public void onEditTextEnterListener(String text) {
				// The text is checked against the SITE coding rule before the lookup; on a failed
				// check site keeps whatever value it had.
				if(CodeingRule.checkCodeing(CodeingRule.SITE,text)){
					querySiteInfo(text);
				} else {
					toask("位数不对");
				}
			}
		});
	}

	// 根据网点二维码确认网点信息
	private void querySiteInfo(String siteCode) {
		// site is overwritten by the lookup, so a miss sets it to null and blocks confirmClick,
		// while the bean keeps any next-site values from an earlier hit.
		site = PdaDataUtils.getSiteBySiteCode(siteCode);
		if (site != null) {
			tv_siteName.setText(site.getSiteName());
			bean.setNextSiteId(site.getSiteId());
			bean.setNextSiteName(site.getSiteName());
		} else {
			toask("未查询到网点信息，请确认或者更新网点数据！");
		}
	}

	private void queryCarInfo(String carCode){
		// As with sites, a miss here leaves car null and the bean's earlier car values in place.
		car = PdaDataUtils.getCarInfo(carCode);
		if(car != null){
			et_carCode.setText(car.getVehicleNumber());
			bean.setCarNum(car.getVehicleCode());
			bean.setPlateNumber(car.getVehicleNumber());
		} else {
			toask("未查询到车辆信息，请更新数据并核对信息是否正确");
		}
	}

	@OnClick(R.id.confirm)
	public void confirmClick(View view) {
		if (car == null) {
			toask("请先确认车辆码");
			return;
		}
		if (site == null) {
			toask("请先确认网点信息");
			return;
		}

		// 出发时间
		bean.setLeaveTime(new Date());
		// Seal numbers are optional; an empty field sends no seal number.
		bean.setFirSealNum(Utils.isEmpty(fengqian1) ? null : fengqian1.getText().toString());
		bean.setSecSealNum(Utils.isEmpty(fengqian2) ? null : fengqian2.getText().toString());

		try {
			// The progress dialog is dismissed in onSuccess, or in the catch below when the call
			// itself throws.
			Progress.showProgress(this, "发车中");
			Api.departVehicleServiceImpl(bean, new HttpListener() {
				@Override
				public void onSuccess(ResultBean bean) {
					// Inside this callback the name bean is the ResultBean parameter, not the
					// outgoing G7SendCarVO field.
					super.onSuccess(bean);
					Progress.dismissProgress();
					// On success all inputs, car and site are reset; on failure the inputs stay so
					// the user can retry, and the server's reason is shown.
					if (bean.isResult()) {
						et_carCode.setText("");
						et_siteCode.setText("");
						tv_siteName.setText("");
						fengqian1.setText("");
						fengqian2.setText("");
						site = null;
						car = null;
						toask("发车成功");
					} else {
						toask(bean.getReason());
					}

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			Progress.dismissProgress();
		}

	}

	@Override
	public int count() {
		return 0;
	}
}
