/*
 * Runs the unpacking scan screen in one of two modes, chosen by the checkbox. In comparison mode,
 * one pack code pulls its expected waybill list from the server, and each scanned waybill is
 * matched against that list. In plain mode, pack codes or waybill numbers are simply collected.
 * Scans arrive through scanData or the confirm button and pass through addData to the handler for
 * the current mode, which writes them to the local database as they are added. After each change
 * the shared list field is saved together with the checkbox state, so initData can restore both on
 * the next start. Upload takes the comparison path, an online path or an offline queue, and clears
 * the list once the data has been handed over.
 */
package com.pelvaro.expresspda.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.UnpackingAdapter;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.db.dao.SplitPackEntityDao;
import com.pelvaro.expresspda.entity.ContrastWithSplitPack;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.SplitPackSubItemEntity;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.ObjectUtil;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In comparison mode the code treats item status 0 as expected but not yet scanned, 1 as expected
 * and scanned, and 2 as scanned but not in the expected list; plain-mode scans get status 3.
 */
public class UnpackingActivity extends ScanActivity {
    @ViewInject(R.id.number)
    private EditText et_number;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.AlreadyScan)
    private TextView tv_AlreadyScan;
    @ViewInject(R.id.NotScan)
    private TextView tv_NotScan;
    @ViewInject(R.id.checkbox)
    private CheckBox cb_checkbox;
    private UnpackingAdapter adapter;
    /**
     * Working set: in comparison mode, at most one pack whose sub-items are the expected waybills;
     * in plain mode, entries added newest first that are either pack entries without items or
     * waybill entries with one item, never both kinds together.
     */
    private List<SplitPackEntity> list;
    /**
     * Scratch counter that getXs resets and fills.
     */
    private int xs = 0;
    /**
     * Items removed with the delete button in comparison mode, kept so that a rescan in addEwbData
     * can bring them back; emptied when a pack is downloaded or the data is cleared.
     */
    private List<SplitPackSubItemEntity> delList = new ArrayList<>();
    /**
     * Expected item count of the current pack, sent as the should-scan number in uploadDiff.
     */
    private int scanSize;
    private ObjectUtil objectUtil;

    /**
     * The content view must be set before ViewUtils.inject so the annotated fields resolve, and
     * injection must come before initData, which reads those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtity_unpacking);
        title(getString(R.string.unpacking));
        ViewUtils.inject(this);
        hindKey(et_number);
        initData();
        ViewUtils.inject(this);
    }

    /**
     * Reports the number of adapter rows to ScanActivity.
     */
    @Override
    public int count() {
        return adapter.getCount();
    }

    /**
     * Saves the working list and the mode flag so initData can restore both; a failure to save the
     * flag is only printed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveActivityData((Serializable) list);
        try {
            objectUtil.saveAppData("UnpackFlag", cb_checkbox.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only collection codes and waybill numbers are accepted; anything else plays the
     * abnormal-scan sound and is dropped. The code sits in the input field while it is processed
     * and is cleared afterwards, then the state is saved as in onStop.
     */
    @Override
    public void scanData(String data) {
        super.scanData(data);
        switch (CodeingRule.codeingRule(data)) {
            case CodeingRule.COLLECTION_CODE:
            case CodeingRule.EWBNO:
                et_number.setText(data);
                SoundAndVibratorUtil.playScanNormal();
                addData(data);
                et_number.setText("");
                saveActivityData((Serializable) list);
                try {
                    objectUtil.saveAppData("UnpackFlag", cb_checkbox.isChecked());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Restores the saved list and mode before the adapter is built, because the adapter takes
        // the mode when it is constructed.
        objectUtil = new ObjectUtil();
        try {
            list = getActivityDataList(SplitPackEntity.class);
            // The mode of restored data is the flag saved with it. If the restore throws, the list
            // starts empty and the counters keep their layout text.
            if (list.size() >= 1) {
                cb_checkbox.setChecked(objectUtil.getAppData("UnpackFlag", Boolean.class));
            }
            tv_AlreadyScan.setText(getYs() + "");
            tv_NotScan.setText(getXs() + "");
            scanSize = getXs();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        adapter = new UnpackingAdapter(list, this, cb_checkbox.isChecked());
        listView.setAdapter(adapter);
        // The click listener sees only user clicks and may ask for confirmation, while the change
        // listener also fires on every setChecked, including the reverts in changerFlag, so the
        // adapter's mode follows the checkbox.
        cb_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changerFlag(cb_checkbox.isChecked());
            }
        });
        cb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.setContrast(cb_checkbox.isChecked());
            }
        });
    }

    /**
     * Counts the expected items (status 0 or 1) in the loaded pack, which is the size of the
     * expected list; in plain mode it returns 0. Example: statuses 1, 1, 0, 0, 2 give 4.
     */
    private int getXs() {
        xs = 0;
        if (cb_checkbox.isChecked()) {
            if (cb_checkbox.isChecked() && list.size() > 0) {
                for (SplitPackSubItemEntity spsie : list.get(0).getSubItemLst()) {
                    if (spsie.getStatus() == 1 || spsie.getStatus() == 0) {
                        xs++;
                    }
                }
            }
        }
        return xs;
    }

    /**
     * In comparison mode it counts scanned items, expected or extra (status 1 or 2), so statuses
     * 1, 1, 0, 0, 2 give 3. In plain mode each entry is one scan, so it returns the list size.
     */
    private int getYs() {
        int ys = 0;
        if (cb_checkbox.isChecked()) {
            if (list.size() > 0) {
                for (SplitPackSubItemEntity spsie : list.get(0).getSubItemLst()) {
                    if (spsie.getStatus() == 1 || spsie.getStatus() == 2) {
                        ys++;
                    }
                }
            }
        } else {
            ys = list.size();
        }
        return ys;
    }

    /**
     * Receives the state the checkbox has after the click. Comparison mode needs the server, so
     * turning it on while offline is undone at once. With an empty list the switch simply takes
     * effect; otherwise the user must confirm that the scans will be cleared, and cancelling flips
     * the checkbox back.
     */
    private void changerFlag(final boolean isChecked) {
        if (!isConnectNetWork() && isChecked) {
            cb_checkbox.setChecked(false);
            toask("离线模式无法进行对比");
        } else {
            if (list.size() > 0) {
                DialogUtils.showAlertDialog(this, "改变对比状态会清除已扫描的数据", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving comparison mode: only the single pack row gets loadStatic 1.
                        if (!isChecked) {
                            ContentValues cv = new ContentValues();
                            cv.put("loadStatic", 1);
                            App.getDBInstance().updateSQL(" _id=" + list.get(0).getId(), cv, SplitPackEntity.class.getSimpleName());
                            cv.clear();
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                SplitPackEntity main = list.get(i);
                                if (main.getSubItemLst().size() > 0) {
                                    for (int j = 0; j < main.getSubItemLst().size(); j++) {
                                        SplitPackSubItemEntity item = main.getSubItemLst().get(j);
                                        ContentValues cv = new ContentValues();
                                        cv.put("loadStatic", 1);
                                        App.getDBInstance().updateSQL(" _idItem=" + item.getId(), cv, SplitPackSubItemEntity.class.getSimpleName());
                                        cv.clear();
                                    }
                                } else {
                                    ContentValues cv = new ContentValues();
                                    cv.put("loadStatic", 1);
                                    App.getDBInstance().updateSQL(" _id=" + main.getId(), cv, SplitPackEntity.class.getSimpleName());
                                    cv.clear();
                                }
                            }
                        }
                        // Runs after the database updates, because those read ids from the list
                        // that this call empties.
                        clearData();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb_checkbox.setChecked(!cb_checkbox.isChecked());
                    }
                });
            }
        }
    }

    /**
     * Resets the in-memory state, the input field and both counters; it neither touches the
     * database nor saves activity data.
     */
    private void clearData() {
        list.clear();
        delList.clear();
        adapter.notifyDataSetChanged();
        et_number.setText("");
        tv_AlreadyScan.setText("0");
        tv_NotScan.setText("0");
    }

    /**
     * Looks up the same views as the annotated fields by id and sets this activity as the upload
     * button's click listener.
     */
    private void initview() {
        et_number = (EditText) findViewById(R.id.number);
        listView = (ListView) findViewById(R.id.listview);
        tv_AlreadyScan = (TextView) findViewById(R.id.AlreadyScan);
        tv_NotScan = (TextView) findViewById(R.id.NotScan);
        findViewById(R.id.upload).setOnClickListener(this);
    }

    /**
     * 单号确认
     *
     * @param view
     */
    @OnClick(R.id.confirm)
    public void confirmClick(View view) {
        // Takes the same path as a scanned code but without the sound or the type check here; the
        // mode handlers reached through addData check the code type themselves.
        addData(et_number.getText().toString());
        saveActivityData((Serializable) list);
        try {
            objectUtil.saveAppData("UnpackFlag", cb_checkbox.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除当前显示的数据
     *
     * @param view
     */
    @OnClick(R.id.del)
    public void delClick(View view) {
        // Takes the rows the adapter removes. In comparison mode an expected item is reset to
        // status 0 and put back into the pack, so it counts as unscanned again; for any other item
        // the whole removed batch is appended to delList, where addEwbData can find it on a
        // rescan. In plain mode the removed entries are simply dropped.
        List del = adapter.delData();
        if (adapter.isContrast()) {
            for (Object obj : del) {
                if (obj instanceof SplitPackSubItemEntity) {
                    SplitPackSubItemEntity item = (SplitPackSubItemEntity) obj;
                    if (item.getStatus() == 1 || item.getStatus() == 0) {
                        item.setStatus(0);
                        list.get(0).getSubItemLst().add(item);
                    } else {
                        delList.addAll(del);
                    }
                }
            }
        }
        // Hands the list to the adapter again so it shows the items that were put back.
        adapter.setArr(list);
        tv_AlreadyScan.setText(getYs() + "");
        saveActivityData((Serializable) list);
        try {
            objectUtil.saveAppData("UnpackFlag", cb_checkbox.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传
     *
     * @param view
     */
    @OnClick(R.id.upload)
    public void uploadClick(View view) {
        // Comparison mode always takes its own online path; plain mode goes online when a network
        // is present and otherwise queues the data.
        if (cb_checkbox.isChecked()) {
            contrastUpload();
        } else {
            if (isConnectNetWork()) {
                upload();
            } else {
                offUpload();
            }
        }
    }

    /**
     * Hands the formatted data to the app-wide upload queue under the service name. The plain list
     * never mixes kinds, so formatData yields either one merged waybill entity, keyed by each
     * waybill number, or pack entities keyed by pack code. Example: waybills A and B give whereSql
     * {A, B} with key ewbNo. An empty list takes the second branch with an empty key array.
     */
    private void offUpload() {
        if (formatData().size() > 0 && formatData().get(0).getSubItemLst().size() != 0) {
            String[] whereSql = new String[formatData().get(0).getSubItemLst().size()];
            for (int i = 0; i < whereSql.length; i++) {
                whereSql[i] = formatData().get(0).getSubItemLst().get(i).getEwbNo();
            }
            AppData.getAppData().addUploadDataAll("unpackScanServiceImpl", formatData(), "ewbNo", whereSql
                    , formatData().get(0).getSubItemLst().get(0).getClass().getSimpleName());
        } else {
            String[] whereSql = new String[formatData().size()];
            for (int i = 0; i < whereSql.length; i++) {
                whereSql[i] = formatData().get(i).getPackBarCode();
            }
            AppData.getAppData().addUploadDataAll("unpackScanServiceImpl", formatData(), "packBarCode", whereSql);
        }
        // The list is cleared and saved empty only after queueing, so the data lives on in the
        // queue.
        toask("数据已保存，来网时自动上传！");
        clearData();
        saveActivityData((Serializable) list);
        try {
            objectUtil.saveAppData("UnpackFlag", cb_checkbox.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the formatted plain-mode data online. On a positive result, the entities are passed to
     * uploadData keyed by pack code and each entity's items keyed by waybill number. A negative
     * result only shows the server's reason and keeps the scans. On a network error the user may
     * move the data to the offline queue through offUpload.
     */
    private void upload() {
        try {
            Progress.showProgress(this, "上传中");
            Api.unpackScanServiceImpl(formatData(), new HttpListener() {
                @Override
                public void onSuccess(ResultBean response) {
                    super.onSuccess(response);
                    Progress.dismissProgress();
                    if (response.isResult()) {
                        // formatData is rebuilt here from a list that has not been cleared yet, so
                        // it gives the same records that were sent.
                        List<SplitPackEntity> listData = formatData();
                        String[] whereValues = new String[listData.size()];
                        for (int i = 0; i < listData.size(); i++) {
                            whereValues[i] = listData.get(i).getPackBarCode();
                        }
                        uploadData(listData, whereValues, "packBarCode");
                        for (int i = 0; i < listData.size(); i++) {
                            SplitPackEntity spe = listData.get(i);
                            List<SplitPackSubItemEntity> items = spe.getSubItemLst();
                            if (items.size() != 0) {
                                String[] whereValues2 = new String[items.size()];
                                for (int j = 0; j < items.size(); j++) {
                                    whereValues2[j] = items.get(j).getEwbNo();
                                }
                                uploadData(items, whereValues2, "ewbNo");
                            }
                        }
                        toask("上传成功");
                        clearData();
                        saveActivityData((Serializable) list);
                        try {
                            objectUtil.saveAppData("UnpackFlag", cb_checkbox.isChecked());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        toask(response.getReason());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Progress.dismissProgress();
                    DialogUtils.showMakeSureDialog(UnpackingActivity.this, "数据上传失败，是否转存离线数据列表", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offUpload();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Progress.dismissProgress();
        }
    }

    /**
     * Builds upload copies carrying pack code, status and site name, leaving out items still at
     * status 0, so only real scans are sent. After success, the difference report is built from
     * the full pack, which still holds the unscanned items.
     */
    private void contrastUpload() {
        final List<SplitPackEntity> uploadList = new ArrayList<>();
        for (SplitPackEntity spe : list) {
            SplitPackEntity uploadEntity = new SplitPackEntity();
            uploadEntity.setPackBarCode(spe.getPackBarCode());
            uploadEntity.setStatus(spe.getStatus());
            uploadEntity.setSiteName(spe.getSiteName());
            for (SplitPackSubItemEntity itemEntity : spe.getSubItemLst()) {
                if (itemEntity.getStatus() != 0) {
                    uploadEntity.getSubItemLst().add(itemEntity);
                }
            }
            uploadList.add(uploadEntity);
        }
        try {
            Progress.showProgress(this, "上传中");
            Api.unpackScanServiceImpl(uploadList, new HttpListener() {
                @Override
                public void onSuccess(ResultBean response) {
                    super.onSuccess(response);
                    Progress.dismissProgress();
                    if (response.isResult()) {
                        // Must run before clearData, because it reads list.get(0).
                        uploadDiff(list.get(0));
                        // The records marked are the copies that were sent, so status 0 items are
                        // not passed to uploadData.
                        List<SplitPackEntity> listData = uploadList;
                        String[] whereValues = new String[listData.size()];
                        for (int i = 0; i < listData.size(); i++) {
                            whereValues[i] = listData.get(i).getPackBarCode();
                        }
                        uploadData(listData, whereValues, "packBarCode");
                        for (int i = 0; i < listData.size(); i++) {
                            SplitPackEntity spe = listData.get(i);
                            List<SplitPackSubItemEntity> items = spe.getSubItemLst();
                            if (items.size() != 0) {
                                String[] whereValues2 = new String[items.size()];
                                for (int j = 0; j < items.size(); j++) {
                                    whereValues2[j] = items.get(j).getEwbNo();
                                }
                                uploadData(items, whereValues2, "ewbNo");
                            }
                        }
                        toask("上传成功");
                        clearData();
                        saveActivityData((Serializable) list);
                        try {
                            objectUtil.saveAppData("UnpackFlag", cb_checkbox.isChecked());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        toask(response.getReason());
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
            Progress.dismissProgress();
        }
    }

    /**
     * Builds the comparison report for one pack: status 0 items are missing (code 20), status 2
     * items are extra (code 10), and both together give 30. Worked example with statuses 1, 1, 1,
     * 0, 0, 2 and scanSize 5: diffNum 3, diffType 30, the note holds the extra number under key 10
     * and the two missing numbers under key 20, real scans 4, invalid 1, effective 3, should-scan
     * 5.
     */
    private void uploadDiff(SplitPackEntity pack) {
        ContrastWithSplitPack entity = new ContrastWithSplitPack();
        entity.setPackBarCode(pack.getPackBarCode());
        entity.setLeaveSiteId(pack.getSiteId());
        entity.setLeaveSiteName(pack.getSiteName());
        entity.setSplitPackId(pack.getSplitPackId());
        boolean hasUnscanned = false;
        boolean hasExtra = false;
        boolean hasBoth;
        int diffNum = 0;
        Map<String, List<String>> map = new HashMap<>();
        List<String> list10 = new ArrayList<>();
        List<String> list20 = new ArrayList<>();
        for (int i = 0; i < pack.getSubItemLst().size(); i++) {
            SplitPackSubItemEntity item = pack.getSubItemLst().get(i);
            if (item.getStatus() == 0) {
                hasUnscanned = true;
                diffNum++;
                list20.add(item.getEwbNo());
            }
            if (item.getStatus() == 2) {
                hasExtra = true;
                diffNum++;
                list10.add(item.getEwbNo());
            }
        }
        if (hasUnscanned && hasExtra)
            hasBoth = true;
        else hasBoth = false;
        // A key appears in the note only when its list is non-empty, so a pack with no differences
        // sends an empty JSON object.
        if (list10.size() != 0) {
            map.put("10", list10);
        }
        if (list20.size() != 0) {
            map.put("20", list20);
        }
        // These assignments run in this order, so a later one overrides an earlier one; hasBoth must
        // stay last so that "both" wins.
        if (hasUnscanned) {
            entity.setDiffType(20);
        }
        if (hasExtra) {
            entity.setDiffType(10);
        }
        if (hasBoth) {
            entity.setDiffType(30);
        }
        entity.setDiffNum(diffNum);
        entity.setDiffNote(JSONObject.toJSONString(map));
        // Counts statuses 1 and 2; subtracting the extras then leaves only the matched scans.
        int realScanNum = 0;
        for (SplitPackSubItemEntity u : pack.getSubItemLst()) {
            if (u.getStatus() != 0) {
                realScanNum++;
            }
        }
        entity.setRealScanNum(realScanNum);
        entity.setInvalidScanNum(list10.size());
        entity.setEffectiveScanNum(realScanNum - list10.size());
        // scanSize is set when addPackageData downloads a pack list, or from the restored pack.
        entity.setShouldScanNum(scanSize);
        // Scan time is the current epoch time in milliseconds.
        entity.setScanTime(new Date().getTime());
        try {
            Api.unpackCompareService(entity, new HttpListener() {
                @Override
                public void onSuccess(ResultBean response) {
                    super.onSuccess(response);
                    Progress.dismissProgress();
                    // Only a negative result is shown; contrastUpload gives its own success
                    // message.
                    if (!response.isResult()) {
                        toask(response.getReason());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理数据
     *
     * @return
     */
    private List<SplitPackEntity> formatData() {
        // Keeps pack entities as they are and merges every waybill entity's items into one new
        // entity with a null pack code and the current site id, added last. Example: pack P,
        // waybill A and waybill B would give P followed by a merged entity holding A and B. A list
        // with no waybill entries gets no merged entity.
        List<SplitPackEntity> splitList = new ArrayList<>();
        SplitPackEntity ewbEntity = new SplitPackEntity();
        ewbEntity.setSplitSiteId((long) AppData.getAppData().getSite().getSiteId());

        for (SplitPackEntity sp : list) {
            if (sp.getPackBarCode() != null) {
                splitList.add(sp);
            } else {
                ewbEntity.getSubItemLst().addAll(sp.getSubItemLst());
            }
        }
        if (ewbEntity.getSubItemLst().size() > 0) {
            ewbEntity.setPackBarCode(null);
            splitList.add(ewbEntity);
        }
        return splitList;
    }

    /**
     * 添加数据
     *
     * @param data 扫描的数据
     */
    private void addData(String data) {
        // Routes by mode. Only the plain path updates the scanned counter here; the comparison
        // path updates it itself where a scan can change it.
        if (cb_checkbox.isChecked()) {
            addContrastData(data);
        } else {
            addNoContrastData(data);
            tv_AlreadyScan.setText(getYs() + "");
        }
        et_number.setText("");
    }

    /**
     * 扫描对比数据
     *
     * @param data
     */
    private void addContrastData(final String data) {
        // Comparison mode works on a single pack, so more than one entry is refused. A collection
        // code of the G_S, G_M or G_L kind loads the pack when nothing with items is loaded;
        // otherwise it is checked as an item of the loaded pack. Any other collection code loads a
        // new pack, asking first when the loaded one has items, since loading replaces everything.
        if (list.size() > 1) {
            toask("操作异常");
        } else {
            switch (CodeingRule.codeingRule(data)) {
                case CodeingRule.COLLECTION_CODE:
                    if (CodeingRule.pacakgeRule(data) == CodeingRule.COLLECTION_CODE_G_S
                            || CodeingRule.pacakgeRule(data) == CodeingRule.COLLECTION_CODE_G_M
                            || CodeingRule.pacakgeRule(data) == CodeingRule.COLLECTION_CODE_G_L) {
                        if (list.size() <= 0 || list.get(0).getSubItemLst().size() <= 0) {
                            addPackageData(data);
                            // addPackageData returns before the download finishes; its callback
                            // refreshes the list again.
                            adapter.notifyDataSetChanged();
                        } else {
                            addEwbData(data);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (list.size() == 0 || list.get(0).getSubItemLst().size() == 0) {
                            addPackageData(data);
                        } else {
                            DialogUtils.createTextDialog("更改集包号会清空当前数据", this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addPackageData(data);
                                }
                            });
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case CodeingRule.EWBNO:
                    // Waybills are matched against a pack, so one must be loaded first.
                    if (list.size() == 0) {
                        toask("请先扫描集包号");
                    } else {
                        addEwbData(data);
                        adapter.notifyDataSetChanged();
                        tv_AlreadyScan.setText(getYs() + "");
                    }
                    break;
                default:
                    toask("请输入正确的单号");
                    break;
            }
        }

    }

    /**
     * 添加运单扫描数据
     *
     * @param data
     */
    private void addEwbData(String data) {
        // Checks three cases in order. A match in the loaded pack is marked scanned, updated in
        // its row, stored and moved to the top, or refused as a repeat if already scanned. A match
        // in delList with status 0 or 1 is put back at the top as scanned. Anything else becomes a
        // new extra item with status 2.
        for (SplitPackSubItemEntity spie : list.get(0).getSubItemLst()) {
            if (spie.getEwbNo().equals(data)) {
                if (spie.getStatus() != 0) {
                    toask("重复扫描");
                } else {
                    spie.setStatus(1);
                    spie.setScanTime(System.currentTimeMillis());
                    ContentValues cv = new ContentValues();
                    cv.put("status", 1);
                    cv.put("scanTime", spie.getScanTime());
                    App.getDBInstance().updateSQL(" _idItem=" + spie.getId(), cv, SplitPackSubItemEntity.class.getSimpleName());
                    SplitPackEntityDao.insertItem(spie);
                    // Removing and reinserting at index 0 moves the item to the top; the return
                    // right after stops the for-each loop from advancing over the changed list.
                    list.get(0).getSubItemLst().remove(spie);
                    list.get(0).getSubItemLst().add(0, spie);
                }
                return;
            }
        }
        for (SplitPackSubItemEntity spie : delList) {
            if (spie.getEwbNo().equals(data) && (spie.getStatus() == 0 || spie.getStatus() == 1)) {
                spie.setScanTime(System.currentTimeMillis());
                spie.setStatus(1);
                list.get(0).getSubItemLst().add(0, spie);
                spie.setLoadStatic(0);
                SplitPackEntityDao.insertItem(spie);
                return;
            }
        }
        // Neither expected nor deleted earlier: an extra scan, linked to the loaded pack by its id
        // and code.
        SplitPackSubItemEntity item = new SplitPackSubItemEntity();
        item.setMainId(list.get(0).getId());
        item.setPackBarCode(list.get(0).getPackBarCode());
        item.setEwbNo(data);
        item.setStatus(2);
        SplitPackEntityDao.insertItem(item);
        list.get(0).getSubItemLst().add(0, item);
    }

    /**
     * 获取集包数据
     *
     * @param data
     */
    private void addPackageData(final String data) {
        // Downloads the expected items for a pack code and, on success, replaces all current data
        // with one pack built from them. The clearing happens only inside the success callback, so
        // a failed request keeps the earlier scans.
        try {
            Progress.showProgress(this, "下拉运单明细");
            Api.unpackListService(data, new HttpListener() {
                @Override
                public void onSuccess(ResultBean response) {
                    super.onSuccess(response);
                    Progress.dismissProgress();
                    if (response.isResult()) {
                        list.clear();
                        delList.clear();
                        List<SplitPackSubItemEntity> items = JSONObject.parseArray(response.getResultInfo(), SplitPackSubItemEntity.class);
                        // Saved so uploadDiff can report how many items should have been scanned.
                        scanSize = items.size();
                        SplitPackEntity entity = new SplitPackEntity();
                        // The pack's split-pack id and site come from the first downloaded item.
                        entity.setSplitPackId((long) items.get(0).getSplitPackId());
                        entity.getSubItemLst().addAll(items);
                        entity.setPackBarCode(data);
                        entity.setSplitSiteId((long) AppData.getAppData().getSite().getSiteId());
                        entity.setSiteName(items.get(0).getSiteName());
                        entity.setSiteId(items.get(0).getSiteId());
                        entity.setLoadStatic(5);
                        list.add(entity);
                        LogUtil.dLog(list.size());
                        tv_NotScan.setText(entity.getSubItemLst().size() + "");
                        adapter.notifyDataSetChanged();
                        SplitPackEntityDao.insertSite(list);
                    } else {
                        toask(response.getReason());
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
            Progress.dismissProgress();
        }

    }

    /**
     * Collects either pack codes or waybill numbers, never both: a pack code is refused once a
     * waybill entry exists, a waybill is refused once a pack entry exists, and the same code twice
     * is refused. Each accepted scan becomes a new entry at the top with status 3 and is stored at
     * once.
     */
    private void addNoContrastData(String data) {
        switch (CodeingRule.codeingRule(data)) {
            case CodeingRule.COLLECTION_CODE:
                for (SplitPackEntity se : list) {
                    if (se.getSubItemLst().size() > 0) {
                        toask("请先扫描运单号");
                        return;
                    } else {
                        if (se.getPackBarCode() != null && se.getPackBarCode().equals(data)) {
                            toask("重复扫描");
                            return;
                        }
                    }
                }
                SplitPackEntity entity = new SplitPackEntity();
                entity.setSplitSiteId((long) AppData.getAppData().getSite().getSiteId());
                entity.setPackBarCode(data);
                entity.setStatus(3);
                entity.setScanTime(new Date().getTime());
                list.add(0, entity);
                adapter.notifyDataSetChanged();
                // insertSite takes a list, so the single entry is wrapped in one.
                List<SplitPackEntity> dbList = new ArrayList<>();
                dbList.add(entity);
                SplitPackEntityDao.insertSite(dbList);
                break;
            case CodeingRule.EWBNO:
                for (SplitPackEntity se : list) {
                    if (se.getPackBarCode() != null) {
                        toask("请先扫描集包号");
                        return;
                    }
                    for (SplitPackSubItemEntity spie : se.getSubItemLst()) {
                        if (spie.getEwbNo().equals(data)) {
                            toask("重复扫描");
                            return;
                        }
                    }
                }
                SplitPackSubItemEntity item = new SplitPackSubItemEntity();
                item.setEwbNo(data);
                item.setStatus(3);
                // Each waybill gets its own entry with a null pack code; formatData merges these
                // at upload.
                SplitPackEntity ewbEntity = new SplitPackEntity();
                ewbEntity.setSplitSiteId((long) AppData.getAppData().getSite().getSiteId());
                ewbEntity.getSubItemLst().add(0, item);
                ewbEntity.setStatus(3);
                list.add(0, ewbEntity);
                adapter.notifyDataSetChanged();
                List<SplitPackEntity> ewbDbList = new ArrayList<>();
                ewbDbList.add(ewbEntity);
                SplitPackEntityDao.insertSite(ewbDbList);
                break;
            default:
                toask("请输入正确的单号");
                break;
        }
    }
}
