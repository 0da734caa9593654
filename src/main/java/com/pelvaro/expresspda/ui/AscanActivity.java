/*
 * Scan screen that records waybills sent to one confirmed next site. A site code, scanned or typed
 * and entered, is looked up locally and accepted only if its site type contains 网点, which sets
 * siteCode and the shown site name. Each waybill scanned or confirmed afterwards is checked
 * against that site and for duplicates. It is then inserted at the top of the list, saved to the
 * local database and registered for upload under sentEwbNoImpl. When a success callback arrives
 * for that type, the uploaded entries are moved to the top through a Handler.
 */
package com.pelvaro.expresspda.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.SentAdapter;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.db.dao.SentEwbNoEntityDao;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.ObjectUtil;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AscanActivity extends ScanActivity implements ListenerManager.OnDataUploadSuccessListener {
    @ViewInject(R.id.ewbNo)
    private EditText et_ewbNo;//运单号
    @ViewInject(R.id.siteCode)
    private EditText et_siteCode;//网点
    @ViewInject(R.id.siteName)
    private TextView tv_siteName;//网点信息
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.tv_lenght)
    private TextView tv_lenght;
    @ViewInject(R.id.ewbConfirm)
    private Button btn_ewbConfirm;
    /**
     * Newest first; shared with SentAdapter, which is refreshed after each change.
     */
    private List<SentEwbNoEntity> list;
    private SentAdapter adapter;
    private ObjectUtil objectUtil;
    private SiteEntity site;
    /**
     * site is overwritten by every lookup, even a rejected one, while siteCode changes only when a
     * site is accepted; ewbClick compares siteCode with the site field text.
     */
    private String siteCode = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ascan);
        title(getString(R.string.ascan));
        ViewUtils.inject(this);
        initData();
        ListenerManager.getObj().setOnDataUploadSuccessListener(this);
    }


    @Override
    public int count() {
        return 0;
    }

    @Override
    public void scanData(String data) {
        super.scanData(data);
        // A scanned waybill passes through the text field because ewbClick reads the number from
        // there, and the field is cleared afterwards.
        switch (CodeingRule.codeingRule(data)) {
            case CodeingRule.EWBNO:
                et_ewbNo.setText(data);
                ewbClick();
                et_ewbNo.setText("");

                SoundAndVibratorUtil.playScanNormal();
                break;
            case CodeingRule.SITE:
                et_siteCode.setText(data);
                querySiteInfo(data);
                SoundAndVibratorUtil.playScanNormal();
                break;
            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }

    private void querySiteInfo(String data) {
        site = PdaDataUtils.getSiteBySiteCode(data);
        // Unknown codes and sites of other types clear the shown name, which makes ewbClick refuse
        // waybills until a valid site is confirmed.
        if (site != null && site.getSiteType().contains("网点")) {
            tv_siteName.setText(site.getSiteName());
            siteCode = data;
            getFocus(et_ewbNo);
        } else if (site == null) {
            toask("未查询到网点信息，请确认或者更新网点数据！");
            tv_siteName.setText("");
        } else {
            toask("只允许发件到网点");
            tv_siteName.setText("");
        }
    }

    private void reBuild(final String code) {
        // Confirming empties the on-screen list, then looks up the new site and resets the count
        // label.
        DialogUtils.showAlertDialog(this, "更换下一站会清空数据", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                list.clear();
                adapter.notifyDataSetChanged();

                querySiteInfo(code);
                tv_lenght.setText(list.size() + "");
            }
        });
    }

    private void initData() {
        objectUtil = new ObjectUtil();
        hindKey(et_siteCode, et_ewbNo);
        list = new ArrayList<>();
        adapter = new SentAdapter(list, this);
        listView.setAdapter(adapter);

        et_siteCode.setOnKeyListener(new OnEditTextEnterListener() {
            @Override
            public void onEditTextEnterListener(String s) {
                // Enter on the site field first checks the code length, then looks the code up
                // like a scanned site.
                if (!CodeingRule.checkCodeing(CodeingRule.SITE, et_siteCode)) {
                    toask("位数不对");
                } else {
                    querySiteInfo(s);
                }
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.ewbConfirm)
    public void OnEwbClick(View v) {
        // A manual confirm checks the waybill length; scanned waybills go to ewbClick once
        // codeingRule classifies them, without this check.
        if (!CodeingRule.checkCodeing(CodeingRule.EWBNO, et_ewbNo)) {
            toask("位数不对");
        } else {
            ewbClick();
            et_ewbNo.setText("");
        }
    }

    void ewbClick() {

        // Two guards: a site name must be shown, and siteCode must still equal the site field, so
        // editing the field without confirming blocks scanning.
        if (Utils.isEmpty(tv_siteName)) {
            toask("请先确认下一站");
            return;
        }
        if (!siteCode.equals(et_siteCode.getText().toString())) {
            toask("请先确认下一站");
            return;
        }
        // Duplicates are found by a linear pass over the in-memory list, comparing waybill
        // numbers.
        for (SentEwbNoEntity s : list) {
            if (et_ewbNo.getText().toString().equals(s.getEwbNo())) {
                toask("重复扫描");
                return;
            }
        }
        SentEwbNoEntity entity = new SentEwbNoEntity();
        entity.setEwbNo(et_ewbNo.getText().toString());
        entity.setNextSiteCode(siteCode);
        entity.setNextSiteName(tv_siteName.getText().toString());
        entity.setNextSiteId(site.getSiteId());
        // Inserted at index 0 so the newest scan shows first; the count label follows list.size().
        list.add(0, entity);
        tv_lenght.setText(list.size() + "");
        saveData(entity);
        adapter.setArr(list);
        // This type string must match the one tested in onDataUploadSuccessListener; ewbNo names
        // the key field and its value is passed alongside the entity.
        AppData.getAppData().addUploadData("sentEwbNoImpl", entity, "ewbNo", entity.getEwbNo());
        LogUtil.dLog(list.size());
        et_ewbNo.setText("");
    }

    private void saveData(SentEwbNoEntity entity) {
        SentEwbNoEntityDao.insertSite(entity);
    }

    @OnClick(R.id.del)
    public void OnDelClick(View view) {
        List<SentEwbNoEntity> delList = adapter.delData();
        // Collects the waybill numbers of the entries the adapter returns for deletion; they are
        // the values matched against the ewbNo column in delData.
        String[] whereValues = new String[delList.size()];
        for (int i = 0; i < delList.size(); i++) {
            whereValues[i] = delList.get(i).getEwbNo();
        }
        delData(delList, whereValues, "ewbNo");

        tv_lenght.setText(list.size() + "");
    }


    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Removes the uploaded entities and re-adds them at the front, matching by equals; for
            // example list [C, B, A] with [A] uploaded becomes [A, C, B].
            list.removeAll((Collection<?>) msg.obj);
            list.addAll(0, (Collection<? extends SentEwbNoEntity>) msg.obj);
            adapter.notifyDataSetChanged();
            tv_lenght.setText(list.size() + "");
        }
    };

    @Override
    public void onDataUploadSuccessListener(List list, String type) {
        if ("sentEwbNoImpl".equals(type)) {
            // Only sentEwbNoImpl results are handled; passing the list through the Handler makes
            // the changes to list and views run on the thread that created this activity.
            Message msg = handle.obtainMessage();
            msg.obj = list;
            msg.what = 0;
            handle.sendMessage(msg);
        }
    }
}
