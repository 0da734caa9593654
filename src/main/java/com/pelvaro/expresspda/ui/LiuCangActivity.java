/*
 * Records waybill or collection codes into a leave-stock list, either from the scanner or from a
 * manually confirmed entry, and tags each with a reason picked from a popup of reasons loaded from
 * the local database. Each accepted code becomes an entity that is shown at the top of the list,
 * stored through the DAO and queued for upload under the leaveStockService type, keyed by its bill
 * number. The field selected is shared state: the popup writes it, and each later entry uses it
 * until another reason is picked. When the upload listener reports a batch of that type, the
 * handler moves those entities to the top of the list on the activity's thread.
 */
package com.pelvaro.expresspda.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.LeaveStockAdapter;
import com.pelvaro.expresspda.adapter.PopAdapter;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.db.dao.LeaveStockEntityDao;
import com.pelvaro.expresspda.db.dao.StayWarehouseEntityDao;
import com.pelvaro.expresspda.entity.LeaveStockEntity;
import com.pelvaro.expresspda.entity.StayWarehouseEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 留仓
 */
public class LiuCangActivity extends ScanActivity implements ListenerManager.OnDataUploadSuccessListener {
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.ewbNo)
    private EditText et_ewbNo;
    @ViewInject(R.id.reason)
    private EditText et_reason;
    @ViewInject(R.id.tv_lenght)
    private TextView tv_lenght;

    private LeaveStockAdapter adapter;
    /**
     * Newest entries come first; this list backs the adapter, so each change needs
     * notifyDataSetChanged to show.
     */
    private List<LeaveStockEntity> list;
    private List<StayWarehouseEntity> reasons;
    /**
     * Null until a reason is picked in the popup; after that it stays in effect for every later
     * entry until another pick replaces it.
     */
    private StayWarehouseEntity selected = null;

    /**
     * Built with the activity, so it runs on that thread; the upload callback passes its list here
     * instead of touching list or adapter itself.
     */
    Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Removing entries equal to the uploaded ones before inserting them at index 0 moves
            // them to the top instead of listing them twice, e.g. list [C,B,A] with uploaded [A]
            // becomes [A,C,B].
            list.removeAll((Collection<?>) msg.obj);
            list.addAll(0, (List<LeaveStockEntity>) msg.obj);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liu_cang);
        title(getString(R.string.liucang_scna));
        ViewUtils.inject(this);
        initData();
        // Registers for upload results; only batches of type leaveStockService are acted on.
        ListenerManager.getObj().setOnDataUploadSuccessListener(this);
    }

    @Override
    public int count() {
        return 0;
    }

    @Override
    public void scanData(String eventResult) {
        super.scanData(eventResult);
        // Scanned input is classified instead of length-checked; anything other than a waybill or
        // collection code gets the abnormal sound and is not added.
        switch (CodeingRule.codeingRule(eventResult)) {
            case CodeingRule.COLLECTION_CODE:
            case CodeingRule.EWBNO:
                et_ewbNo.setText(eventResult);
                confirmNo();
                // Played after confirmNo returns, including when it rejected a duplicate.
                SoundAndVibratorUtil.playScanNormal();
                break;
            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }

    private void initData() {
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        hindKey(et_ewbNo, et_reason);
        list = new ArrayList<>();
        adapter = new LeaveStockAdapter(list, this);
        listview.setAdapter(adapter);
        // Reasons are read once here; if the result is null or empty, the reason popup refuses to
        // open.
        reasons = StayWarehouseEntityDao.query("");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.reason)
    public void onReasonClick(View v) {
        if (reasons == null || reasons.size() == 0) {
            toask("请先下载留仓件原因");
        } else {
            showPopupWindow(this, et_reason, reasons);
        }
    }


    @OnClick(R.id.ewbNo_confirm)
    public void OnEwbConfirmClick(View v) {
        // Manual entry must pass the format check for at least one of the two code types before it
        // is added.
        if (CodeingRule.checkCodeing(CodeingRule.EWBNO, et_ewbNo) || CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, et_ewbNo)) {
            confirmNo();
        } else {
            toask("位数不对");
        }
    }

    void confirmNo() {
        // Duplicates are matched on the exact text in the field; a repeat clears the field and
        // returns before anything is stored or queued.
        for (LeaveStockEntity p : list) {
            if (p.getBillNo().equals(et_ewbNo.getText().toString())) {
                toask("重复扫描");
                et_ewbNo.setText("");
                return;
            }
        }
        LeaveStockEntity entity = new LeaveStockEntity();
        entity.setBillNo(et_ewbNo.getText().toString());
        // The reason chosen from the popup; without a choice, the fixed reason "留仓", ID 0 and
        // code "0".
        entity.setStayReasonName(selected == null ? "留仓" : selected.getDictName());
        entity.setStayReasonID(selected == null ? 0L : selected.getDictId());
        entity.setStayReasonCode(selected == null ? "0" : selected.getDictCode());
        // Inserted at index 0 to keep newest first; the counter then shows the list size, e.g. 3
        // after the third entry.
        list.add(0, entity);
        tv_lenght.setText(list.size() + "");
        // Stored locally first, then queued for upload with billNo as its key.
        LeaveStockEntityDao.insertSite(entity);
        AppData.getAppData().addUploadData(
                "leaveStockService", entity, "billNo", entity.getBillNo());
        adapter.notifyDataSetChanged();
        et_ewbNo.setText("");
    }

    @OnClick(R.id.delete)
    public void OnDelClick(View v) {
        List<LeaveStockEntity> delList = adapter.delData();
        // The bill numbers of the entries the adapter returns for deletion, in the same order,
        // become the values matched against the billNo column.
        String[] whereValues = new String[delList.size()];
        for (int i = 0; i < delList.size(); i++) {
            whereValues[i] = delList.get(i).getBillNo();
        }
        delData(delList, whereValues, "billNo");
        // The counter is refreshed from the list size after the deletion.
        tv_lenght.setText(list.size() + "");
    }


    @Override
    public void onDataUploadSuccessListener(List list, String type) {
        // Other upload types are ignored; the message carries the uploaded list to the handler.
        if (type != null && "leaveStockService".equals(type)) {
            android.os.Message msg = handle.obtainMessage();
            msg.obj = list;
            msg.what = 0;
            handle.sendMessage(msg);
        }

    }

    /**
     * popwindow资源选择器
     *
     * @param c
     * @param v
     * @param arr
     */
    public void showPopupWindow(final Context c, final View v, List<StayWarehouseEntity> arr) {

        View contentView = LayoutInflater.from(c).inflate(
                R.layout.pop_window, null);// 安装布局
        ListView listView = (ListView) contentView
                .findViewById(R.id.listview);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setVerticalScrollBarEnabled(true); // 启用垂直滚动条
        final PopAdapter adapter = new PopAdapter(arr, c);
        adapter.setWidth(v.getWidth());
        listView.setAdapter(adapter); // 安装适配器

        // The popup matches the anchor's width and is five anchor heights tall, e.g. a 40-pixel
        // field gives a 200-pixel list; it is focusable so it takes input.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                v.getWidth(), v.getHeight() * 5, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景图片

        popupWindow.showAsDropDown(v);// 显示PopupWindow
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Sets the shared reason that confirmNo uses and shows its name in the anchor
                // field.
                selected = (StayWarehouseEntity) adapter.getItem(position);
                if (v instanceof EditText) {
                    ((EditText) v).setText(selected.getDictName());
                }
                popupWindow.dismiss();
            }
        });


    }
}
