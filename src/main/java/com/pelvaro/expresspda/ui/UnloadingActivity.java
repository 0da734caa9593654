/*
 * Runs the unloading screen of a handheld scanner. A vehicle code is confirmed first, then
 * collection-bag codes are checked against a list of bags expected for that vehicle. When online,
 * the first bag code downloads that list, later scans mark entries as scanned or add extra ones,
 * and upload sends the scanned entries followed by a difference report. When offline, each new bag
 * code is recorded as an offline scan, and upload queues the record instead of sending it. State
 * is held in carEntity (main record plus item list), car (confirmed vehicle) and delList (rows
 * picked for deletion), and most changes go both to the local database and to saveActivityData.
 */
package com.pelvaro.expresspda.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelvaro.expresspda.db.dao.UnLoadCarEntityDao;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.entity.UnLoadCarItemEntity;
import com.pelvaro.expresspda.entity.UnLoadDifferEntity;
import com.pelvaro.expresspda.utils.CarTextView;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.StringUtils;
import com.pelvaro.expresspda.utils.UUIDUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnloadingActivity extends ScanActivity {
    private EditText et_bagNo;
    private ListView listView;
    private Button btn_bagConfrim;
    private TextView tv_AlreadyScan, tv_NotScan;
    /**
     * Assigned only in initData, from connectivity at creation. It then picks the offline or
     * online path for scanning and upload for the rest of the activity's life, even if the network
     * changes.
     */
    private boolean off = false;
    /**
     * Holds the confirmed vehicle. confirmBagCode refuses bags until both its code and its number
     * are non-null, and clear() nulls both fields in place, which blocks scanning until the next
     * vehicle is confirmed.
     */
    private BasicVehicleCodeEntity car;
    /**
     * Set to the size of the downloaded list, or to 0 when the download has no data. It keeps its
     * initial 0 when the record is restored rather than downloaded, and uploadDiff sends it as
     * shouldScanNum.
     */
    private int shouldScanNum = 0;
    /**
     * Holds list rows selected for deletion. scanEwbNo also checks it, so a rescanned bag whose
     * row is no longer in the item list can be restored from here.
     */
    private List<UnLoadCarItemEntity> delList = new ArrayList<>();
    private UnLoadCarEntity carEntity;
    private Adapter adapter;
    private CarTextView et_carCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unloading);
        title(getString(R.string.unloading));
        // The views must exist before initData, because initData writes the counters and attaches
        // the adapter to listView.
        initview();
        initData();
        // xUtils injection connects the @OnClick annotation on onDelClick to the btn_del view.
        ViewUtils.inject(this);
    }

    @Override
    public int count() {
        // Reports how many rows the adapter currently holds, which is the count the scanning base
        // class asks for.
        return adapter.getArr().size();
    }

    @Override
    public void scanData(String data) {
        super.scanData(data);
        // The scan is classified by CodeingRule. Vehicle codes and collection codes each get a
        // normal beep, and anything else gets the abnormal sound and is otherwise ignored.
        switch (CodeingRule.codeingRule(data)) {
            case CodeingRule.CAR:
                et_carCode.setText(data);
                SoundAndVibratorUtil.playScanNormal();
                confirmCarCode(data);
                break;
            case CodeingRule.COLLECTION_CODE:
                et_bagNo.setText(data);
                SoundAndVibratorUtil.playScanNormal();
                confirmBagCode();
                et_bagNo.setText("");
                break;
            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }

    private void initData() {
        try {
            // If getActivityData returns null, the call on the next line throws. The catch then
            // starts a fresh record with an empty item list.
            carEntity = getActivityData(UnLoadCarEntity.class);
            if (carEntity.getUnLoadCarItemList().size() == 0) {
                carEntity = new UnLoadCarEntity();
            } else {
                //数据安全性检查。。。
                carEntity.init();
                if (carEntity.getCarNum() != null && !carEntity.getCarNum().equals("")) {
                    // carNum equals the argument here, so the string overload skips the change
                    // dialog and only reloads the vehicle from local data.
                    confirmCarCode(carEntity.getCarNum());
                }
                tv_NotScan.setText("" + carEntity.noScan());
                setLenght();
            }
        } catch (Exception e) {
            e.printStackTrace();
            carEntity = new UnLoadCarEntity();
            carEntity.setUnLoadCarItemList(new ArrayList<UnLoadCarItemEntity>());
        }
        adapter = new Adapter(carEntity.getUnLoadCarItemList(), this);
        listView.setAdapter(adapter);
        off = !isConnectNetWork();
        if (off) {
            toask("离线扫描");
        }
        // If no vehicle was reconfirmed, an empty vehicle is created here, so that
        // confirmBagCode's field checks have an object to read.
        if (car == null) {
            car = new BasicVehicleCodeEntity();
        }
    }

    private void setLenght() {
        tv_AlreadyScan.setText("" + carEntity.alreadyScan());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A main row that was saved when a vehicle was confirmed, but that ends with no items, is
        // given loadStatic 1. This is the same value the vehicle-change dialog writes before it
        // discards a record.
        if (carEntity.getUnLoadCarItemList().size() == 0 && carEntity.getCarNum() != null) {
            ContentValues cv = new ContentValues();
            cv.put("loadStatic", 1);
            App.getDBInstance().updateSQL(" _id=" + carEntity.getId(), cv, carEntity.getClass().getSimpleName());
        }
    }

    private void initview() {
        et_bagNo = (EditText) findViewById(R.id.collectionBagsNum);
        et_carCode = (CarTextView) findViewById(R.id.carCode);
        btn_bagConfrim = (Button) findViewById(R.id.btn_confirm);
        hindKey(et_bagNo);
        btn_bagConfrim.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        tv_AlreadyScan = (TextView) findViewById(R.id.AlreadyScan);
        tv_NotScan = (TextView) findViewById(R.id.NotScan);

        et_carCode.setOnCarItemClickListener(new CarTextView.OnCarItemClickListener() {
            @Override
            public void onCarItemClick(BasicVehicleCodeEntity car, int position) {
                if (position == CarTextView.ERROR_CAR_CODE) {
                    toask("未查询到车辆信息，请更新数据并核对信息是否正确");
                } else {
                    confirmCarCode(car);
                }
            }
        });
        findViewById(R.id.upload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Typed bag codes are only length-checked against the collection-code rule.
                // Scanned codes instead go through classification in scanData.
                if (!CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, et_bagNo)) {
                    toask("位数不对");
                    return;
                }
                confirmBagCode();
                et_bagNo.setText("");
                break;
            case R.id.upload:
                onUploadClick(v);
                break;
        }

    }

    /**
     * 扫描集包号
     */
    private void confirmBagCode() {
        if (car.getVehicleCode() == null || car.getVehicleNumber() == null) {
            toask("请先确认车辆码");
            return;
        }
        // packBarCode on carEntity acts as a marker that the expected list has been fetched. While
        // it is empty, the first online bag triggers a download, and every later bag is matched
        // with scanEwbNo.
        if (off) {
            offScanEwbNo(et_bagNo.getText().toString());
            tv_AlreadyScan.setText("" + carEntity.alreadyScan());
        } else {
            //第一次，没有下载应拆集包
            if (StringUtils.isEmpty(carEntity.getPackBarCode())) {
                downloadData();
            } else {
                scanEwbNo(et_bagNo.getText().toString());
                et_bagNo.setText("");
                tv_AlreadyScan.setText("" + carEntity.alreadyScan());
            }
        }
        // On the download path, this saves the state from before the asynchronous reply arrives.
        // The success callback saves again once the list is in.
        saveActivityData(carEntity);
    }

    private void downloadData() {
        try {
            Progress.showProgress(this, "");
            // The bag code is captured before the request is sent, because scanData and onClick
            // clear et_bagNo as soon as confirmBagCode returns.
            final String bagCode = et_bagNo.getText().toString();
            Api.unloadPackageListService(car.getVehicleCode(), bagCode, new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    if (bean.isResult()) {
                        //成功
                        List<UnLoadCarItemEntity> entiyList = JSONObject.parseArray(bean.getResultInfo(), UnLoadCarItemEntity.class);
                        // For example, a reply with 3 entries sets shouldScanNum and the
                        // not-scanned counter to 3. The recursive confirmBagCode then scans the
                        // bag that triggered the download, since packBarCode is now set.
                        shouldScanNum = entiyList == null ? 0 : entiyList.size();
                        if (entiyList != null && entiyList.size() > 0) {
                            UnLoadCarItemEntity entiy = entiyList.get(0);
                            // The downloaded entries are stored as child rows of this main record
                            // with loadStatic 5. The main record's task number, group pack and
                            // unload site are then copied from the first entry.
                            UnLoadCarEntityDao.insertItemAll(entiyList, carEntity.getId(), 5);
                            carEntity.setUnLoadCarItemList(entiyList);
                            carEntity.setTaskNum(entiy.getTaskNum());
                            carEntity.setPackBarCode(bagCode);
                            carEntity.setGroupPackId(entiy.getGroupPackId());
                            carEntity.setUnloadSite(entiy.getUnloadSite());
                            carEntity.setUnloadSiteId(entiy.getUnloadSiteID());
                            adapter.setArr(carEntity.getUnLoadCarItemList());
                            tv_NotScan.setText("" + carEntity.getUnLoadCarItemList().size());
                            et_bagNo.setText(bagCode);
                            saveActivityData(carEntity);
                            confirmBagCode();
                        } else {
                            toask("查询不到数据！");
                        }

                    } else {
                        toask(bean.getReason());
                        //-1  没数据
                        if (bean.getResultCode().equals("-1")) {
                            DialogUtils.showMakeSureDialog(UnloadingActivity.this, "是否继续卸车", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shouldScanNum = 0;

                                    carEntity.setPackBarCode(bagCode);
                                    carEntity.setTaskNum(UUIDUtil.newDCGuid("task-" + 278 + "-"));
                                    adapter.setArr(carEntity.getUnLoadCarItemList());
                                    tv_NotScan.setText("" + carEntity.getUnLoadCarItemList().size());
                                    et_bagNo.setText(bagCode);
                                    saveActivityData(carEntity);
                                    confirmBagCode();
                                }
                            });
                        }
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
        }
    }

    private void offScanEwbNo(String bagCode) {
        // Duplicates are detected by bag code across every item, whatever its status. Each new
        // offline bag gets status 3, which the adapter shows in white, and it goes to the top of
        // the list.
        for (UnLoadCarItemEntity u : carEntity.getUnLoadCarItemList()) {
            if (bagCode.equals(u.getPackBarCode())) {
                toask("重复扫描");
                return;
            }
        }
        UnLoadCarItemEntity entity = new UnLoadCarItemEntity();
        entity.setStatus(3);
        entity.setPackBarCode(bagCode);
        entity.setCarNum(car.getVehicleCode());
        entity.setMainId(carEntity.getId());
        carEntity.getUnLoadCarItemList().add(0, entity);
        saveItemData(entity);
        adapter.notifyDataSetChanged();
        tv_AlreadyScan.setText("" + carEntity.alreadyScan());
    }

    //保存子表数据
    private void saveItemData(UnLoadCarItemEntity entity) {
        UnLoadCarEntityDao.insertItem(entity);
    }

    //保存主表数据
    private void saveData(UnLoadCarEntity carEntity) {
        List<UnLoadCarEntity> dbList = new ArrayList<>();
        dbList.add(carEntity);
        UnLoadCarEntityDao.insertSite(dbList);
    }

    private void scanEwbNo(String bagCode) {
        // Matching happens in three stages. First the current list is checked: an unscanned entry
        // becomes status 1 and moves to the top, while any other status is reported as a
        // duplicate. Then delList is checked. Otherwise the bag is added as an extra.
        for (final UnLoadCarItemEntity u : carEntity.getUnLoadCarItemList()) {
            if (bagCode.equals(u.getPackBarCode())) {
                if (u.getStatus() == 0) {
                    u.setStatus(1);
                    ContentValues cv = new ContentValues();
                    cv.put("status", 1);
                    App.getDBInstance().updateSQL(" _idItem=" + u.getId(), cv, u.getClass().getSimpleName());
                    // Removing from the list during the for-each loop only works because the
                    // method returns right after. Continuing to iterate would throw
                    // ConcurrentModificationException.
                    carEntity.getUnLoadCarItemList().remove(u);
                    carEntity.getUnLoadCarItemList().add(0, u);
                    adapter.notifyDataSetChanged();
                } else {
                    toask("重复扫描");
                }
                return;
            }
        }
        // This stage is reached only when the code is not in the item list. A selected row with
        // status 0 or 1 is given a new scan time and a null Iid, inserted again as a scanned child
        // row, and put back at the top.
        for (UnLoadCarItemEntity u : delList) {
            if (u.getPackBarCode().equals(bagCode)) {
                if (u.getStatus() == 0 || u.getStatus() == 1) {
                    u.setStatus(1);
                    u.setScanTime(System.currentTimeMillis());
                    u.setIid(null);
                    saveItemData(u);
                    carEntity.getUnLoadCarItemList().remove(u);
                    carEntity.getUnLoadCarItemList().add(0, u);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        //多扫的
        UnLoadCarItemEntity entity = new UnLoadCarItemEntity();
        // Status 2 marks a bag that is not in the downloaded list. It appears in yellow and is
        // counted as an invalid scan in uploadDiff. The device's current site is used as its
        // unload site.
        entity.setStatus(2);
        entity.setPackBarCode(bagCode);
        entity.setCarNum(car.getVehicleCode());
        entity.setUnloadSiteID(AppData.getAppData().getSite().getSiteId());
        entity.setUnloadSite(AppData.getAppData().getSite().getSiteName());
        carEntity.getUnLoadCarItemList().add(0, entity);
        entity.setMainId(carEntity.getId());
        saveItemData(entity);
        adapter.notifyDataSetChanged();
    }

    /**
     * Choosing a different vehicle while items exist asks first. On confirm, the items, delList
     * and packBarCode are cleared, so the next bag downloads a new list, and the id, so a new main
     * row is saved. The method then recurses and takes the else branch, because the list is now
     * empty.
     */
    private void confirmCarCode(BasicVehicleCodeEntity vehicle) {
        if (carEntity.getCarNum() != null && !carEntity.getCarNum().equals(vehicle.getVehicleCode())
                && carEntity.getUnLoadCarItemList().size() > 0) {
            DialogUtils.showAlertDialog(this, "更改车辆码会清空当前数据", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContentValues cv = new ContentValues();
                    cv.put("loadStatic", 1);
                    App.getDBInstance().updateSQL(" _id=" + carEntity.getId(), cv, carEntity.getClass().getSimpleName());
                    carEntity.setId(null);
                    carEntity.getUnLoadCarItemList().clear();
                    tv_AlreadyScan.setText("" + carEntity.alreadyScan());
                    tv_NotScan.setText("0");
                    delList.clear();
                    adapter.notifyDataSetChanged();
                    carEntity.setPackBarCode("");
                    confirmCarCode(vehicle);
                }
            });
        } else {
            // The vehicle's fields are copied into the existing car object rather than replacing
            // it. If getVehicleNumber is null, the code may still be set, but confirmBagCode keeps
            // refusing bags.
            car.setVehicleNumber(vehicle.getVehicleNumber());
            car.setVehicleCode(vehicle.getVehicleCode());
            if (car.getVehicleNumber() != null) {
                et_carCode.setText(car.getVehicleNumber());
                carEntity.setCarNum(car.getVehicleCode());
                getFocus(et_bagNo);
            } else {
                toask("未查询到车辆信息，请更新数据并核对信息是否正确");
            }
            // A main row is inserted only while the record has no id. This happens for a fresh
            // record and after the change dialog has cleared the id.
            if (carEntity.getId() == null) {
                saveData(carEntity);
            }
        }
    }

    /**
     * Same rule as the overload above, but the vehicle is looked up locally by code. An unknown
     * code leaves an empty vehicle, which confirmBagCode refuses.
     */
    private void confirmCarCode(String text) {
        if (carEntity.getCarNum() != null && !carEntity.getCarNum().equals(text)
                && carEntity.getUnLoadCarItemList().size() > 0) {
            DialogUtils.showAlertDialog(this, "更改车辆码会清空当前数据", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContentValues cv = new ContentValues();
                    cv.put("loadStatic", 1);
                    App.getDBInstance().updateSQL(" _id=" + carEntity.getId(), cv, carEntity.getClass().getSimpleName());
                    carEntity.setId(null);
                    carEntity.getUnLoadCarItemList().clear();
                    tv_AlreadyScan.setText("" + carEntity.alreadyScan());
                    tv_NotScan.setText("0");
                    delList.clear();
                    adapter.notifyDataSetChanged();
                    carEntity.setPackBarCode("");
                    confirmCarCode(text);
                }
            });
        } else {
            BasicVehicleCodeEntity info = PdaDataUtils.getCarInfo(text);
            // A failed lookup leaves car with null code and number, so the toast below appears and
            // bag scanning stays blocked.
            car = info != null ? info : new BasicVehicleCodeEntity();
            if (car.getVehicleNumber() != null) {
                et_carCode.setText(car.getVehicleNumber());
                carEntity.setCarNum(car.getVehicleCode());
                getFocus(et_bagNo);
            } else {
                toask("未查询到车辆信息，请更新数据并核对信息是否正确");
            }
            if (carEntity.getId() == null) {
                saveData(carEntity);
            }
        }
    }

    //准备上传
    public void onUploadClick(View view) {
        // A null item list and an empty one give the same message. The choice between sending and
        // queueing follows the off flag from creation, not the current connectivity.
        if (carEntity.getUnLoadCarItemList() == null) {
            toask("未扫描集包号");
            return;
        }
        if (carEntity.getUnLoadCarItemList().size() == 0) {
            toask("未扫描集包号");
            return;
        }
        if (!off) {
            upload();
        } else {
            offSave();
        }
    }

    private void clear() {
        // The fields are cleared on the shared car object so that confirmBagCode blocks until a
        // new vehicle is confirmed. setLenght then shows the count of the record the caller has
        // just replaced.
        car.setVehicleCode(null);
        car.setVehicleNumber(null);
        et_carCode.setText("");
        et_bagNo.setText("");
        tv_NotScan.setText("0");
        setLenght();
    }

    //获取可以提交的的数据
    private UnLoadCarEntity getLoadData() throws Exception {
        // Only items with status above 0 are submitted: scanned (1), extra (2) and offline (3).
        // For example, items with statuses 0, 1, 2 and 3 give a copy with three items. The
        // filtered list and a new scan time are set on the clone.
        UnLoadCarEntity copy = (UnLoadCarEntity) carEntity.clone();
        List<UnLoadCarItemEntity> list = new ArrayList<>();
        for (UnLoadCarItemEntity item : copy.getUnLoadCarItemList()) {
            if (item.getStatus() > 0) {
                list.add(item);
            }
        }
        copy.setScanTime(new Date().getTime());
        copy.setUnLoadCarItemList(list);
        return copy;
    }

    //离线保存
    private void offSave() {
        try {
            // The record is queued for the unloadTruckService upload keyed by its _id, and a fresh
            // empty record replaces it on screen. Because saveActivityData runs after the try
            // block, it also runs when queueing throws and the old record is kept.
            AppData.getAppData().addUploadData("unloadTruckService", getLoadData(), "_id", getLoadData().getId() + "");
            carEntity = new UnLoadCarEntity();
            carEntity.setUnLoadCarItemList(new ArrayList<UnLoadCarItemEntity>());
            adapter.setArr(carEntity.getUnLoadCarItemList());
            toask("数据已保存，来网时自动上传！");
            tv_AlreadyScan.setText("" + adapter.getCount());
            clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveActivityData(carEntity);
    }

    private void upload() {
        try {
            Progress.showProgress(this, null);

            Api.unloadTruckService(getLoadData(), new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    if (bean.isResult()) {
                        // uploadDiff has to run before carEntity is replaced and before clear()
                        // nulls car, because it builds its report from both while running
                        // synchronously. Only its request is asynchronous.
                        uploadDiff();
                        uploadData(carEntity, carEntity.getId() + "", "_id");
                        carEntity = new UnLoadCarEntity();
                        carEntity.setUnLoadCarItemList(new ArrayList<UnLoadCarItemEntity>());
                        carEntity.setPackBarCode("");
                        adapter.setArr(carEntity.getUnLoadCarItemList());
                        toask("上传成功");
                        tv_AlreadyScan.setText("" + adapter.getCount());
                        saveActivityData(carEntity);
                        clear();
                    } else {
                        toask(bean.getReason());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    toask("网络请求超时,请检查网络！");
                    // If the request fails, the user can move the same record to the offline queue
                    // through offSave.
                    DialogUtils.showMakeSureDialog(UnloadingActivity.this, "数据上传失败，是否转存离线数据列表", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offSave();
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadDiff() {
        UnLoadDifferEntity entity = new UnLoadDifferEntity();
        entity.setCarNum(car.getVehicleCode());
        entity.setPlateNumber(car.getVehicleNumber());
        entity.setShouldScanNum(shouldScanNum);
        entity.setTaskNum(carEntity.getTaskNum());
        boolean hasUnscanned = false;
        boolean hasExtra = false;
        int diffNum = 0;
        //差异类型 20 未扫（拆包差），10 多拆，30 两者都有
        Map<String, List<String>> map = new HashMap<>();
        List<String> list10 = new ArrayList<>();
        List<String> list20 = new ArrayList<>();
        for (int i = 0; i < carEntity.getUnLoadCarItemList().size(); i++) {
            UnLoadCarItemEntity item = carEntity.getUnLoadCarItemList().get(i);
            if (item.getStatus() == 0) {
                hasUnscanned = true;
                diffNum++;
                list20.add(item.getPackBarCode());
            }
            if (item.getStatus() == 2) {
                hasExtra = true;
                diffNum++;
                list10.add(item.getPackBarCode());
            }
        }
        boolean hasBoth = false;
        if (hasUnscanned && hasExtra) {
            hasBoth = true;
        }
        if (list10.size() != 0) {
            map.put("10", list10);
        }
        if (list20.size() != 0) {
            map.put("20", list20);
        }
        // Later checks overwrite earlier ones: only unscanned gives 20, only extra gives 10, and
        // both give 30. With neither, diffType is never set. For example, statuses 0, 0, 1 and 2
        // give type 30, diffNum 3, realScanNum 2, invalid 1 and effective 1.
        if (hasUnscanned) {
            entity.setDiffType(20);
        }
        if (hasExtra) {
            entity.setDiffType(10);
        }
        if (hasBoth) {
            entity.setDiffType(30);
        }
        entity.setDifffNum(diffNum);
        // Keys with empty lists are left out, so a record with no differences produces the note
        // "{}".
        entity.setDiffNote(JSONObject.toJSONString(map));
        int realScanNum = 0;
        for (UnLoadCarItemEntity u : carEntity.getUnLoadCarItemList()) {
            if (u.getStatus() != 0) {
                realScanNum++;
            }
        }
        entity.setRealScanNum(realScanNum);
        entity.setInvalidScanNum(list10.size());
        entity.setEffectiveScanNum(entity.getRealScanNum() - entity.getInvalidScanNum());
        entity.setDiffTime(new Date());
        try {
            Progress.showProgress(this, "上传差异中");
            Api.unloadCompareService(entity, new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    if (!bean.isResult()) {
                        toask(bean.getReason());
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

    @OnClick(R.id.btn_del)
    public void onDelClick(View view) {
        // The ids of the selected rows become the where-values for delData on the _idItem column.
        List<UnLoadCarItemEntity> del = adapter.delData();
        String[] whereValues = new String[del.size()];
        for (int i = 0, len = del.size(); i < len; i++) {
            whereValues[i] = del.get(i).getId() + "";
        }
        delData(del, whereValues, "_idItem");
        // Selected rows that were expected bags (status 0 or 1) come back at the end of the list
        // as unscanned, and their database row is reset to status 0 with loadStatic 5. Extra and
        // offline rows are not re-added.
        for (UnLoadCarItemEntity delItem : del) {
            if (delItem.getStatus().equals(1) || delItem.getStatus().equals(0)) {
                // 已扫或未扫的应拆集包删除后恢复为未扫
                delItem.setStatus(0);
                carEntity.getUnLoadCarItemList().add(delItem);
                ContentValues cv = new ContentValues();
                cv.put("loadStatic", 5);
                cv.put("status", 0);
                App.getDBInstance().updateSQL(" _idItem=" + delItem.getId(), cv, delItem.getClass().getSimpleName());
            }
        }
        saveActivityData(carEntity);
        tv_AlreadyScan.setText("" + carEntity.alreadyScan());
    }

    @Override
    public void toask(Object str) {
        Toast.makeText(this, str.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Each row shows the bag code and the vehicle code, with the background colour set by status:
     * red 0, green 1, yellow 2, white 3.
     */
    class Adapter extends DelAdapter<UnLoadCarItemEntity> {

        public Adapter(List<UnLoadCarItemEntity> arr, Context context) {
            super(arr, context);
        }

        @Override
        public View getLayout() {
            return View.inflate(context, R.layout.scan_list_item, null);
        }

        @Override
        public MyBaseAdapter<UnLoadCarItemEntity>.ViewHolder findView(View v, MyBaseAdapter<UnLoadCarItemEntity>.ViewHolder h) {
            h.textViews = new TextView[]{
                    (TextView) v.findViewById(R.id.tv2),
                    (TextView) v.findViewById(R.id.tv3)
            };
            return h;
        }

        @Override
        public void setTextViewText(TextView textView, UnLoadCarItemEntity obj) {
            switch (textView.getId()) {
                case R.id.tv2:
                    textView.setText(obj.getPackBarCode());
                    break;
                case R.id.tv3:
                    textView.setText(obj.getCarNum());
                    break;
            }
        }

        @Override
        protected void setViewEvent(final View v, final UnLoadCarItemEntity obj) {
            switch (obj.getStatus()) {
                case 0:
                    v.setBackgroundResource(R.color.red);
                    break;
                case 1:
                    v.setBackgroundResource(R.color.green);
                    break;
                case 2:
                    v.setBackgroundResource(R.color.yellow);
                    break;
                case 3:
                    v.setBackgroundResource(R.color.white);
                    break;
            }
            // A tap toggles the row in delList and delViews. Selecting paints it with the selected
            // colour, and deselecting restores its status colour. The four cases differ only in
            // that colour.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (obj.getStatus()) {
                        case 0:
                            if (delList.indexOf(obj) == -1) {
                                delList.add(obj);
                                delViews.add(v);
                                v.setBackgroundResource(R.color.selected);
                            } else {
                                delList.remove(obj);
                                delViews.remove(v);
                                v.setBackgroundResource(R.color.red);
                            }
                            break;
                        case 1:

                            if (delList.indexOf(obj) == -1) {
                                delList.add(obj);
                                delViews.add(v);
                                v.setBackgroundResource(R.color.selected);
                            } else {
                                delList.remove(obj);
                                delViews.remove(v);
                                v.setBackgroundResource(R.color.green);
                            }
                            break;
                        case 2:
                            if (delList.indexOf(obj) == -1) {
                                delList.add(obj);
                                delViews.add(v);
                                v.setBackgroundResource(R.color.selected);
                            } else {
                                delList.remove(obj);
                                delViews.remove(v);
                                v.setBackgroundResource(R.color.yellow);
                            }
                            break;
                        case 3:
                            if (delList.indexOf(obj) == -1) {
                                delList.add(obj);
                                delViews.add(v);
                                v.setBackgroundResource(R.color.selected);
                            } else {
                                delList.remove(obj);
                                delViews.remove(v);
                                v.setBackgroundResource(R.color.white);
                            }
                            break;
                    }
                }
            });

            // Recycled views are rebound on scroll, so the selected colour is applied again after
            // the status colour for rows that are still selected.
            if (delList.contains(obj)) {
                v.setBackgroundResource(R.color.selected);
            }
        }

    }
}
