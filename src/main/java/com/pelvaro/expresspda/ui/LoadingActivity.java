/*
 * Runs a loading screen on a scanning handheld: the user picks a vehicle and a next site by scan
 * or entry, then scans bag codes into one load record that is saved locally and uploaded. scanData
 * routes vehicle, site and bag codes to queryCarInfo, getSite and addData. These share the fields
 * car, site and loadTruckEntity, and addData accepts a bag only once both a vehicle and a site are
 * set. Each bag is inserted into the database as it is added, and the whole record is also stored
 * with saveActivityData so that initData can restore it when the screen reopens. The record's
 * loadStatic column is set to 1 when the record is abandoned or left empty, and to 2 after a
 * successful upload.
 */
package com.pelvaro.expresspda.ui;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.pelvaro.expresspda.db.dao.LoadTruckEntityDao;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.LoadTruckItemEntity;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;
import com.pelvaro.expresspda.utils.CarTextView;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LoadingActivity extends ScanActivity {

    /**
     * Shows how many bags the record holds. Nothing updates it automatically, so it is set again
     * after each add, delete, restore and reset.
     */
    @ViewInject(R.id.tv_lenght)
    private TextView tv_lenght;
    @ViewInject(R.id.siteName)
    private TextView tv_siteName;
    /**
     * addData accepts a bag only while this text still equals the confirmed site's code, so
     * editing it by hand blocks loading until the site is looked up again.
     */
    @ViewInject(R.id.siteCode)
    private EditText et_siteCode;
    @ViewInject(R.id.bagCode)
    private EditText et_bagCode;

    /**
     * Shows the vehicle number, while the record stores the vehicle code. Picks from its own list
     * arrive through the listener set in initData.
     */
    @ViewInject(R.id.carCode)
    private CarTextView et_carCode;
    @ViewInject(R.id.listview)
    private ListView listView;

    private List<BasicVehicleCodeEntity> listCar;
    /**
     * Null until a site lookup succeeds. It goes back to null on a failed lookup, on a confirmed
     * change of next site and after each upload.
     */
    private SiteEntity site;
    /**
     * A null id means the record has not yet been passed to saveData in this cycle. The vehicle
     * queries save it at that point, and changing the vehicle or uploading sets the id back to
     * null.
     */
    private LoadTruckEntity loadTruckEntity;
    /**
     * queryCarInfo(String) replaces this object with a new one, while
     * queryCarInfo(BasicVehicleCodeEntity) only copies code and number into it.
     */
    private BasicVehicleCodeEntity car;
    private Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        title(getString(R.string.loading));
        ViewUtils.inject(this);
        initData();
    }


    @Override
    public int count() {
        return adapter.getArr().size();
    }

    @Override
    public void scanData(String codeing) {
        super.scanData(codeing);
        // CodeingRule classifies the raw code, and each branch plays the normal sound before
        // acting. Any code that matches no rule gets the abnormal sound and changes nothing.
        switch (CodeingRule.codeingRule(codeing)) {
            case CodeingRule.CAR:// 车辆识别码
                et_carCode.setText(codeing);
                SoundAndVibratorUtil.playScanNormal();
                queryCarInfo(codeing);
                break;
            case CodeingRule.COLLECTION_CODE:
                SoundAndVibratorUtil.playScanNormal();
                et_bagCode.setText(codeing);
                // addData runs before saveActivityData so that the stored snapshot already
                // contains the new bag. A rejected bag still triggers the save, which then stores
                // the unchanged record.
                addData();
                saveActivityData(loadTruckEntity);
                et_bagCode.setText("");
                break;
            case CodeingRule.SITE:// 网点
                SoundAndVibratorUtil.playScanNormal();
                et_siteCode.setText(codeing);
                getSite(codeing);
                break;
            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }

    private void initData() {
        hindKey(et_bagCode, et_siteCode);
        // Starts as an empty vehicle, not null, unless the restore below finds the record's one.
        // From here on, addData's isNormal check decides whether bags can be added.
        car = new BasicVehicleCodeEntity();
        // Any exception while restoring leaves a fresh, empty record, so the adapter below always
        // has a record to bind to.
        try {
            loadTruckEntity = getActivityData(LoadTruckEntity.class);
            loadTruckEntity.init();
            // Only a restored record with bags rebuilds vehicle and site. The site is taken from
            // the first item because getSite gives every item the same next site. Example: three
            // restored bags for site X give site = X and a count of 3.
            if (loadTruckEntity.getLoadTruckItems().size() != 0) {
                // The code passed here equals the record's own carNum, so the change-vehicle
                // dialog cannot appear during restore.
                queryCarInfo(loadTruckEntity.getCarNum());
                site = new SiteEntity();
                site.setSiteName(loadTruckEntity.getLoadTruckItems().get(0).getNextSite());
                site.setSiteId(loadTruckEntity.getLoadTruckItems().get(0).getNextSiteId());
                site.setSiteCode(loadTruckEntity.getLoadTruckItems().get(0).getNextSiteCode());
                tv_siteName.setText(site.getSiteName());
                et_siteCode.setText(site.getSiteCode());
                tv_lenght.setText(loadTruckEntity.getLoadTruckItems().size() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadTruckEntity = new LoadTruckEntity();
        }
        adapter = new Adapter(loadTruckEntity.getLoadTruckItems(), this);
        listView.setAdapter(adapter);
        et_carCode.setOnCarItemClickListener(new CarTextView.OnCarItemClickListener() {
            @Override
            public void onCarItemClick(BasicVehicleCodeEntity car, int rule) {
                // ERROR_CAR_CODE means the typed text matched no known vehicle. Any other rule
                // value is taken as a valid pick and goes through the entity variant of
                // queryCarInfo.
                if (rule == CarTextView.ERROR_CAR_CODE)
                    toask("未查询到车辆信息，请更新数据并核对信息是否正确");
                else queryCarInfo(car);
            }
        });
        et_siteCode.setOnKeyListener(new OnEditTextEnterListener() {
            @Override
            public void onEditTextEnterListener(String key) {
                // Runs when Enter is pressed in the site field. checkCodeing rejects a code of the
                // wrong length before any lookup.
                if (CodeingRule.checkCodeing(CodeingRule.SITE, et_siteCode)) {
                    getSite(key);
                } else
                    toask("位数不对");
            }
        });
    }

    private void getSite(final String code) {
        // Asks before switching sites only when bags exist under a different site. Example: 5 bags
        // for site A and a scan of B open the dialog. On confirm, site is set to null, so the
        // recursive call skips this branch and looks up B.
        if (loadTruckEntity.getLoadTruckItems().size() > 0 && site != null && !site.getSiteCode().equals(code)) {
            DialogUtils.showMakeSureDialog(LoadingActivity.this, "是否更改下一站", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    site = null;
                    getSite(code);
                }
            });
        } else {
            SiteEntity tempSite = PdaDataUtils.getSiteBySiteCode(code);
            // A site record with an empty name counts as not found.
            if (tempSite != null && !tempSite.getSiteName().equals("")) {
                site = tempSite;
                tv_siteName.setText(site.getSiteName());
                // Moves every bag already loaded to the new site so that all items keep one next
                // site. Only the in-memory items change here.
                for (LoadTruckItemEntity ltie : loadTruckEntity.getLoadTruckItems()) {
                    ltie.setNextSiteCode(site.getSiteCode());
                    ltie.setNextSite(site.getSiteName());
                    ltie.setNextSiteId(site.getSiteId());
                }
            } else {
                site = null;
                toask("未查询到网点信息，请确认或者更新网点数据！");
                tv_siteName.setText("");
            }
        }
    }

    @Override
    protected void onStop() {
        // 空的未上传记录标记为已结束
        if (loadTruckEntity.getLoadTruckItems().size() == 0) {
            if (loadTruckEntity.getLoadStatic() == 0) {
                ContentValues cv = new ContentValues();
                cv.put("loadStatic", Integer.valueOf(1));
                App.getDBInstance().updateSQL(" _id=" + loadTruckEntity.getId(), cv, loadTruckEntity.getClass().getSimpleName());
            }
        }
        super.onStop();
    }

    private void queryCarInfo(final String code) {
        // Asks before changing vehicles only if the record is saved, already has bags and belongs
        // to another vehicle. Otherwise the lookup runs directly.
        if (loadTruckEntity.getId() != null && !code.equals(loadTruckEntity.getCarNum()) && loadTruckEntity.getLoadTruckItems().size() != 0) {
            DialogUtils.showMakeSureDialog(LoadingActivity.this, "更改车辆码会清空当前数据，是否更改？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On confirm, the old row is closed with loadStatic 1 and the id is set to
                    // null. The recursive call therefore takes the else branch, and saveData
                    // starts a new record for the new vehicle.
                    ContentValues cv = new ContentValues();
                    cv.put("loadStatic", Integer.valueOf(1));
                    App.getDBInstance().updateSQL(" _id=" + loadTruckEntity.getId(), cv, loadTruckEntity.getClass().getSimpleName());
                    loadTruckEntity.setId(null);
                    loadTruckEntity.init();
                    loadTruckEntity.getLoadTruckItems().clear();
                    adapter.notifyDataSetChanged();
                    queryCarInfo(code);
                }
            });
        } else {
            // An unknown code leaves an empty vehicle, which addData refuses.
            BasicVehicleCodeEntity info = PdaDataUtils.getCarInfo(code);
            // Falls back to an empty vehicle, whose null vehicle number leads to the not-found
            // message below.
            car = info != null ? info : new BasicVehicleCodeEntity();
            if (car.getVehicleNumber() != null) {
                et_carCode.setText(car.getVehicleNumber());
                getFocus(et_siteCode);
                // carNum stores the vehicle code, while the text field shows the vehicle number.
                loadTruckEntity.setCarNum(car.getVehicleCode());
            } else {
                toask("未查询到车辆信息，请更新数据并核对信息是否正确");
            }
            // Inserts the record the first time a vehicle is queried, whether or not the lookup
            // found it.
            if (loadTruckEntity.getId() == null) {
                saveData(loadTruckEntity);
            }
        }

    }

    private void queryCarInfo(final BasicVehicleCodeEntity car) {
        if (loadTruckEntity.getId() != null && !car.getVehicleCode().equals(loadTruckEntity.getCarNum()) && loadTruckEntity.getLoadTruckItems().size() != 0) {
            DialogUtils.showMakeSureDialog(LoadingActivity.this, "更改车辆码会清空当前数据，是否更改？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentValues cv = new ContentValues();
                    cv.put("loadStatic", Integer.valueOf(1));
                    App.getDBInstance().updateSQL(" _id=" + loadTruckEntity.getId(), cv, loadTruckEntity.getClass().getSimpleName());
                    loadTruckEntity.setId(null);
                    loadTruckEntity.init();
                    loadTruckEntity.getLoadTruckItems().clear();
                    adapter.notifyDataSetChanged();
                    queryCarInfo(car);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_carCode.setText(LoadingActivity.this.car.getVehicleNumber());
                    getFocus(et_siteCode);
                    loadTruckEntity.setCarNum(LoadingActivity.this.car.getVehicleCode());
                }
            });
        } else {
            // Copies into the existing object instead of replacing it, so the empty vehicle from
            // initData becomes a real one.
            this.car.setVehicleCode(car.getVehicleCode());
            this.car.setVehicleNumber(car.getVehicleNumber());
            if (this.car.getVehicleCode() != null) {
                et_carCode.setText(this.car.getVehicleNumber());
                getFocus(et_siteCode);
                loadTruckEntity.setCarNum(this.car.getVehicleCode());
            } else {
                toask("未查询到车辆信息，请更新数据并核对信息是否正确");
            }
            if (loadTruckEntity.getId() == null) {
                saveData(loadTruckEntity);
            }
        }

    }

    @OnClick(R.id.ewbComfirm)
    public void OnEwbComfirm(View v) {
        // The length is checked before addData, and the field is cleared and the record saved
        // whatever addData decides.
        if (CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, et_bagCode)) {
            addData();
            et_bagCode.setText("");
            saveActivityData(loadTruckEntity);
        } else {
            toask("位数不对");
        }
    }

    public void addData() {
        // The checks run in order: vehicle set, vehicle valid by isNormal, site set, and site
        // field unchanged. Each failure shows a message and adds nothing.
        if (car == null) {
            toask("请先确认车辆信息");
        } else if (!car.isNormal()) {
            toask("请先确认车辆信息");
        } else if (site == null) {
            toask("请先确认下一站");
        } else {
            if (site.getSiteCode().equals(et_siteCode.getText().toString())) {
            } else {
                toask("请先确认下一站");
                return;
            }
            // Rejects a bag code already in the record. Example: if A1 is loaded, scanning A1
            // again shows the repeat-scan message and clears the field.
            Iterator<LoadTruckItemEntity> iterator = loadTruckEntity.getLoadTruckItems().iterator();
            while (iterator.hasNext()) {
                LoadTruckItemEntity ltie = iterator.next();
                if (ltie.getPackBarCode().equals(et_bagCode.getText().toString())) {
                    toask("重复扫描");
                    et_bagCode.setText("");
                    return;
                }
            }

            LoadTruckItemEntity entity = new LoadTruckItemEntity();
            entity.setNextSite(site.getSiteName());
            entity.setPackBarCode(et_bagCode.getText().toString());
            entity.setNextSiteId(site.getSiteId());
            entity.setNextSiteCode(site.getSiteCode());
            // Links the item to its record's row. It is inserted right away, so the item stays in
            // the database even if the screen closes before upload.
            entity.setMainId(loadTruckEntity.getId());
            saveItem(entity);
            // Adding at index 0 keeps the newest bag at the top of the list.
            loadTruckEntity.getLoadTruckItems().add(0, entity);
            tv_lenght.setText(loadTruckEntity.getLoadTruckItems().size() + "");
            adapter.notifyDataSetChanged();
            et_bagCode.setText("");
        }
    }

    private void saveItem(LoadTruckItemEntity loadTruckItemEntity) {
        LoadTruckEntityDao.insertItem(loadTruckItemEntity);
    }

    private void saveData(LoadTruckEntity loadTruckEntity) {
        List<LoadTruckEntity> dbList = new ArrayList<>();
        dbList.add(loadTruckEntity);
        LoadTruckEntityDao.insertSite(dbList);
    }

    @OnClick(R.id.delBtn)
    public void delClick(View v) {
        // delData is called with the removed items and their ids as strings against the _idItem
        // column. The count and the snapshot are then refreshed from the record's list.
        List<LoadTruckItemEntity> delList = adapter.delData();
        String[] whereValues = new String[delList.size()];
        for (int i = 0; i < delList.size(); i++) {
            whereValues[i] = delList.get(i).getId() + "";
        }
        delData(delList, whereValues, "_idItem");
        tv_lenght.setText(loadTruckEntity.getLoadTruckItems().size() + "");
        saveActivityData(loadTruckEntity);
    }

    @OnClick(R.id.title_right)
    public void OnUploadClick(View v) {
        // Offline, the record is queued under "loadTruckService", keyed by its _id, and the screen
        // is reset; the next vehicle starts a record of its own.
        if (!isConnectNetWork()) {
            AppData.getAppData().addUploadData("loadTruckService", loadTruckEntity, "_id", loadTruckEntity.getId() + "");
            loadTruckEntity.getLoadTruckItems().clear();
            site = null;
            car.setVehicleCode("");
            et_carCode.setText("");
            et_siteCode.setText("");
            tv_siteName.setText("");
            et_bagCode.setText("");
            adapter.notifyDataSetChanged();
            tv_lenght.setText(loadTruckEntity.getLoadTruckItems().size() + "");
            loadTruckEntity.setId(null);
            toask("数据已保存，来网时自动上传！");
            saveActivityData(loadTruckEntity);
        } else {
            try {
                Progress.showProgress(LoadingActivity.this, "加载中");
                // The scan time is stamped in epoch milliseconds just before sending, so it
                // records the upload attempt.
                loadTruckEntity.setScanTime(new Date().getTime());
                Api.loadTruckService(loadTruckEntity, new HttpListener() {
                    @Override
                    public void onSuccess(ResultBean bean) {
                        super.onSuccess(bean);
                        Progress.dismissProgress();
                        // A false result keeps all data on screen and shows the server's reason,
                        // so the user can upload again.
                        if (bean.isResult()) {
                            ContentValues cv = new ContentValues();
                            cv.put("loadStatic", Integer.valueOf(2));
                            App.getDBInstance().updateSQL(" _id=" + loadTruckEntity.getId(), cv, loadTruckEntity.getClass().getSimpleName());
                            loadTruckEntity.getLoadTruckItems().clear();
                            loadTruckEntity.setId(null);
                            site = null;
                            car.setVehicleCode("");
                            et_carCode.setText("");
                            et_siteCode.setText("");
                            tv_siteName.setText("");
                            et_bagCode.setText("");
                            adapter.notifyDataSetChanged();
                            tv_lenght.setText(loadTruckEntity.getLoadTruckItems().size() + "");
                            toask("上传完成");
                            saveActivityData(loadTruckEntity);
                        } else {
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
            }

        }

    }

    @OnClick(R.id.delBtn)
    public void OnDelClick(View v) {
        // Bound to the same button as delClick; whichever of the two is bound deletes alike.
        delClick(v);
    }


    /**
     * Each row shows only the bag code. Row layout, view lookup and text binding are supplied
     * here, and the rest comes from DelAdapter.
     */
    class Adapter extends DelAdapter<LoadTruckItemEntity> {

        public Adapter(List<LoadTruckItemEntity> arr, Context context) {
            super(arr, context);
        }

        @Override
        public View getLayout() {
            return View.inflate(context, R.layout.load_car_list_item, null);
        }

        @Override
        public MyBaseAdapter<LoadTruckItemEntity>.ViewHolder findView(View view, MyBaseAdapter<LoadTruckItemEntity>.ViewHolder holder) {
            holder.textViews = new TextView[]{// 必须和setTextview一致
                    (TextView) view.findViewById(R.id.tv2)};
            return holder;
        }

        @Override
        public void setTextViewText(TextView textView, LoadTruckItemEntity obj) {
            // Only tv2 is bound. Any other id passed in is left untouched.
            switch (textView.getId()) {
                case R.id.tv2:
                    textView.setText(obj.getPackBarCode());
                    break;

            }
        }

        @Override
        protected void setViewEvent(View view, final LoadTruckItemEntity obj) {
            super.setViewEvent(view, obj);
        }
    }
}
