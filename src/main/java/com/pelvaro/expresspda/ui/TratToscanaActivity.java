/*
 * Runs a two-step arrival scan: the operator first sets the previous station, by scanning or
 * typing a site code or by scanning a bill whose station the server looks up, then scans bill
 * numbers that are added to the top of scanList with the scale weight. The flag field gates
 * adding. It is set true by an offline site lookup, by state restored at start, or by the server's
 * "flag" value. The weight arrives from a Bluetooth scale through onReceive. Upload sends the
 * whole list to the server or queues it in AppData when offline or on failure. The list and
 * network status are handed to saveActivityData/saveActivityNetWorkStatus after each change and
 * read back in initData.
 */
package com.pelvaro.expresspda.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.aneutils.weight.BluetoothListener;
import com.pelvaro.aneutils.weight.QhcTools;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.DelAdapter;
import com.pelvaro.expresspda.adapter.MyBaseAdapter;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.db.dao.PdaArrivePackageDao;
import com.pelvaro.expresspda.entity.PdaArrivePackage;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TratToscanaActivity extends ScanActivity implements View.OnClickListener, BluetoothListener {
    //返回结果，成功与否,或者提示信息
    private String msg;
    private TextView tv_lenght, weight, last_station_name;
    private Button btn_del, btn_confirm, upload;
    private EditText number, last_station_code;
    /**
     * The resolved previous station; null until a lookup succeeds or a saved list is restored, and
     * compared in loadSiteData to decide whether changing station must first clear the list.
     */
    private SiteEntity lastSite;
    /**
     * Newest scan first, because addData inserts at index 0; addData also keeps bill numbers
     * unique within it.
     */
    private List<PdaArrivePackage> scanList;
    private ListView listview;
    private Adapter adapter;
    //是否可以扫描了
    private boolean flag;
    //是否有网络，null 表示尚未检测
    private Boolean bNetwork = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toscana);
        // initview must run before initData, because initData writes the restored site and count
        // into the views and sets the list adapter.
        title(getString(R.string.toscana));
        initview();
        initData();
        // Registers this activity as the BluetoothListener, so scale readings reach onReceive;
        // paired with QhcTools.destory in onDestroy.
        QhcTools.initBlue(this, this);
    }

    @Override
    public int count() {
        // Number of rows currently held by the adapter.
        return adapter.getArr().size();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QhcTools.destory();
    }

    @Override
    public void scanData(String data) {
        super.scanData(data);
        LogUtil.dLog(data);
        // A bill code with no station name yet goes to the server to find its previous station;
        // once a name is shown, the bill is added only if flag allows, otherwise msg is shown.
        switch (CodeingRule.codeingRule(data)) {
            case CodeingRule.COLLECTION_CODE:// 单号
                number.setText(data);
                if (last_station_name.getText().toString().equals("")) {
                    getLastSiteByBagCode(data);
                } else {
                    if (!flag) {
                        toask(msg);
                    } else {
                        addData();
                        number.setText("");
                        SoundAndVibratorUtil.playScanNormal();
                    }
                }
                // The list and network status are saved after every handled scan so the session
                // can be restored by initData.
                saveActivityData((Serializable) scanList);
                saveActivityNetWorkStatus(bNetwork);
                break;
            case CodeingRule.SITE: // 上一站
                last_station_code.setText(data);
                // bagCode is null here, so a successful server check sets flag but adds no bill.
                loadSiteData(data, null);
                SoundAndVibratorUtil.playScanNormal();
                saveActivityData((Serializable) scanList);
                saveActivityNetWorkStatus(bNetwork);
                break;
            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }


    /**
     * The previous station is rebuilt from the first restored row, since every row in one session
     * carries the same site: addData copies lastSite and changing station clears the list.
     */
    private void initData() {
        try {
            // A null result makes the loop below throw, and the catch then starts with an empty
            // list.
            scanList = getActivityDataList(PdaArrivePackage.class);
            for (PdaArrivePackage pp : scanList) {
                pp.init();
            }
            if (scanList.size() != 0) {
                // Network status is only restored together with a non-empty list; otherwise it
                // stays null and is checked later.
                bNetwork = getActivityNetWorkStatus();
                lastSite = new SiteEntity();
                lastSite.setSiteName(scanList.get(0).getSiteName());
                lastSite.setSiteCode(scanList.get(0).getSiteCode());
                // The id is turned into text and parsed, so any numeric id type gives an int; a
                // null id becomes "null", throws NumberFormatException, and falls into the catch
                // with an empty list.
                lastSite.setSiteId(Integer.parseInt(scanList.get(0).getSiteId() + ""));
                last_station_name.setText(lastSite.getSiteName());
                last_station_code.setText(lastSite.getSiteCode());
                tv_lenght.setText(scanList.size() + "");
                // A restored list counts as already approved, so scanning can continue without
                // asking the server again.
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            scanList = new ArrayList<>();
        }
        // Built after the try, so the adapter always gets a non-null list.
        adapter = new Adapter(scanList, this);
        listview.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen hands the same list and status to the save calls used after each
        // scan.
        saveActivityData((Serializable) scanList);
        saveActivityNetWorkStatus(bNetwork);
    }

    private void initview() {
        tv_lenght = (TextView) findViewById(R.id.tv_lenght);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        last_station_name = (TextView) findViewById(R.id.last_station_name);
        weight = (TextView) findViewById(R.id.weight);
        last_station_code = (EditText) findViewById(R.id.last_station_code);
        number = (EditText) findViewById(R.id.number);
        hindKey(last_station_code, number);
        upload = (Button) findViewById(R.id.upload);
        upload.setOnClickListener(this);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        // Pressing enter in the station field runs the same lookup as scanning a site code.
        last_station_code.setOnKeyListener(new OnEditTextEnterListener() {
            @Override
            public void onEditTextEnterListener(String text) {
                loadSiteData(text, null);
                saveActivityData((Serializable) scanList);
                saveActivityNetWorkStatus(bNetwork);
            }
        });
    }

    /**
     * Validates the code length, then either confirms a station change or resolves the station.
     * bagCode is non-null only when called from getLastSiteByBagCode, and then a successful server
     * check adds the bill still in the number field. Example: lastSite code "A", text "B" shows
     * the dialog; on confirm the rows are deleted, lastSite becomes null and the recursive call
     * skips the dialog and runs the lookup. The same code as lastSite goes straight to the lookup.
     */
    private void loadSiteData(final String text, final String bagCode) {
        if (!CodeingRule.checkCodeing(CodeingRule.SITE, text)) {
            toask("位数不对");
            return;
        }
        if (lastSite != null && !lastSite.getSiteCode().equals(text)) {
            DialogUtils.showAlertDialog(this, "更改上一站会清空当前数据", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Rows are removed by "billNo", the table's key, as the delete button does;
                    // new rows have no "_id" in memory.
                    String[] whereValues = new String[scanList.size()];
                    for (int i = 0; i < scanList.size(); i++) {
                        whereValues[i] = scanList.get(i).getBillNo();
                    }
                    delData(scanList, whereValues, "billNo");
                    scanList.clear();
                    adapter.setArr(scanList);
                    // Clearing lastSite before recursing is what keeps the recursive call from
                    // showing the dialog again.
                    lastSite = null;
                    loadSiteData(text, null);
                }
            });
        } else {
            // Network status is checked once and reused until clear() resets it to null.
            if (bNetwork == null) {
                bNetwork = isConnectNetWork();
            }
            // Offline, the site is looked up in local data and scanning is allowed without any
            // server check.
            if (!bNetwork) {
                toask("离线扫描");
                lastSite = PdaDataUtils.getSiteBySiteCode(text);
                if (lastSite == null) {
                    toask("未查询到网点信息，请确认或者更新网点数据！");
                    last_station_name.setText("");
                } else {
                    last_station_name.setText(lastSite.getSiteName());
                    flag = true;
                    getFocus(number);
                }
            } else {
                try {
                    Progress.showProgress(this, "加载中");
                    // Online, the server decides through "flag" whether bills may be scanned for
                    // this station.
                    Api.arrivePackageScanServiceImpl(text, new HttpListener() {
                        @Override
                        public void onSuccess(ResultBean resultBean) {
                            super.onSuccess(resultBean);
                            Progress.dismissProgress();
                            if (resultBean.isResult()) {
                                // flag and msg come from the JSON in resultInfo; a missing "flag"
                                // key would give null and fail on unboxing.
                                flag = JSON.parseObject(resultBean.getResultInfo()).getBoolean("flag");
                                msg = JSON.parseObject(resultBean.getResultInfo()).getString("msg");
                                // Even online, the station name shown comes from the local site
                                // data for this code.
                                lastSite = PdaDataUtils.getSiteBySiteCode(text);
                                if (lastSite == null) {
                                    toask("上一站查询异常！");
                                    last_station_name.setText("");
                                } else {
                                    last_station_name.setText(lastSite.getSiteName());
                                    if (!flag) {
                                        toask(JSON.parseObject(resultBean.getResultInfo()).getString("msg"));
                                    } else {
                                        // Only the bill-first path adds here; a plain station scan
                                        // just prepares for later bills.
                                        if (bagCode != null)
                                            addData();
                                    }
                                    getFocus(number);
                                }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The number field's text must match the bill code rule before anything else
                // happens.
                if (!CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, number)) {
                    toask("位数不对");
                    return;
                }
                // Same branching as a scanned bill code in scanData.
                if (last_station_name.getText().toString().equals("")) {
                    getLastSiteByBagCode(number.getText().toString());
                } else {
                    if (!flag) {
                        toask(msg);
                    } else {
                        addData();
                        number.setText("");
                    }
                }
                saveActivityData((Serializable) scanList);
                saveActivityNetWorkStatus(bNetwork);
                break;
            case R.id.btn_del:
                delData();
                saveActivityData((Serializable) scanList);
                saveActivityNetWorkStatus(bNetwork);
                break;
            case R.id.upload:
                upload();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the previous station of this bill, fills the code and name fields, then
     * passes the bill on to loadSiteData so it is added once the station is approved. Because the
     * name field is then filled, later scans take the direct add path.
     */
    private void getLastSiteByBagCode(final String bagCode) {
        if (bNetwork == null) {
            // Only cached here for loadSiteData; the request below is sent whatever the result.
            bNetwork = isConnectNetWork();
        }
        try {
            Progress.showProgress(this, "查询中");
            Api.packagePreviousStationServiceImpl(bagCode, new HttpListener() {
                @Override
                public void onSuccess(ResultBean resultBean) {
                    super.onSuccess(resultBean);
                    Progress.dismissProgress();
                    if (resultBean.isResult()) {
                        JSONObject jsonObject = JSONObject.parseObject(resultBean.getResultInfo());
                        last_station_code.setText(jsonObject.getString("siteCode"));
                        last_station_name.setText(jsonObject.getString("siteName"));
                        loadSiteData(last_station_code.getText().toString(), bagCode);
                    } else {
                        toask(resultBean.getReason());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Progress.dismissProgress();
                    super.onErrorResponse(volleyError);
                    toask("网络请求超时,请检查网络！");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Progress.dismissProgress();
        }
    }

    /**
     * Three outcomes: nothing scanned, send to the server when the network is present or not yet
     * checked, or queue for later when known to be offline.
     */
    private void upload() {
        if (scanList.size() == 0) {
            toask("未扫描数据");
        } else if (bNetwork == null || bNetwork) {
            try {
                Progress.showProgress(this, "加载中");
                Api.arrivePackageScanDataServiceImpl(scanList, new HttpListener() {
                    @Override
                    public void onSuccess(ResultBean resultBean) {
                        super.onSuccess(resultBean);
                        Progress.dismissProgress();
                        if (resultBean.isResult()) {
                            // Bill numbers serve as the row keys passed to uploadData, matching
                            // the "billNo" column name.
                            String[] whereValues = new String[scanList.size()];
                            for (int i = 0; i < scanList.size(); i++) {
                                whereValues[i] = scanList.get(i).getBillNo();
                            }
                            uploadData(scanList, whereValues, "billNo");
                            // clear() runs only after a successful result; a failed result keeps
                            // the list for another try.
                            clear();
                            toask("上传完成");
                        } else {
                            toask(resultBean.getReason());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        toask("网络请求超时,请检查网络！");
                        // On a request error the user chooses whether to move the list into the
                        // offline queue; declining keeps the list on screen.
                        DialogUtils.showMakeSureDialog(TratToscanaActivity.this, "数据上传失败，是否转存离线数据列表", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String[] whereSql = new String[scanList.size()];
                                for (int i = 0; i < whereSql.length; i++) {
                                    whereSql[i] = scanList.get(i).getBillNo();
                                }
                                // Queued under the service name with bill numbers as keys, the
                                // same call the offline branch uses.
                                AppData.getAppData().addUploadDataAll("arrivePackageScanDataServiceImpl", scanList, "billNo", whereSql);
                                clear();
                                toask("数据已保存，来网时自动上传！");
                            }
                        });

                    }
                });
            } catch (Exception e) {
                Progress.dismissProgress();
                toask("网络请求错误");
                e.printStackTrace();
            }

        } else {
            String[] whereSql = new String[scanList.size()];
            for (int i = 0; i < whereSql.length; i++) {
                whereSql[i] = scanList.get(i).getBillNo();
            }
            AppData.getAppData().addUploadDataAll("arrivePackageScanDataServiceImpl", scanList, "billNo", whereSql);
            clear();
            toask("数据已保存，来网时自动上传！");
        }
    }

    /**
     * Ends a session: empties the list and all fields and resets bNetwork to null, so the next
     * station lookup checks the network again; the empty state is then saved so a restart does not
     * restore old rows.
     */
    public void clear() {
        scanList.clear();
        last_station_name.setText("");
        last_station_code.setText("");
        weight.setText("");
        number.setText("");
        tv_lenght.setText(scanList.size() + "");
        adapter.notifyDataSetChanged();
        bNetwork = null;
        saveActivityData((Serializable) scanList);
        saveActivityNetWorkStatus(bNetwork);
    }


    /**
     * Removes the rows selected in the adapter, deletes them by bill number, and refreshes the
     * count from scanList.
     */
    private void delData() {
        List<PdaArrivePackage> delList = adapter.delData();
        String[] whereValues = new String[delList.size()];
        for (int i = 0; i < delList.size(); i++) {
            whereValues[i] = delList.get(i).getBillNo();
        }
        delData(delList, whereValues, "billNo");
        tv_lenght.setText(scanList.size() + "");
    }

    /**
     * Rejects a bill already in the list by a linear scan of bill numbers, then builds a row from
     * lastSite, the number field and the scale weight and stores it. Example: weight text "1.25"
     * gives 1.25, empty text gives 0; other non-numeric text makes Double.valueOf throw
     * NumberFormatException.
     */
    private void addData() {
        for (PdaArrivePackage p : scanList) {
            if (p.getBillNo().equals(number.getText().toString())) {
                toask("重复扫描");
                return;
            }
        }
        PdaArrivePackage bean = new PdaArrivePackage();
        bean.setSiteName(lastSite.getSiteName());
        bean.setSiteCode(lastSite.getSiteCode());
        bean.setSiteId(lastSite.getSiteId());
        bean.setBillNo(number.getText().toString());
        bean.setSiteId(lastSite.getSiteId());
        if (StringUtils.isEmpty(weight.getText().toString())) {
            bean.setGoodsWeight(0d);
        } else {
            bean.setGoodsWeight(Double.valueOf(weight.getText().toString()));
        }
        // Index 0 puts the newest bill at the top of the list view.
        scanList.add(0, bean);
        tv_lenght.setText(scanList.size() + "");
        // Each accepted row is written through PdaArrivePackageDao as soon as it is added.
        saveData(bean);
        adapter.notifyDataSetChanged();
        // Clearing the field lets the next scan or typed number start fresh.
        number.setText("");
    }

    private void saveData(PdaArrivePackage bean) {
        PdaArrivePackageDao.insertSite(bean);
    }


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

    /**
     * The reading is posted to the weight view so the text is set on the UI thread; addData reads
     * it from there.
     */
    @Override
    public boolean onReceive(final String data) {
        weight.post(new Runnable() {
            @Override
            public void run() {
                weight.setText(data);
            }
        });
        return true;
    }


    /**
     * Each row shows bill number and weight; rows with load status 3 turn red and show their fail
     * reason on long press, and rows in delList are highlighted as selected for deletion.
     */
    class Adapter extends DelAdapter<PdaArrivePackage> {

        public Adapter(List<PdaArrivePackage> arr, Context context) {
            super(arr, context);
        }

        @Override
        public View getLayout() {
            return View.inflate(context, R.layout.scan_list_item, null);
        }

        @Override
        public MyBaseAdapter<PdaArrivePackage>.ViewHolder findView(View v, MyBaseAdapter<PdaArrivePackage>.ViewHolder viewHolder) {
            viewHolder.textViews = new TextView[]{(TextView) v.findViewById(R.id.tv2),
                    (TextView) v.findViewById(R.id.tv3)};
            return viewHolder;
        }

        @Override
        protected void setViewEvent(View v, final PdaArrivePackage obj) {
            super.setViewEvent(v, obj);
            setColor(obj, v);
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (obj.getLoadStatic() == 3) {
                        TratToscanaActivity.this.toask(context, obj.getFailReason());
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // Runs after setColor, so the selection highlight overrides the status color.
            if (delList.contains(obj)) {
                v.setBackgroundResource(R.color.selected);
            }

        }

        @Override
        public void setTextViewText(TextView textView, PdaArrivePackage obj) {
            switch (textView.getId()) {
                case R.id.tv2:
                    textView.setText(obj.getBillNo() + "");
                    break;
                case R.id.tv3:
                    textView.setText(obj.getGoodsWeight() + "");
                    break;
                default:
                    break;
            }
        }

        public void setColor(PdaArrivePackage obj, View v) {
            if (obj.getLoadStatic() == 3) {// 失败，红色
                v.setBackgroundResource(R.color.red);
            } else {
                v.setBackgroundResource(R.color.app_bg);
            }
        }

        /**
         * The selection is copied before delList is cleared, so the caller still gets the removed
         * rows; backgrounds of the tracked views are reset to the normal color.
         */
        @Override
        public List<PdaArrivePackage> delData() {
            List<PdaArrivePackage> dels = new ArrayList<>();
            dels.addAll(delList);
            arr.removeAll(delList);

            delList.clear();
            for (Iterator iterator = delViews.iterator(); iterator.hasNext(); ) {
                View view = (View) iterator.next();
                view.setBackgroundResource(R.color.app_bg);
            }
            notifyDataSetChanged();
            return dels;
        }

        @Override
        public List<PdaArrivePackage> getDelList() {
            return delList;
        }

        @Override
        public void setDelList(List<PdaArrivePackage> delList) {
            this.delList = delList;
        }
    }
}
