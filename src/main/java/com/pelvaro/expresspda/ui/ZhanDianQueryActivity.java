/*
 * Looks up sorting details for one waybill number: the dispatch site, the centre site and a slot
 * value returned by the large-grid query service. A number arrives either by scanning, which
 * accepts only the waybill rule, or through the confirm button, which checks the typed field
 * first. Both paths call queryData, which sends the field text as a one-element list and shows the
 * first result.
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
import com.pelvaro.expresspda.entity.LargeGridQueryEntity;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点查询
 *
 */
public class ZhanDianQueryActivity extends ScanActivity {

    /**
     * These views are looked up in initView rather than injected, so they are null until onCreate
     * has run it.
     */
    private TextView tv_destSite;//目的站网点
    private TextView tv_dest;//目的中心部
    private TextView tv_gekou;//格口号
    private EditText et_ewbNo;//单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhan_dian_query);
        title(getString(R.string.zhandian_query));
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public int count() {
        // The screen keeps no list of records, so it reports zero.
        return 0;
    }

    @Override
    public void scanData(String data) {
        super.scanData(data);
        // Only waybill numbers trigger a query; any other code only plays the abnormal sound.
        switch (CodeingRule.codeingRule(data)) {
            case CodeingRule.EWBNO:
                SoundAndVibratorUtil.playScanNormal();
                et_ewbNo.setText(data);
                queryData();
                break;
            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }

    private void initView() {
        et_ewbNo = (EditText) findViewById(R.id.ewbNo);
        hindKey(et_ewbNo);
        tv_destSite = (TextView) findViewById(R.id.tv_destSite);
        tv_dest = (TextView) findViewById(R.id.tv_dest);
        tv_gekou = (TextView) findViewById(R.id.tv_gekou);
    }

    @OnClick(R.id.confirm)
    public void confirmClick(View view) {
        // Typed numbers are checked against the waybill rule here; scans skip this because
        // scanData already classified them.
        if (!CodeingRule.checkCodeing(CodeingRule.EWBNO, et_ewbNo)) {
            toask("位数不对");
            return;
        }
        queryData();
    }

    /**
     * 查询data
     */
    private void queryData() {
        // The service takes a list; one number is sent, and the reply is read as an array whose
        // first element fills the three labels.
        List<String> list = new ArrayList<>();
        list.add(et_ewbNo.getText().toString());
        try {
            Progress.showProgress(this, "查询中");
            Api.largeGridQueryService(list, new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    if (bean.isResult()) {
                        List<LargeGridQueryEntity> results = JSONObject.parseArray(bean.getResultInfo(),
                                LargeGridQueryEntity.class);
                        tv_destSite.setText(results.get(0).getDispatchSiteName());
                        tv_dest.setText(results.get(0).getCenterSiteName());
                        // Appending "" turns the slot value into text for setText.
                        tv_gekou.setText((results.get(0).getSlogan()) + "");
                    } else {
                        toask(bean.getReason());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
