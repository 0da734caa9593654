/*
 * Looks up a site's balance from a scanned or typed site code and shows whether it is below its
 * lock balance. A scan that matches the site rule, or a confirm press that passes the length
 * check, puts the code in the field and calls queryData. queryData sends that code to the server
 * and, on a successful reply, parses the result into the same entity type to fill the two views.
 * The views are found in initView, which runs from onCreate before any scan or click can reach
 * queryData.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SiteArrearsQueryEntity;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 网点查询
 */
public class WangDianQueryActivity extends ScanActivity {

	private EditText et_siteCode;
	private TextView tv_status;
	private TextView tv_permissions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wang_dian_query);
		title(getResources().getString(R.string.wangdian_query));
		ViewUtils.inject(this);
		initView();
	}

	@Override
	public int count() {
		// Returns zero; this screen keeps no list of scanned entries.
		return 0;
	}

	@Override
	public void scanData(String scanResult) {
		super.scanData(scanResult);
		// Only a code classified as a site code is accepted, and it is written into the field
		// because queryData reads the code from there.
		switch (CodeingRule.codeingRule(scanResult)) {
		case CodeingRule.SITE:
			SoundAndVibratorUtil.playScanNormal();
			et_siteCode.setText(scanResult);
			queryData();
			break;
		default:
			SoundAndVibratorUtil.playScanAbnormal();
			break;
		}
	}

	private void initView() {
		et_siteCode = (EditText) findViewById(R.id.siteCode);
		hindKey(et_siteCode);
		tv_status = (TextView) findViewById(R.id.status);
		tv_permissions = (TextView) findViewById(R.id.permissions);
	}

	@OnClick(R.id.btn_confirm)
	public void confirmClick(View view) {
		// The typed code must pass the site rule before any request is sent; otherwise only a
		// toast shows.
		if (!CodeingRule.checkCodeing(CodeingRule.SITE, et_siteCode)) {
			toask("位数不对");
		} else {
			queryData();
		}
	}

	/**
	 * 查询当前网点数据
	 */
	private void queryData() {
		SiteArrearsQueryEntity siteArrearsQueryEntity = new SiteArrearsQueryEntity();
		// The request carries only the site code, read from the field at call time.
		siteArrearsQueryEntity.setSiteCode(et_siteCode.getText().toString());
		try {
			Progress.showProgress(this, "查询中");
			Api.siteArrearsQueryService(siteArrearsQueryEntity,
					new HttpListener() {

						@Override
						public void onSuccess(ResultBean resultBean) {
							super.onSuccess(resultBean);
							// The dialog closes on every success callback, whether or not the
							// server accepted the query.
							Progress.dismissProgress();
							if (resultBean.isResult()) {
								SiteArrearsQueryEntity site = JSONObject
										.parseObject(
												resultBean.getResultInfo(),
												SiteArrearsQueryEntity.class);
								if (site == null) {
									toask("数据为空");
								} else {
									tv_status.setText(site.getBalance() + "元");
									// Shows 是 when the balance is below the lock balance: for
									// example, 50 against 100 gives 是, while 100 against 100 gives
									// 否.
									if (site.getBalance() < site
											.getLockBalance()) {
										tv_permissions.setText("是");
									} else {
										tv_permissions.setText("否");
									}
								}
							} else {
								toask(resultBean.getReason());
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
