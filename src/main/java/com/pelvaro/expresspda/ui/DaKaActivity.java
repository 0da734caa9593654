/*
 * Lists today's attendance records for the user's current site and lets each one be verified.
 * findData queries the server by site id and a yyyy-MM-dd date fixed in initData, parses the JSON
 * result into AttendanceOriginalEntity objects and gives them to the adapter. Tapping a row asks
 * for confirmation, stamps scan time, verify time, site and employee on that entity, and posts it,
 * and a successful reply removes the row. A progress dialog covers each request and is dismissed
 * in both the success and the error callbacks.
 */
package com.pelvaro.expresspda.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.DaKaAdapter;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.entity.AttendanceOriginalEntity;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DaKaActivity extends BaseActivity {

    private List<AttendanceOriginalEntity> list;
    private DaKaAdapter adapter;
    private Date now;
    /**
     * Set once in initData, so nowStr stays the query date for the screen's life; a query after
     * midnight still asks for the day the screen opened.
     */
    private String nowStr;

    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.btn_find)
    private Button btn_find;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ka);
        title(getString(R.string.daKaQuery));
        ViewUtils.inject(this);
        initData();
        findData();
    }

    private void initData() {

        now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        nowStr = sdf.format(now);
        list = new ArrayList<>();
        adapter = new DaKaAdapter(list, this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item is read from the adapter by position only after the user confirms.
                DialogUtils.showAlertDialog(context, "是否卸车", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final AttendanceOriginalEntity obj = (AttendanceOriginalEntity) adapter.getItem(position);
                        // scanTime is epoch milliseconds; verifyTime is a separate reading of the
                        // device clock, formatted as yyyy-MM-dd HH:mm:ss text.
                        obj.setScanTime(new Date().getTime());
                        obj.setVerifyTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        // Site and employee come from the logged-in session held in AppData.
                        obj.setVerifySiteId(AppData.getAppData().getSite().getSiteId());
                        obj.setVerifyUserId(AppData.getAppData().getUser().getEmployeeId());
                        try {
                            Progress.showProgress(DaKaActivity.this, "卸车中");
                            Api.attendanceOriginalScan(obj, new HttpListener() {
                                @Override
                                public void onSuccess(ResultBean bean) {
                                    super.onSuccess(bean);
                                    Progress.dismissProgress();
                                    if (bean.isResult()) {
                                        // Removal acts on the list field, which findData replaces
                                        // with each parsed result, so it is the list last handed
                                        // to the adapter.
                                        list.remove(obj);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // A rejected verification keeps the row and shows the
                                        // server's reason.
                                        toask(bean.getReason());
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    super.onErrorResponse(error);
                                    Progress.dismissProgress();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void findData() {
        try {
            Progress.showProgress(this, "查询中");
            Api.attendanceOriginalQuery(AppData.getAppData().getSite().getSiteId(), nowStr, new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    if (bean.isResult()) {
                        // The parsed list replaces the field itself rather than its contents, so
                        // later removals act on this new list.
                        list = JSONObject.parseArray(bean.getResultInfo(), AttendanceOriginalEntity.class);
                        adapter.setArr(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        toask(bean.getReason());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Progress.dismissProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception also closes the progress dialog.
            Progress.dismissProgress();
        }
    }

    @OnClick(R.id.btn_find)
    public void query(View view) {
        // Refreshes with the same date as the first load.
        findData();
    }
}
