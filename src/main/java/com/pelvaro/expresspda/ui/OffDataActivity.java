/*
 * Lists counts of offline records (loadStatic=4) for eight upload types and lets the user view,
 * delete or upload them per type. Each row's tag is a key both into UploadService.typeClasses,
 * which gives the entity class for getData, and into taskList, which holds the rows toggled by
 * tapping. A long press opens OffDataDetailActivity with that type's records. delClick passes the
 * selected types' records to uploadThread, and uploadClick hands the types to ListenerManager.
 * Counts are reread by initData after a delete and whenever an upload reports success.
 */
package com.pelvaro.expresspda.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.service.UploadService;
import com.pelvaro.expresspda.utils.UploadThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OffDataActivity extends BaseActivity implements
        View.OnLongClickListener, ListenerManager.OnDataUploadSuccessListener {
    private TextView daobao;
    private TextView fajian;
    private TextView xieche;
    private TextView zhuangche;
    private TextView chaibao;
    private TextView jibao;
    private TextView wenti;
    private TextView liucang;
    private LinearLayout ll_daobao;
    private LinearLayout ll_fajian;
    private LinearLayout ll_xieche;
    private LinearLayout ll_zhuangche;
    private LinearLayout ll_chaibao;
    private LinearLayout ll_jibao;
    private LinearLayout ll_wenti;
    private LinearLayout ll_liucang;
    /**
     * Created in initView with this and 1, and used only by delClick.
     */
    private UploadThread uploadThread;
    /**
     * Holds the tags of selected rows, with no duplicates because onClick only adds a tag when it
     * is absent. Nothing here clears it after a delete or an upload.
     */
    private List<String> taskList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_data);
        title(getString(R.string.offData));
        // initView must come first, because initData reads the row tags that initView sets.
        initView();
        initData();
        // Registers this activity so that upload completions call onDataUploadSuccessListener.
        ListenerManager.getObj().setOnDataUploadSuccessListener(this);
    }

    private void initData() {
        // Each row's tag is looked up in UploadService.typeClasses to get the entity class, and the count
        // of matching records is shown.
        daobao.setText(getOffDataSize((String) ll_daobao.getTag()));
        fajian.setText(getOffDataSize((String) ll_fajian.getTag()));
        zhuangche.setText(getOffDataSize((String) ll_zhuangche.getTag()));
        xieche.setText(getOffDataSize((String) ll_xieche.getTag()));
        chaibao.setText(getOffDataSize((String) ll_chaibao.getTag()));
        jibao.setText(getOffDataSize((String) ll_jibao.getTag()));
        wenti.setText(getOffDataSize((String) ll_wenti.getTag()));
        liucang.setText(getOffDataSize((String) ll_liucang.getTag()));
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent(this, OffDataDetailActivity.class);

        // Each case compares the count text written by initData with "0". When it matches, only a
        // toast is shown and the detail screen is not opened.
        switch (v.getId()) {
            case R.id.ll_daobao:
                if (daobao.getText().equals("0")) {
                    toask("没有数据");
                    return true;
                }
                // getData returns an ArrayList, which is what makes this Serializable cast hold.
                intent.putExtra("data", (Serializable) getData(UploadService.typeClasses.get(v.getTag())));
                break;
            case R.id.ll_fajian:
                if (fajian.getText().equals("0")) {
                    toask("没有数据");
                    return true;
                }
                intent.putExtra("data", (Serializable) getData(UploadService.typeClasses.get(v.getTag())));
                break;
            case R.id.ll_zhuangche:
                if (zhuangche.getText().equals("0")) {
                    toask("没有数据");
                    return true;
                }
                intent.putExtra("data", (Serializable) getData(UploadService.typeClasses.get(v.getTag())));
                break;
            case R.id.ll_xieche:
                if (xieche.getText().equals("0")) {
                    toask("没有数据");
                    return true;
                }
                intent.putExtra("data", (Serializable) getData(UploadService.typeClasses.get(v.getTag())));
                break;
            case R.id.ll_chaibao:
                if (chaibao.getText().equals("0")) {
                    toask("没有数据");
                    return true;
                }
                intent.putExtra("data", (Serializable) getData(UploadService.typeClasses.get(v.getTag())));
                break;
            case R.id.ll_jibao:
                if (jibao.getText().equals("0")) {
                    toask("没有数据");
                    return true;
                }
                intent.putExtra("data", (Serializable) getData(UploadService.typeClasses.get(v.getTag())));
                break;
            case R.id.ll_wenti:
                if (wenti.getText().equals("0")) {
                    toask("没有数据");
                    return true;
                }
                intent.putExtra("data", (Serializable) getData(UploadService.typeClasses.get(v.getTag())));
                break;
            case R.id.ll_liucang:
                if (liucang.getText().equals("0")) {
                    toask("没有数据");
                    return true;
                }
                intent.putExtra("data", (Serializable) getData(UploadService.typeClasses.get(v.getTag())));
                break;
        }
        startActivity(intent);
        // Returning true consumes the long press, so onClick does not also toggle the row's
        // selection.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Toggles membership. For example, a first tap adds "loadTruckService" and a second tap
        // removes it.
        if (taskList.contains(v.getTag())) {
            taskList.remove(v.getTag());
        } else {
            taskList.add((String) v.getTag());
        }

        // The background follows membership after the toggle: selected while in taskList, app_bg
        // otherwise.
        if (taskList.contains(v.getTag())) {
            v.setBackgroundResource(R.color.selected);
        } else {
            v.setBackgroundResource(R.color.app_bg);
        }
    }

    public void delClick(View view) {
        // With nothing selected, only a toast is shown.
        if (taskList.size() == 0) {
            toask("请选择需要删除的任务");
        } else {
            for (String type : taskList) {
                // For each selected type, that type's pending records are fetched again and passed
                // to uploadThread with 1.
                uploadThread.uploadData(getData(UploadService.typeClasses.get(type)), 1);
            }
            // Counts are reread right after the loop, whatever uploadThread has done with the
            // lists by then.
            initData();
        }
    }

    public void uploadClick(View view) {
        if (taskList.size() == 0) {
            toask("请选择需要上传的任务");
        } else {
            for (String type : taskList) {
                // Each selected type is announced separately; completions come back through
                // onDataUploadSuccessListener.
                ListenerManager.getObj().onAddDataListener(type);
            }
            toask("开始上传");
        }
    }

    private void initView() {
        daobao = (TextView) findViewById(R.id.daobao);
        fajian = (TextView) findViewById(R.id.fajian);
        zhuangche = (TextView) findViewById(R.id.zhuangche);
        xieche = (TextView) findViewById(R.id.xieche);
        chaibao = (TextView) findViewById(R.id.chaibao);
        jibao = (TextView) findViewById(R.id.jibao);
        wenti = (TextView) findViewById(R.id.wenti);
        liucang = (TextView) findViewById(R.id.liucang);

        ll_daobao = (LinearLayout) findViewById(R.id.ll_daobao);
        ll_fajian = (LinearLayout) findViewById(R.id.ll_fajian);
        ll_zhuangche = (LinearLayout) findViewById(R.id.ll_zhuangche);
        ll_xieche = (LinearLayout) findViewById(R.id.ll_xieche);
        ll_chaibao = (LinearLayout) findViewById(R.id.ll_chaibao);
        ll_jibao = (LinearLayout) findViewById(R.id.ll_jibao);
        ll_wenti = (LinearLayout) findViewById(R.id.ll_wenti);
        ll_liucang = (LinearLayout) findViewById(R.id.ll_liucang);

        ll_daobao.setOnClickListener(this);
        ll_fajian.setOnClickListener(this);
        ll_zhuangche.setOnClickListener(this);
        ll_xieche.setOnClickListener(this);
        ll_chaibao.setOnClickListener(this);
        ll_jibao.setOnClickListener(this);
        ll_wenti.setOnClickListener(this);
        ll_liucang.setOnClickListener(this);

        ll_daobao.setOnLongClickListener(this);
        ll_fajian.setOnLongClickListener(this);
        ll_zhuangche.setOnLongClickListener(this);
        ll_xieche.setOnLongClickListener(this);
        ll_chaibao.setOnLongClickListener(this);
        ll_jibao.setOnLongClickListener(this);
        ll_wenti.setOnLongClickListener(this);
        ll_liucang.setOnLongClickListener(this);


        // Built here, before the tags are set, with the same arguments each time the activity is
        // created.
        uploadThread = new UploadThread(this, 1);

        // These tags are keys into UploadService.typeClasses and the entries of taskList. initData,
        // onLongClick and the buttons all depend on them.
        ll_daobao.setTag("arrivePackageScanDataServiceImpl");
        ll_fajian.setTag("sentEwbNoImpl");
        ll_zhuangche.setTag("loadTruckService");
        ll_xieche.setTag("unloadTruckService");
        ll_chaibao.setTag("unpackScanServiceImpl");
        ll_jibao.setTag("packageCollectionService");
        ll_wenti.setTag("slipTypeScanService");
        ll_liucang.setTag("leaveStockService");
    }

    /**
     * Turns the record count into the text that onLongClick compares with "0", for example 3
     * records give "3".
     */
    String getOffDataSize(String type) {
        return "" + getData(UploadService.typeClasses.get(type)).size();
    }

    /**
     * Picks the query form by entity class. Every branch filters on loadStatic=4, and the results
     * are collected into a fresh list.
     */
    public <T> List<T> getData(Class<T> clzz) {
        List<T> list = new ArrayList<T>();
        // Split packs use two queries: "queryMain" rows are always added, and "queryItem" rows
        // only when the first item has sub-items.
        if (clzz.equals(SplitPackEntity.class)) {
            List sList = AppData.getAppData().getDataMap(clzz, "queryMain", "  " + clzz.getSimpleName() + ".loadStatic=4");
            List<SplitPackEntity> itemList = AppData.getAppData().getDataMap(SplitPackEntity.class, "queryItem", "loadStatic=4 ");
            list.addAll(sList);
            // 没有数据时 itemList 为空，需先判断
            if (!itemList.isEmpty() && itemList.get(0).getSubItemLst().size() > 0) {
                // The unchecked cast holds because this branch only runs when T is
                // SplitPackEntity.
                list.addAll((Collection<? extends T>) itemList);
            }
        } else if (clzz.equals(LoadTruckEntity.class)) {
            // LoadTruckEntity, UnLoadCarEntity and PackageEntity pass a condition that starts with
            // " and ", such as " and LoadTruckEntity.loadStatic=4 ".
            list.addAll(AppData.getAppData().getDataMap(clzz, " and " + clzz.getSimpleName() + ".loadStatic=4 "));
        } else if (clzz.equals(UnLoadCarEntity.class)) {
            list.addAll(AppData.getAppData().getDataMap(clzz, " and " + clzz.getSimpleName() + ".loadStatic=4 "));
        } else if (clzz.equals(PackageEntity.class)) {
            list.addAll(AppData.getAppData().getDataMap(clzz, " and " + clzz.getSimpleName() + ".loadStatic=4 "));
        } else {
            // The remaining types get the same class-qualified condition without the " and "
            // prefix, for example "  X.loadStatic=4 " for a class named X.
            list.addAll(AppData.getAppData().getDataMap(clzz, "  " + clzz.getSimpleName() + ".loadStatic=4 "));
        }
        return list;
    }

    /**
     * Any type finishing refreshes every count. Called on the upload thread, so the work runs on
     * the UI thread.
     */
    @Override
    public void onDataUploadSuccessListener(List list, String type) {
        // The list and type arguments are not read; the toast and the full recount are the same
        // for any type.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toask("上传完成");
                initData();
            }
        });
    }
}
