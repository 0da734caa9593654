/*
 * Builds a list of error declarations, each tying a scanned waybill or collection number to a
 * responsible site and an error type, then uploads them. The user first picks a top-level error
 * type and, when the database holds any, a sub-type. A scanned or typed number is then kept in
 * number, and its site comes either from the duty-site web service or, offline, from a site code
 * looked up locally. addData turns the pending number, site and type into a row, puts it at the
 * top of dataList, persists it and clears the inputs. upload sends all rows at once, or queues
 * them when there is no network; server replies are processed on a pool thread and handed to the
 * handler on the UI thread.
 */
package com.pelvaro.expresspda.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.PopAdapter3;
import com.pelvaro.expresspda.adapter.WrongDeclareAdapter;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.db.dao.SlipMainEntityDao;
import com.pelvaro.expresspda.db.dao.SlipTypeEntityDao;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.ResultInfo;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.entity.SlipTypeEntity;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.ImgUtils;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pda.common.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 错误申报
 *
 */
public class WrongDeclareActivity extends ScanActivity {

    /**
     * Top-level error type chosen from the popup (parentId 0); confirmNumber refuses numbers until
     * it is set.
     */
    private SlipTypeEntity steMain = null;
    /**
     * Chosen sub-type; null when the selected type has no active sub-types, in which case addData
     * uses the top-level type id.
     */
    private SlipTypeEntity steItem = null;
    /**
     * Responsible site for the pending number, set by the duty-site reply or by confirmSite and
     * cleared after each added row.
     */
    private SiteEntity site = null;
    /**
     * Rows on screen; the same list object is given to the adapter, so changes here show after
     * notifyDataSetChanged or setArr.
     */
    private List<SlipMainEntity> dataList;
    /**
     * Number awaiting a site; non-null means confirmNumber accepted it, which confirmSite requires
     * before it proceeds.
     */
    private String number = null;

    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.number)
    private EditText et_number;
    //差错类型
    @ViewInject(R.id.wrongReason1)
    private EditText et_wrongReason1;
    //差错子类型
    @ViewInject(R.id.wrongReason2)
    private EditText et_wrongReason2;
    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * Shows dataList and also supplies the rows the user marked for deletion.
     */
    private WrongDeclareAdapter adapter;
    //站点
    @ViewInject(R.id.siteCode)
    private EditText et_siteCode;
    @ViewInject(R.id.siteName)
    private TextView tv_siteName;
    @ViewInject(R.id.tv_lenght)
    private TextView tv_lenght;//记录条数


    /**
     * Receives results from the upload worker thread; it is created with the activity on the UI
     * thread, so every case runs there and may touch views and dataList. Messages from one pass
     * arrive in the order sent, so what 3 comes after that pass's per-row messages.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // obj is null for what 3 and 5, which are sent as empty messages; only the other cases
            // read sme.
            SlipMainEntity sme = (SlipMainEntity) msg.obj;
            switch (msg.what) {
                case 0://删除数据
                    // List.remove matches by equals; sme is the object from the snapshot copied
                    // from dataList. uploadData then gets the row's database id under the "_id"
                    // key.
                    dataList.remove(sme);
                    uploadData(sme, sme.getId() + "", "_id");
                    toask(sme.getEwbNo() + "上传成功");
                    break;
                // The row was accepted but its photo upload returned a failed result, so the row
                // stays listed.
                case 1://图片上传失败
                    toask(sme.getEwbNo() + "图片上传失败");
                    break;
                // Server rejection; the reason was copied into the row on the worker thread before
                // this message was sent.
                case 2:
                    toask(sme.getFailReason());
                    break;
                // End of an upload pass: closes the progress dialog opened in upload, clears
                // pending input, redraws the list with the rows that were not removed and updates
                // the count.
                case 3:
                    Progress.dismissProgress();
                    number = null;
                    et_number.setText("");
                    site = null;
                    et_siteCode.setText("");
                    tv_siteName.setText("");
                    adapter.setArr(dataList);
                    tv_lenght.setText(dataList.size() + "");
                    toask("上传完成");
                    break;
                // The photo upload threw, so the row stays listed.
                case 4:
                    toask(sme.getEwbNo() + "上传异常");
                    break;
                // The success reply could not be parsed into ResultInfo; no rows were processed
                // and no what 3 follows, so the progress dialog is closed here.
                case 5:
                    toask("数据解析异常");
                    Progress.dismissProgress();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_declare);
        title(getString(R.string.wrongDeclare));
        // Injection must come before hindKey and initData, which use the injected views.
        ViewUtils.inject(this);
        hindKey(et_number, et_siteCode);
        initData();
        setEvent();
    }

    private void setEvent() {
        // Enter key in the site field: the code must match the SITE rule before the local lookup
        // in confirmSite.
        et_siteCode.setOnKeyListener(new OnEditTextEnterListener() {
            @Override
            public void onEditTextEnterListener(String data) {
                if (!CodeingRule.checkCodeing(CodeingRule.SITE, data)) {
                    toask("位数不对");
                    return;
                }
                confirmSite(data);
            }
        });
        // Enter key in the number field accepts either a collection code or a waybill number.
        et_number.setOnKeyListener(new OnEditTextEnterListener() {
            @Override
            public void onEditTextEnterListener(String data) {
                if (!CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, data) &&
                        !CodeingRule.checkCodeing(CodeingRule.EWBNO, data)) {
                    toask("位数不对");
                    return;
                }
                confirmNumber(data);
            }
        });
    }

    @Override
    public void scanData(String data) {
        super.scanData(data);
        // Scanner input is routed by the kind CodeingRule recognises: numbers go to the number
        // field and confirmNumber, site codes to the site field and confirmSite, and anything else
        // only plays the abnormal-scan sound.
        switch (CodeingRule.codeingRule(data)) {
            case CodeingRule.COLLECTION_CODE:
            case CodeingRule.EWBNO:
                SoundAndVibratorUtil.playScanNormal();
                et_number.setText(data);
                confirmNumber(data);
                break;
            case CodeingRule.SITE:
                SoundAndVibratorUtil.playScanNormal();
                et_siteCode.setText(data);
                confirmSite(data);
                break;
            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }

    /**
     * 确认网点
     *
     * @param siteCode
     */
    private void confirmSite(String siteCode) {
        // A site is only accepted after a number, because addData needs both; for example,
        // scanning a site code first shows a prompt and leaves site unchanged.
        if (number == null) {
            toask("请先确认单号");
            return;
        }
        // Offline path: the site comes from locally stored site data, so a code missing from that
        // data yields null and the update prompt.
        site = PdaDataUtils.getSiteBySiteCode(siteCode);
        if (site != null) {
            addData();
        } else {
            toask("未查询到网点信息，请确认或者更新网点数据！");
        }
    }

    /**
     * 确认单号
     *
     * @param number
     */
    private void confirmNumber(String number) {
        // A type must be chosen first because addData reads steMain.
        if (steMain == null) {
            toask("请先选择差错类型");
            return;
        }
        // Stored before the network check so that, offline, the user can still finish the row by
        // entering a site code through confirmSite.
        this.number = number;
        if (!isConnectNetWork()) {
            toask("网络未连接,请手动输入");
            return;
        }
        //查询网点信息
        try {
            Progress.showProgress(this, "查询中");
            // The service resolves the responsible site for the number. A true result is parsed as
            // SiteEntity and completes the row; otherwise the server's reason is shown and number
            // stays pending.
            Api.dutySiteService(number, new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    if (bean.isResult()) {
                        site = JSONObject.parseObject(bean.getResultInfo(), SiteEntity.class);
                        addData();
                    } else {
                        toask(bean.getReason());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Progress.dismissProgress();
                    toask("网络请求超时,请检查网络！");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the dialog if the request could not be started.
            Progress.dismissProgress();
        }
    }

    /**
     * 添加数据
     */
    private void addData() {
        // Precondition: number, site and steMain are set; callers check number and site, and
        // confirmNumber checks steMain.
        SlipMainEntity sme = new SlipMainEntity();
        sme.setDutySiteId((long) site.getSiteId());
        sme.setDutySiteName(site.getSiteName());
        sme.setEwbNo(number);
        // New rows start with load status 0.
        sme.setLoadStatic(0);
        // The sub-type wins when one is selected; for example, main type 12 with sub-type 34
        // stores 34, and with no sub-type it stores 12.
        if (steItem == null) {
            sme.setSlipTypeId(steMain.getSlipTypeId());
        } else {
            sme.setSlipTypeId(steItem.getSlipTypeId());
        }
        // Duplicates are found with SlipMainEntity's equals through indexOf; a duplicate only
        // shows a prompt, and the pending inputs stay filled.
        if (dataList.indexOf(sme) != -1) {
            toask("重复扫描");
        } else {
            // The newest row goes on top.
            dataList.add(0, sme);
            adapter.notifyDataSetChanged();
            // Kept twice: as the screen's activity data, which initData and onActivityResult read
            // back, and as a database row.
            saveActivityData((Serializable) dataList);
            saveData(sme);
            // Inputs are cleared so the next scan starts a new row.
            number = null;
            et_number.setText("");
            site = null;
            et_siteCode.setText("");
            tv_siteName.setText("");
            tv_lenght.setText(dataList.size() + "");
        }
    }

    /**
     * 保存在数据库
     *
     * @param sme
     */
    private void saveData(SlipMainEntity sme) {
        SlipMainEntityDao.insertSite(sme);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // Restores rows saved by saveActivityData; if that throws, an empty list is used and
            // the count label keeps its layout text.
            dataList = getActivityDataList(SlipMainEntity.class);
            tv_lenght.setText(dataList.size() + "");
        } catch (Exception e) {
            e.printStackTrace();
            dataList = new ArrayList<SlipMainEntity>();
        }
        // The adapter holds this list, so later changes to dataList are what it shows.
        adapter = new WrongDeclareAdapter(dataList, this);
        listView.setAdapter(adapter);
    }

    @Override
    public int count() {
        // Reports how many rows the adapter currently holds.
        return adapter.getCount();
    }

    /**
     * 删除数据
     *
     * @param view
     */
    @OnClick(R.id.delete)
    public void del(View view) {
        // Rows the user marked in the adapter; their ids become the "_id" values passed to the
        // inherited delData, after which the remaining list is saved and counted.
        List<SlipMainEntity> del = adapter.delData();
        String[] whereValues = new String[del.size()];
        for (int i = 0; i < del.size(); i++) {
            whereValues[i] = del.get(i).getId() + "";
        }
        this.delData(del, whereValues, "_id");
        saveActivityData((Serializable) dataList);
        tv_lenght.setText(dataList.size() + "");//更新记录数量
    }

    /**
     * 上传数据
     *
     * @param view
     */
    @OnClick(R.id.upload)
    public void upload(View view) {
        // Offline: every row is queued under the service name with its id as the "_id" value, then
        // the inputs are cleared and the screen list is emptied and saved empty.
        if (!isConnectNetWork()) {
            //网络未连接
            String[] whereSql = new String[dataList.size()];
            for (int i = 0; i < whereSql.length; i++) {
                whereSql[i] = dataList.get(i).getId() + "";
            }
            AppData.getAppData().addUploadDataAll("slipTypeScanService", dataList,
                    "_id", whereSql);
            number = null;
            et_number.setText("");
            site = null;
            et_siteCode.setText("");
            tv_siteName.setText("");
            dataList.clear();
            adapter.setArr(dataList);
            saveActivityData((Serializable) dataList);
            tv_lenght.setText(dataList.size() + "");//更新记录数量
            toask("数据已保存，来网时自动上传！");
            return;
        }
        //网络已连接
        // The rows sent: the reply is matched against these on the pool thread, while the screen's
        // list goes on changing.
        final List<SlipMainEntity> sent = new ArrayList<SlipMainEntity>(dataList);
        try {
            Progress.showProgress(this, "上传中");
            // All rows go in one request; a false result shows the server's reason and leaves the
            // list unchanged.
            Api.slipTypeScanService(dataList, new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    if (bean.isResult()) {
                        // The reply is processed off the UI thread because the photo uploads below
                        // block until they return; results reach the screen only through handler
                        // messages.
                        App.getCachePool().execute(new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                ResultInfo info = null;
                                try {
                                    // A parse failure sends what 5 and ends the pass with no rows
                                    // processed.
                                    info = JSONObject.parseObject(bean.getResultInfo(), ResultInfo.class);
                                } catch (Exception e) {
                                    handler.sendEmptyMessage(5);
                                    return;
                                }
                                // Each accepted waybill is matched to its sent row by number;
                                // entries with no local row are skipped.
                                for (ResultInfo.Ewb ewb : info.getSuccessEwb()) {
                                    SlipMainEntity sme = getData(sent, ewb.getEwbNo());
                                    if (sme == null) continue;
                                    // A photo is sent only when the row has a local image and the
                                    // server returned a path for it; the image is compressed by
                                    // ImgUtils and Base64-encoded.
                                    if (!StringUtils.isEmpty(sme.getAttachmentPath()) &&
                                            !StringUtils.isEmpty(ewb.getAttachmentPath())) {
                                        try {
                                            ResultBean resultBean = Api.uploadFileService(ewb.getAttachmentPath(),
                                                    Base64.encode(ImgUtils.getCompressImageBytes(sme.getAttachmentPath(), 100)));
                                            // Only a successful photo upload lets the row be
                                            // removed (what 0); a failed result (what 1) or an
                                            // exception (what 4) keeps it listed.
                                            if (resultBean.isResult()) {
                                                Message msg = handler.obtainMessage();
                                                msg.what = 0;
                                                msg.obj = sme;
                                                handler.sendMessage(msg);
                                            } else {
                                                Message msg = handler.obtainMessage();
                                                msg.what = 1;
                                                msg.obj = sme;
                                                handler.sendMessage(msg);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Message msg = handler.obtainMessage();
                                            msg.what = 4;
                                            msg.obj = sme;
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = sme;
                                        handler.sendMessage(msg);
                                    }
                                }
                                // Rejected rows stay in the list and show the reason the server
                                // returned. Entries with no local row are skipped.
                                for (ResultInfo.Ewb ewb : info.getFailEwb()) {
                                    SlipMainEntity sme = getData(sent, ewb.getEwbNo());
                                    if (sme == null) continue;
                                    // The worker thread writes the reason into the shared row
                                    // object before the handler shows it.
                                    sme.setFailReason(ewb.getResultReason());
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = sme;
                                    handler.sendMessage(msg);
                                }
                                // Sent after every per-row message, so the final refresh sees all
                                // removals.
                                handler.sendEmptyMessage(3);
                            }
                        });
                    } else {
                        //拒绝上传
                        toask(bean.getReason());
                        Progress.dismissProgress();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // After a network error the user may move the rows to the offline queue;
                    // confirming queues them by id as in the offline branch and empties the list.
                    super.onErrorResponse(error);
                    toask("网络请求超时,请检查网络！");
                    Progress.dismissProgress();
                    DialogUtils.showMakeSureDialog(WrongDeclareActivity.this, "数据上传失败，是否转存离线数据列表", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] whereSql = new String[dataList.size()];
                            for (int i = 0; i < whereSql.length; i++) {
                                whereSql[i] = dataList.get(i).getId() + "";
                            }
                            AppData.getAppData().addUploadDataAll("slipTypeScanService", dataList,
                                    "_id", whereSql);
                            number = null;
                            et_number.setText("");
                            site = null;
                            et_siteCode.setText("");
                            tv_siteName.setText("");
                            dataList.clear();
                            adapter.setArr(dataList);
                            tv_lenght.setText(dataList.size() + "");//更新记录数量
                            toask("数据已保存，来网时自动上传！");
                        }
                    });
                }
            });
        } catch (Exception e) {
            // If the request cannot be started, the dialog is closed and a generic failure is
            // shown.
            e.printStackTrace();
            Progress.dismissProgress();
            //异常上传失败
            toask("上传异常");
        }
    }

    /**
     * Returns the first row of the list with this waybill number, or null if there is none.
     */
    public SlipMainEntity getData(List<SlipMainEntity> list, String ewb) {
        // Linear scan; equals is called on each row's number, so every row in the list needs a
        // non-null number.
        for (SlipMainEntity entity : list) {
            if (entity.getEwbNo().equals(ewb)) return entity;
        }
        return null;
    }

    /**
     * 显示差错类型
     *
     * @param view
     */
    @OnClick(R.id.wrongReason1)
    public void showWrongReason1(View view) {
        // Only active top-level types (parentId 0, rdStatus 1) are offered; an empty result means
        // the type data has not been loaded.
        List<SlipTypeEntity> list = SlipTypeEntityDao.query("  parentId=0 and rdStatus=1");
        if (list.size() == 0) {
            toask("请先下载差错数据");
            return;
        }
        showPopupWindow(view, list);
    }

    /**
     * 显示差错子类型
     *
     * @param view
     */
    @OnClick(R.id.wrongReason2)
    public void showWrongReason2(View view) {
        if (steMain == null) {
            toask("请先选择差错类型");
            return;
        }
        // Sub-types of the chosen type. The first is preselected and the popup opens only when
        // there is a choice: with one sub-type it is set silently, with three the first is shown
        // and the popup offers all three. With none, steItem is cleared so addData falls back to
        // the main type.
        List<SlipTypeEntity> itemList = SlipTypeEntityDao.query("  parentId="
                + steMain.getSlipTypeId() + " and rdStatus=1");
        if (itemList.size() > 0) {
            steItem = itemList.get(0);
            et_wrongReason2.setText(steItem.getSlipTypeName());
            if (itemList.size() > 1)
                showPopupWindow(view, itemList);
        } else {
            steItem = null;
            et_wrongReason2.setText("");
        }
    }

    /**
     * 弹出下拉框
     *
     * @param v
     * @param arr
     */
    private void showPopupWindow(final View v, List<SlipTypeEntity> arr) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_window, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setVerticalScrollBarEnabled(true);
        final PopAdapter3 adapter = new PopAdapter3(arr, v.getWidth(), context);
        listView.setAdapter(adapter);
        // The popup matches the anchor's width, is five anchor heights tall and is focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, v.getWidth(),
                v.getHeight() * 5, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SlipTypeEntity ste = (SlipTypeEntity) adapter.getItem(position);
                // The anchor field shows the choice. A top-level pick (parentId 0) replaces
                // steMain and refreshes the sub-type field, which also resets steItem; any other
                // pick becomes steItem.
                if (v instanceof EditText) {
                    EditText et = (EditText) v;
                    et.setText(ste.getSlipTypeName());
                    if (ste.getParentId() == 0l) {
                        steMain = ste;
                        showWrongReason2(et_wrongReason2);
                    } else {
                        steItem = ste;
                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 开始拍照
     *
     * @param view
     */
    public void startPhotograph(View view) {
        //启动拍照
        if (dataList.size() == 0) {
            toask("扫描数据为空");
            return;
        }
        // The current rows are passed to the photo screen under "data"; request code 0 is matched
        // in onActivityResult.
        Intent intent = new Intent(this, PhotographActivity.class);
        intent.putExtra("data", (Serializable) dataList);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.dLog("按键");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the rows are reloaded from the saved activity data; if reading fails,
        // dataList stays the list just cleared, so the screen shows no rows.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            //重新加载数据
            LogUtil.dLog("重新加载数据");
            dataList.clear();
            try {
                dataList = getActivityDataList(SlipMainEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.setArr(dataList);
            adapter.notifyDataSetChanged();
        }
    }
}
