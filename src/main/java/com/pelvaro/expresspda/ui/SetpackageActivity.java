/*
 * Runs a scanner screen that builds one package: a confirmed bag code, a destination site, and a
 * list of waybill numbers, all held in the PackageEntity `bean`. Scans go through scanData and
 * button presses go through onClick, and both feed the same steps: confirmBagCode or reBuild for
 * bag codes, confirmSite or downloadSite for the destination, and addData for waybills. A bag code
 * must be confirmed (bagCode non-null) before sites or waybills are accepted. Each step keeps
 * `bean`, the String fields, the views, the local database and the saved activity state in step,
 * and clear() resets them together. The package is then either marked saved locally or uploaded to
 * packageCollectionService, or queued for later upload when offline.
 */
package com.pelvaro.expresspda.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.DelAdapter;
import com.pelvaro.expresspda.adapter.MyBaseAdapter;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.db.dao.PackageEntityDao;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PackageErrorEntity;
import com.pelvaro.expresspda.entity.PackageEwbsItemVO;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.entity.TargetSiteEntity;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SetpackageActivity extends ScanActivity {
    private EditText et_bagCode;
    private EditText et_waybillCode;
    private EditText et_siteCode;
    private TextView tv_siteName;
    private Button btn_bag_confirm;
    private Button btn_waybill_confirm;
    private Button btn_del;
    private Button btn_save;
    private Button btn_upload;
    private ListView listview;
    private TextView tv_lenght;
    private Adapter adapter;
    /**
     * Null means no bag code is confirmed yet. The scan and click handlers and confirmSite refuse
     * waybills and sites while it is null, and clear() and initData reset it.
     */
    private String bagCode = null;
    /**
     * The waybill sent to the server to look up the destination. When a package is restored, it is
     * taken from the first item instead.
     */
    private String firstEwbCod = null;
    private String siteCode = null;
    private String siteName = null;
    /**
     * Three states: null means the network has not been checked yet. uploadData and confirmBagCode
     * fill it from isConnectNetWork(), and each completed upload or offline queueing sets it back
     * to null so the next action checks again.
     */
    private Boolean bNetWork = null;
    private CheckBox checkPackage;
    private PackageEntity bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initview must run before initData, which writes into the views and builds the adapter
        // that count() and the event handlers rely on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpackge);
        title(getString(R.string.setpackage));
        initview();
        initData();
        initEvent();
    }

    @Override
    public int count() {
        // Counts rows in the adapter's list. The Adapter was built from bean's item list in
        // initData.
        return adapter.getArr().size();
    }

    @Override
    public void scanData(String data) {
        super.scanData(data);
        // Sorts the scanned text into collection code, waybill, site or anything else. Only the
        // first three change the package.
        switch (CodeingRule.codeingRule(data)) {
            // A collection-type scan is either a new bag code or, when both it and the current bag
            // code are of the G_S/G_M/G_L kinds, an item of the current bag.
            case CodeingRule.COLLECTION_CODE:
                // 当前集包号与扫描的号码都属于12/13/14类型时，按运单处理
                if ((CodeingRule.pacakgeRule(bean.getPackageCode()) == CodeingRule.COLLECTION_CODE_G_S || CodeingRule.pacakgeRule(bean.getPackageCode()) == CodeingRule.COLLECTION_CODE_G_M || CodeingRule.pacakgeRule(bean.getPackageCode()) == CodeingRule.COLLECTION_CODE_G_L)
                        && (CodeingRule.pacakgeRule(data) == CodeingRule.COLLECTION_CODE_G_S || CodeingRule.pacakgeRule(data) == CodeingRule.COLLECTION_CODE_G_M || CodeingRule.pacakgeRule(data) == CodeingRule.COLLECTION_CODE_G_L)) {
                    et_waybillCode.setText(data);
                    // Without a destination, an item is accepted only when checkPackage is ticked.
                    // The destination is then fetched for this first waybill, and downloadSite
                    // adds the item once the server answers.
                    if (Utils.isEmpty(tv_siteName) && !checkPackage.isChecked()) {
                        toask("目的分拨不能为空");
                        return;
                    }
                    if (Utils.isEmpty(tv_siteName)) {
                        firstEwbCod = et_waybillCode.getText().toString();
                        downloadSite(firstEwbCod);
                    } else {
                        addData(et_waybillCode.getText().toString());
                    }
                    // Saved right away. On the downloadSite path the item itself only appears
                    // later, when addData runs in the callback and saves again.
                    saveActivityData(bean);
                    SoundAndVibratorUtil.playScanNormal();
                } else {
                    et_bagCode.setText(data);

                    // A different code while one is already confirmed goes through reBuild, which
                    // may ask before discarding items. Rescanning the confirmed code matches
                    // neither branch and does nothing.
                    if (bagCode != null && !bagCode.equals(et_bagCode.getText().toString())) {
                        reBuild(data);
                    } else if (bagCode == null || !bagCode.equals(et_bagCode.getText().toString())) {
                        confirmBagCode(et_bagCode.getText().toString());
                        // On the online path confirmBagCode answers asynchronously, so this count
                        // only covers items it restored from a saved local record.
                        tv_lenght.setText("" + bean.getPacketItems().size());
                        SoundAndVibratorUtil.playScanNormal();
                        saveActivityData(bean);
                    }
                }
                break;


            case CodeingRule.EWBNO:
                et_waybillCode.setText(data);
                // Waybills need a confirmed bag code first, just as the waybill button requires in
                // onClick.
                if (bagCode == null) {
                    toask("请先确认集包号");
                } else {
                    if (Utils.isEmpty(tv_siteName) && !checkPackage.isChecked()) {
                        toask("目的分拨不能为空");
                        return;
                    }
                    if (Utils.isEmpty(tv_siteName)) {
                        firstEwbCod = et_waybillCode.getText().toString();
                        downloadSite(firstEwbCod);
                    } else {
                        addData(et_waybillCode.getText().toString());
                    }
                    saveActivityData(bean);
                    SoundAndVibratorUtil.playScanNormal();
                }
                break;
            case CodeingRule.SITE:
                et_siteCode.setText(data);
                // confirmSite itself refuses the site while no bag code is confirmed, though the
                // field text, the sound and the state save still happen here.
                confirmSite(data);
                SoundAndVibratorUtil.playScanNormal();
                saveActivityData(bean);
                break;
            default:
                // Unrecognised codes only give the abnormal sound. No field or state changes.
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }

    private void initData() {
        // A package passed in the intent as "bag" is reopened for editing. Otherwise the last
        // saved screen state is restored.
        if (getIntent().getSerializableExtra("bag") != null) {
            bean = (PackageEntity) getIntent().getSerializableExtra("bag");
            // Reopening marks the package unsaved both in memory and in every database row with
            // its code, so it counts as being edited again.
            bean.setSave(0);
            et_bagCode.setText(bean.getPackageCode());
            bagCode = bean.getPackageCode();
            if (bean.getPacketItems().size() > 0) {
                firstEwbCod = bean.getPacketItems().get(0).getEwbNo();
            }
            siteCode = bean.getDespSiteCode();
            siteName = bean.getDespSiteName();
            et_siteCode.setText(bean.getDespSiteCode());
            tv_siteName.setText(bean.getDespSiteName());
            et_siteCode.requestFocus();
            tv_lenght.setText("" + bean.getPacketItems().size());
            ContentValues cv = new ContentValues();
            cv.put("_save", 0);
            PackageEntityDao.update(cv, "packageCode=" + quote(bean.getPackageCode()));
            getFocus(et_waybillCode);
        } else {
            try {
                // The network flag is restored along with the package so a previous offline
                // session stays offline.
                bNetWork = getActivityNetWorkStatus();
                bean = getActivityData(PackageEntity.class);
                bean.setSave(0);
                bean.init();
                // A restored package is kept only if it has both a destination code and at least
                // one item. Otherwise its code is dropped and the user must confirm a bag code
                // again.
                if (bean.getDespSiteCode() == null || (bean.getDespSiteCode() != null && bean.getDespSiteCode().equals(""))
                        || bean.getPacketItems().size() <= 0) {
                    bean.setPackageCode(null);
                    et_bagCode.setText("");
                    bagCode=null;
                } else {
                    bagCode = bean.getPackageCode();
                    et_bagCode.setText(bagCode);
                    tv_siteName.setText(bean.getDespSiteName());
                    siteName = tv_siteName.getText().toString();
                    siteCode = bean.getDespSiteCode();
                    et_siteCode.setText("" + siteCode);
                    tv_lenght.setText("" + bean.getPacketItems().size());
                }
            } catch (Exception e) {
                // Any failure while restoring, such as no saved state, falls back to a new empty
                // package of type "20" using whatever bagCode holds at that point.
                e.printStackTrace();
                bean = new PackageEntity();
                bean.setPacketItems(new ArrayList<PackageEwbsItemVO>());
                bean.setPackageType("20");
                bean.setPackageCode(bagCode);
            }
        }
        // Built last so it wraps the final bean's item list and shows the current destination name
        // in every row.
        adapter = new Adapter(bean.getPacketItems(), this, siteName);
        listview.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A package that has a code but no items when the screen stops gets its still-unloaded
        // rows (loadStatic=0) flagged loadStatic=1.
        if (bean.getPacketItems().size() == 0 && bean.getPackageCode() != null) {
            ContentValues cv = new ContentValues();
            cv.put("loadStatic", 1);
            App.getDBInstance().updateSQL(" packageCode=" + quote(bean.getPackageCode()) + " and loadStatic=0", cv, bean.getClass().getSimpleName());
        }

    }

    private void initEvent() {
        // The activity itself handles these buttons in onClick.
        btn_bag_confirm.setOnClickListener(this);
        btn_waybill_confirm.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_upload.setOnClickListener(this);

        et_siteCode.setOnKeyListener(new OnEditTextEnterListener() {
            @Override
            public void onEditTextEnterListener(String text) {
                // Pressing enter in the site field checks the code's length before looking the
                // site up. The bag and waybill fields have no enter handler here.
                if (!CodeingRule.checkCodeing(CodeingRule.SITE, et_siteCode)) {
                    toask("位数不对");
                    return;
                }
                confirmSite(text);
            }
        });
    }

    /**
     * 根据网点编码确认目的站
     *
     * @param data
     */
    private void confirmSite(String data) {

        // Looks the site up in local site data, not on the server. A hit writes code, name and id
        // into the bean, the adapter's row text and the database row.
        if (bagCode == null) {
            toask("请先确认集包号");
            return;
        }
        SiteEntity site = PdaDataUtils.getSiteBySiteCode(data);
        if (site != null) {
            tv_siteName.setText(site.getSiteName());
            siteName = tv_siteName.getText().toString();
            siteCode = data;
            bean.setDespSiteCode(siteCode);
            bean.setDespSiteName(siteName);
            // The site id is stored as a String.
            bean.setDespSiteId(site.getSiteId() + "");
            adapter.setDespSiteName(siteName);
            getFocus(et_waybillCode);
            updatePackageDespSite(bean);
        } else {
            toask("未查询到网点信息，请确认或者更新网点数据！");
            // On a miss only the shown name is cleared. siteCode, siteName and the bean keep their
            // earlier values.
            tv_siteName.setText("");
        }
    }

    private void initview() {
        tv_lenght = (TextView) findViewById(R.id.tv_lenght);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        btn_bag_confirm = (Button) findViewById(R.id.bag_confirm);
        btn_waybill_confirm = (Button) findViewById(R.id.waybill_confirm);

        btn_del = (Button) findViewById(R.id.btn_del);
        btn_save = (Button) findViewById(R.id.save);
        btn_upload = (Button) findViewById(R.id.upload);

        et_bagCode = (EditText) findViewById(R.id.bagCode);
        et_waybillCode = (EditText) findViewById(R.id.waybillCode);
        et_siteCode = (EditText) findViewById(R.id.siteCode);

        tv_siteName = (TextView) findViewById(R.id.siteName);
        checkPackage = (CheckBox) findViewById(R.id.checkPackage);
        hindKey(et_bagCode, et_siteCode, et_waybillCode);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bag_confirm:
                // Manual bag code entry is length-checked first. It then follows the same
                // confirm-or-rebuild choice as a scanned bag code in scanData.
                if (!CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, et_bagCode)) {
                    toask("位数不对");
                    return;
                }
                if (bagCode != null && !bagCode.equals(et_bagCode.getText().toString())) {
                    reBuild(et_bagCode.getText().toString());
                } else if (bagCode == null || !bagCode.equals(et_bagCode.getText().toString())) {
                    confirmBagCode(et_bagCode.getText().toString());
                    tv_lenght.setText("" + bean.getPacketItems().size());
                    saveActivityData(bean);
                }
                break;
            case R.id.btn_del:
                delData();
                break;
            case R.id.waybill_confirm:
                if (bagCode == null) {
                    toask("请先确认集包号");
                    break;
                }
                // The waybill length check is skipped when the current bag code is of the
                // G_S/G_M/G_L kinds, since such bags take collection-type codes as items.
                if (!CodeingRule.checkCodeing(CodeingRule.EWBNO, et_waybillCode) && CodeingRule.pacakgeRule(bean.getPackageCode()) != CodeingRule.COLLECTION_CODE_G_S && CodeingRule.pacakgeRule(bean.getPackageCode()) != CodeingRule.COLLECTION_CODE_G_M && CodeingRule.pacakgeRule(bean.getPackageCode()) != CodeingRule.COLLECTION_CODE_G_L) {
                    toask("位数不对");
                    return;
                }
                if (Utils.isEmpty(tv_siteName) && !checkPackage.isChecked()) {
                    toask("目的分拨不能为空");
                    return;
                }
                // Same destination rule as for scans: with no site name shown, the server is asked
                // for the destination using this waybill.
                if (Utils.isEmpty(tv_siteName)) {
                    firstEwbCod = et_waybillCode.getText().toString();
                    downloadSite(firstEwbCod);
                } else {
                    addData(et_waybillCode.getText().toString());
                }
                break;
            case R.id.save:
                saveData();
                break;
            case R.id.upload:
                uploadData();
                break;
            default:
                break;
        }
    }

    private void saveData() {

        // Refuses to save a package with no items.
        if (bean.getPacketItems().size() == 0) {
            toask("未扫描数据");
        } else {
            // Looks for other unloaded records with the same package code that have unloaded
            // items. When more than one exists, every record except the one open here is passed to
            // updateStatus with 1.
            String sql = " where PackageEntity.packageCode=" + quote(bean.getPackageCode())
                    + " and PackageEwbsItemVO.loadStatic=0 and PackageEntity.loadStatic=0";
            List<PackageEntity> dbList = PackageEntityDao.query(sql);
            if (dbList.size() > 1) {
                for (PackageEntity pe : dbList) {
                    if (!pe.getId().equals(bean.getId())) {
                        updateStatus(pe.getId() + "", "_id", 1, "PackageEntity");
                    }
                }
            }
            bean.setPackageCode(bagCode);
            // _save=1 marks the package as finished locally. confirmBagCode looks for exactly this
            // flag to reopen it later.
            bean.setSave(1);
            ContentValues cv = new ContentValues();
            cv.put("_save", bean.getSave());
            PackageEntityDao.update(cv, " _id='" + bean.getId() + "'");
            // clear() empties the in-memory package before its state is saved, so the next visit
            // starts blank, and then the screen closes.
            clear();
            saveActivityData(bean);
            finish();
        }
    }


    private void uploadData() {

        // Checks the network only if no earlier step has set the flag.
        if (bNetWork == null) {
            bNetWork = isConnectNetWork();
        }
        // Stamps the scan time in epoch milliseconds, along with the checkPackage choice, just
        // before sending.
        bean.setScanTime(new Date().getTime());
        bean.setCheckPackage(checkPackage.isChecked());
        final List<PackageEntity> params = new ArrayList<>();
        params.add(bean);

        // Offline: the package is queued under packageCollectionService, keyed by its package
        // code, to be sent automatically later, and the screen is reset.
        if (!bNetWork) {
            String[] whereSql = new String[params.size()];
            for (int i = 0; i < whereSql.length; i++) {
                whereSql[i] = params.get(i).getPackageCode();
            }
            AppData.getAppData().addUploadDataAll("packageCollectionService", params, "packageCode", whereSql);
            clear();
            adapter.notifyDataSetChanged();
            tv_lenght.setText("" + bean.getPacketItems().size());
            bNetWork = null;
            toask("数据已保存，来网时自动上传！");
            saveActivityData(bean);
        } else {
            // Error marks from an earlier failed upload are cleared, so only items the server
            // reports this time turn red.
            for (PackageEwbsItemVO vo : bean.getPacketItems()) {
                vo.setbError(false);
            }
            try {
                Progress.showProgress(this, "");
                Api.packageCollectionService(params, new HttpListener() {
                    @Override
                    public void onSuccess(ResultBean result) {
                        super.onSuccess(result);
                        Progress.dismissProgress();
                        if (result.isResult()) {
                            // The bean and its first item are passed to the inherited uploadData
                            // with the package code as key, before clear() discards them.
                            uploadData(bean, bean.getPackageCode(), "packageCode");
                            uploadData(bean.getPacketItems().get(0), bean.getPackageCode(), "packageCode");
                            clear();
                            tv_lenght.setText("" + bean.getPacketItems().size());
                            bNetWork = null;
                            saveActivityData(bean);
                        } else {
                            //问题件提示
                            if (checkPackage.isChecked()) {
                                try {
                                    PackageErrorEntity error = JSONObject.parseObject(result.getReason(), PackageErrorEntity.class);
                                    if (error.getBillNo().size() == 0) {
                                        toask(error.getReason().get(0));
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SetpackageActivity.this);
                                        ListView lv = new ListView(SetpackageActivity.this);
                                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        lv.setLayoutParams(layoutParams);
                                        ArrayAdapter<String> aa = new ArrayAdapter<>(SetpackageActivity.this, R.layout.simper_list_item, R.id.text, error.getReason());
                                        lv.setAdapter(aa);
                                        builder.setTitle("提示")
                                                .setView(lv)
                                                .setPositiveButton("确定", null).show();
                                        adapter.setErrorEwb(error.getBillNo());

                                    }
                                }catch (Exception e){
                                    // If the reason is not that JSON form, the raw text is shown
                                    // instead.
                                    e.printStackTrace();
                                    toask(result.getReason());
                                }
                            }else {
                                toask(result.getReason());
                            }
                        }
                        // Runs after both outcomes so either the emptied list or the red error
                        // rows get redrawn.
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        toask("网络请求超时,请检查网络！");
                        // A network error offers to move the package into the offline upload
                        // queue. Choosing that queues it exactly as the offline branch does.
                        DialogUtils.showMakeSureDialog(SetpackageActivity.this, "数据上传失败，是否转存离线数据列表", new View.OnClickListener() {
                            //                          保存离线数据
                            @Override
                            public void onClick(View v) {
                                String[] whereSql = new String[params.size()];
                                for (int i = 0; i < whereSql.length; i++) {
                                    whereSql[i] = params.get(i).getPackageCode();
                                }
                                AppData.getAppData().addUploadDataAll("packageCollectionService", params, "packageCode", whereSql);
                                clear();
                                adapter.notifyDataSetChanged();
                                tv_lenght.setText("" + bean.getPacketItems().size());
                                bNetWork = null;
                                toask("数据已保存，来网时自动上传！");
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void clear() {
        // Empties the item list in place, so the adapter's list empties with it. Callers redraw
        // the list themselves, because this method never notifies the adapter.
        bean.getPacketItems().clear();
        bean.setPackageCode(null);
        siteName = null;
        siteCode = null;
        firstEwbCod = null;
        bagCode = null;
        et_bagCode.setText("");
        et_waybillCode.setText("");
        et_siteCode.setText("");
        tv_siteName.setText("");
        et_bagCode.setText("");
        bagCode=null;
        tv_siteName.setText("");
        et_siteCode.setText("");
        // Re-enables the site field, which downloadSite disables after a server lookup.
        et_siteCode.setEnabled(true);
        tv_lenght.setText("" + bean.getPacketItems().size());
        getFocus(et_bagCode);
    }

    /**
     * 下载分拨信息并展示
     *
     * @param firstEwbCod
     */
    private void downloadSite(final String firstEwbCod) {
        JSONObject json = new JSONObject();
        json.put("packageCode", firstEwbCod);

        try {
            Progress.showProgress(this, "");
            // Sends the first waybill, the current bag code and this device's site id to find the
            // destination dispatch center.
            Api.targetSiteServiceImpl(firstEwbCod, bagCode, AppData.getAppData().getSite().getSiteId(), new HttpListener() {
                @Override
                public void onSuccess(ResultBean result) {
                    super.onSuccess(result);
                    Progress.dismissProgress();
                    if (result.isResult()) {
                        TargetSiteEntity site = JSON.parseObject(result.getResultInfo(), TargetSiteEntity.class);
                        // An empty dispatch center name is treated as no result, and nothing is
                        // changed.
                        if (site.getDispatchCenterName().equals("")) {
                            toask("数据为空");
                        } else {
                            siteCode = site.getDispatchCenterCode();
                            siteName = site.getDispatchCenterName();
                            tv_siteName.setText(site.getDispatchCenterName());
                            et_siteCode.setText(site.getDispatchCenterCode());
                            bean.setDespSiteName(siteName);
                            bean.setDespSiteCode(siteCode);
                            bean.setDespSiteId(site.getDispatchCenterId());
                            updatePackageDespSite(bean);
                            adapter.setDespSiteName(bean.getDespSiteName());
                            // The waybill that triggered the lookup is added only now, once a
                            // destination exists.
                            addData(firstEwbCod);
                            // A destination that came from the server locks the site field until
                            // clear() unlocks it.
                            et_siteCode.setEnabled(false);
                            getFocus(et_siteCode);

                        }
                    } else {
                        toask(result.getReason());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // On failure the user is asked to enter the site by hand through the site
                    // field.
                    toask("连接服务器失败，请手动输入");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除选中的单号
     */
    private void delData() {
        // The adapter removes the selected rows and returns them. Those items are then flagged
        // loadStatic=1 in the database for this package code, and the count and saved state are
        // refreshed.
        List<PackageEwbsItemVO> delList = adapter.delData();
        PackageEntityDao.updateItemLoadStatic(delList, 1, bean.getPackageCode());
        tv_lenght.setText("" + bean.getPacketItems().size());
        saveActivityData(bean);
    }

    /**
     * Switches to a different bag code. The parameter shadows the field, and because it is final
     * it survives the clear() that nulls the field before confirmBagCode runs.
     */
    private void reBuild(final String bagCode) {
        if (bean.getPacketItems().size() == 0) {

            // An empty package is retired without asking, and the new code is confirmed at once.
            updateStatus(bean.getPackageCode(), "packageCode", 1, bean.getClass().getSimpleName());
            confirmBagCode(bagCode);
            tv_lenght.setText("" + bean.getPacketItems().size());
        } else {
            DialogUtils.showAlertDialog(this, "更改集包号会清空当前数据，是否更改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String[] whereValues = new String[bean.getPacketItems().size()];
                    for (int i = 0; i < bean.getPacketItems().size(); i++) {
                        whereValues[i] = bean.getPacketItems().get(i).getEwbNo();
                    }
                    // Builds the item filter. For items A and B, the loop appends 'A', then 'B',
                    // leaving a trailing comma that deleteCharAt removes, which gives ewbNo in
                    // ('A','B') and packageCode = 'X'.
                    StringBuffer whereSql = new StringBuffer("ewbNo in (");
                    for (int i = 0; i < whereValues.length; i++) {
                        whereSql.append(quote(whereValues[i]));
                        if (i != whereValues.length) {
                            whereSql.append(",");
                        }
                    }
                    whereSql.deleteCharAt(whereSql.length() - 1);
                    whereSql.append(") and packageCode = " + quote(bean.getPackageCode()));
                    ContentValues cv = new ContentValues();
                    cv.put("loadStatic", 1);
                    App.getDBInstance().updateSQL(whereSql.toString(), cv, PackageEwbsItemVO.class.getSimpleName());
                    // Both database updates must come before clear(), because clear() nulls the
                    // package code they use.
                    updateStatus(bean.getPackageCode(), "packageCode", 1, bean.getClass().getSimpleName());
                    clear();
                    tv_lenght.setText("" + bean.getPacketItems().size());
                    adapter.notifyDataSetChanged();
                    confirmBagCode(bagCode);
                }
            });
        }
    }


    private void addData(String ewbNo) {
        // A waybill already in the package is refused, and the list is left unchanged.
        for (PackageEwbsItemVO p : bean.getPacketItems()) {
            if (p.getEwbNo().equals(ewbNo)) {
                toask("重复扫描");
                return;
            }
        }
        PackageEwbsItemVO ewb = new PackageEwbsItemVO();
        ewb.setEwbNo(ewbNo);
        ewb.setStatus(1);
        ewb.setMainId(bean.getId());
        // Each item records this device's own site name, not the package destination, and is tied
        // to the bean by its id and package code.
        ewb.setSiteName(AppData.getAppData().getSite().getSiteName());
        ewb.setPackageCode(bean.getPackageCode());
        // Inserted at position 0, so the newest scan shows at the top of the list.
        bean.getPacketItems().add(0, ewb);
        tv_lenght.setText("" + bean.getPacketItems().size());

        // Written to the database at once, so the item persists even if the screen is left without
        // saving.
        saveItemData(ewb);

        adapter.notifyDataSetChanged();

        et_waybillCode.setText("");
        tv_lenght.setText("" + bean.getPacketItems().size());
        saveActivityData(bean);

    }

    private void saveItemData(PackageEwbsItemVO ewb) {
        PackageEntityDao.insertSiteItem(ewb);
    }

    private static String quote(String value) {
        // Wraps the value in single quotes and doubles any quote inside it, so O'K becomes 'O''K'.
        // String.valueOf turns a null into the text null, which is then quoted the same way.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Registers the bean as a new database record once a bag code is accepted. Other unloaded
     * records with the same code are retired first, along with their items, which are passed by
     * _idItem to updateStatusAll.
     */
    private void saveData(PackageEntity bean) {
        String sql = " and PackageEntity.packageCode=" + quote(bean.getPackageCode())
                + " and PackageEntity.loadStatic=0";
        List<PackageEntity> peList = PackageEntityDao.query(sql);

        if (peList.size() > 1) {
            for (int i = 0; i < peList.size(); i++) {
                if (!peList.get(i).getId().equals(bean.getId())) {
                    if (peList.get(i).getPacketItems().size() > 0) {
                        List<PackageEwbsItemVO> peiList = peList.get(i).getPacketItems();
                        String[] whereItemValues = new String[peiList.size()];
                        for (int j = 0; j < peiList.size(); j++) {
                            whereItemValues[j] = peiList.get(j).getId() + "";
                        }
                        updateStatusAll(whereItemValues, "_idItem", 1, PackageEwbsItemVO.class.getSimpleName());
                    }
                    updateStatus(peList.get(i).getId() + "", "_id", 1, PackageEntity.class.getSimpleName());
                }
            }
        }
        List<PackageEntity> dbList = new ArrayList<>();
        dbList.add(bean);
        PackageEntityDao.insertSite(dbList);

    }

    //集包目的站方法
    private void updatePackageDespSite(PackageEntity bean) {
        // Writes the destination columns only when code, id and name are all set. The row is
        // matched by the bean's _id.
        ContentValues cv = new ContentValues();
        if (bean.getDespSiteCode() != null && bean.getDespSiteId() != null && bean.getDespSiteName() != null) {
            cv.put("despSiteCode", bean.getDespSiteCode());
            cv.put("despSiteId", bean.getDespSiteId());
            cv.put("despSiteName", bean.getDespSiteName());
            PackageEntityDao.update(cv, "_id='" + bean.getId() + "'");
        } else {
            toask("目的站异常");
        }
    }

    /**
     * 下载或者确认集包号方法
     *
     * @param bagCode
     */
    private void confirmBagCode(final String bagCode) {
        // A saved local package with this code takes priority over both the offline acceptance and
        // the server check.
        if (bNetWork == null) {
            bNetWork = isConnectNetWork();
        }
        PackageEntity saveEntity = null;
        // Only packages marked saved (_save = 1) that have unloaded items can be reopened this
        // way.
        List<PackageEntity> listData = PackageEntityDao.query(" where PackageEntity.packageCode=" + quote(bagCode)
                + " and _save = 1 and PackageEntity.loadStatic=0 and PackageEwbsItemVO.loadStatic=0");
        if (listData != null && listData.size() > 0) {
            saveEntity = listData.get(0);
        }
        if (saveEntity != null) {
            bean.setPackageCode(saveEntity.getPackageCode());
            bean.setDespSiteId(saveEntity.getDespSiteId());
            bean.setDespSiteCode(saveEntity.getDespSiteCode());
            bean.setDespSiteName(saveEntity.getDespSiteName());
            // The saved items are appended to the current list, and the destination is copied
            // over, so the bean continues that package.
            bean.getPacketItems().addAll(saveEntity.getPacketItems());
            et_bagCode.setText(bean.getPackageCode());
            this.bagCode = bean.getPackageCode();
            firstEwbCod = bean.getPacketItems().get(0).getEwbNo();
            siteCode = bean.getDespSiteCode();
            siteName = bean.getDespSiteName();
            et_siteCode.setText(bean.getDespSiteCode());
            tv_siteName.setText(bean.getDespSiteName());
            adapter.setDespSiteName(siteName);
            adapter.notifyDataSetChanged();
            ContentValues cv = new ContentValues();
            cv.put("_save", 0);
            // Clears _save on every row with this code, so the reopened package counts as being
            // edited until saveData marks it again.
            App.getDBInstance().updateSQL("packageCode=" + quote(bagCode), cv, PackageEntity.class.getSimpleName());
        } else {
            // Offline, the bag code is accepted without server validation and stored as a new
            // local record.
            if (!bNetWork) {
                toask("离线扫描");
                this.bagCode = bagCode;
                et_bagCode.setText(bagCode);
                bean.setPackageCode(bagCode);
                bean.setPackageCode(bagCode);
                getFocus(et_siteCode);
                saveActivityData(bean);
                saveData(bean);
            } else {
                try {
                    Progress.showProgress(this, "校验单号中");
                    // Online, the server must accept the bag code before it is confirmed. A
                    // rejection only shows the server's reason, and bagCode stays unset.
                    Api.IssueEwbServiceImpl(bagCode, 20, new HttpListener() {
                        @Override
                        public void onSuccess(ResultBean result) {
                            super.onSuccess(result);
                            Progress.dismissProgress();
                            if (result.isResult()) {
                                // Qualified because the parameter bagCode shadows the field.
                                SetpackageActivity.this.bagCode = bagCode;
                                et_bagCode.setText(bagCode);
                                bean.setPackageCode(bagCode);
                                getFocus(et_siteCode);
                                saveActivityData(bean);
                                saveData(bean);
                            } else {
                                toask(result.getReason());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            toask("网络请求超时,请检查网络！");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Dismissed here because a failure to send means no callback will dismiss it.
                    Progress.dismissProgress();
                }
            }
        }
    }

    /**
     * 自定义适配器，继承DelAdapter
     */
    public class Adapter extends DelAdapter<PackageEwbsItemVO> {
        /**
         * One value shared by every row, because a package has a single destination.
         */
        private String despSiteName;

        public Adapter(List<PackageEwbsItemVO> arr, Context context, String despSiteName) {
            super(arr, context);
            this.despSiteName = despSiteName;
        }

        public String getDespSiteName() {
            return despSiteName;
        }

        public void setDespSiteName(String despSiteName) {
            this.despSiteName = despSiteName;
            // Redraws all rows so the new destination shows at once.
            notifyDataSetChanged();
        }

        @Override
        public View getLayout() {
            return View.inflate(context, R.layout.scan_list_item, null);
        }

        @Override
        public MyBaseAdapter<PackageEwbsItemVO>.ViewHolder findView(View v, MyBaseAdapter<PackageEwbsItemVO>.ViewHolder h) {
            // Only tv2 and tv3 are bound, and setTextViewText fills each one according to its id.
            h.textViews = new TextView[]{(TextView) v.findViewById(R.id.tv2), (TextView) v.findViewById(R.id.tv3),
            };
            return h;
        }

        @Override
        public void setTextViewText(TextView textView, PackageEwbsItemVO obj) {
            switch (textView.getId()) {
                case R.id.tv2:
                    textView.setText(obj.getEwbNo());
                    break;
                case R.id.tv3:
                    // The destination column repeats the package destination rather than any value
                    // stored on the item.
                    textView.setText(despSiteName);
                    break;
                default:
                    break;
            }
        }

        @Override
        public List<PackageEwbsItemVO> delData() {
            // The selection is copied before it is cleared, and the copy is returned so the caller
            // can update the database.
            List<PackageEwbsItemVO> list = new ArrayList<>();
            list.addAll(delList);
            arr.removeAll(delList);
            delList.clear();
            for (Iterator iterator = delViews.iterator(); iterator.hasNext(); ) {
                View view = (View) iterator.next();
                // Rows that were highlighted as selected go back to the plain background.
                view.setBackgroundResource(R.color.app_bg);
            }
            notifyDataSetChanged();
            return list;
        }

        @Override
        protected void setViewEvent(View v, PackageEwbsItemVO obj) {
            super.setViewEvent(v, obj);
            // Background precedence: a selected row is always shown as selected. Otherwise a
            // server-reported error shows red, then the colour follows the current bag code's kind
            // (yellow for Y_*, green for G_*), and any other kind gets the plain background.
            if (obj.isbError()) {
                v.setBackgroundResource(R.color.red);
            } else {
                switch (CodeingRule.pacakgeRule(SetpackageActivity.this.bagCode)) {
                    case CodeingRule.COLLECTION_CODE_Y_L:
                    case CodeingRule.COLLECTION_CODE_Y_M:
                    case CodeingRule.COLLECTION_CODE_Y_S:
                        v.setBackgroundResource(R.color.yellow);
                        break;
                    case CodeingRule.COLLECTION_CODE_G_L:
                    case CodeingRule.COLLECTION_CODE_G_M:
                    case CodeingRule.COLLECTION_CODE_G_S:
                        v.setBackgroundResource(R.color.green);
                        break;
                    default:
                        v.setBackgroundResource(R.color.app_bg);
                        break;
                }
            }
            if (delList.contains(obj)) {
                v.setBackgroundResource(R.color.selected);
            }
        }

        /**
         * Moves every item whose waybill is in errors to the top and marks it red. For example,
         * items [A, B, C] with errors [C] become [C, A, B] with C flagged.
         */
        public void setErrorEwb(List<String> errors) {
            List<PackageEwbsItemVO> errorList = new ArrayList<>();
            for (PackageEwbsItemVO p : arr) {
                for (String s : errors) {
                    if (p.getEwbNo().equals(s)) {
                        errorList.add(p);
                        p.setbError(true);
                    }
                }
            }
            arr.removeAll(errorList);
            arr.addAll(0, errorList);
            notifyDataSetChanged();
        }

    }

}
