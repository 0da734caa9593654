/*
 * Lets an operator collect package labels into a list and print them on a Bluetooth printer. A bag
 * code is typed or scanned and first looked up on the server. Labels that are found join
 * printList. Otherwise the code is checked, and if it is valid the site and ticket fields are
 * enabled so the label can be filled in by hand and uploaded with confirm. printList is shared by
 * the adapter, the print button and the handler: printing works on a copy on a pool thread, and
 * the handler removes the printed entries on the main thread. startSite starts as the logged-in
 * user's site.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.aneutils.PrintEntity;
import com.pelvaro.aneutils.print.PrintTool;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.PrintAdapter;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.entity.PackagePrintEntity;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印列表数据
 */
public class PrintActivity extends ScanActivity {

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.destSite)
    private EditText et_destSite;
    @ViewInject(R.id.startSite)
    private EditText et_startSite;
    @ViewInject(R.id.ticketNum)
    private EditText et_ticketNum;
    @ViewInject(R.id.bagCode)
    private EditText et_bagCode;
    @ViewInject(R.id.print)
    private Button btn_print;
    /**
     * Built over printList, so every change to the list is followed by notifyDataSetChanged to
     * refresh the ListView.
     */
    private PrintAdapter adapter;
    /**
     * Set from site lookups and null when a code was not found, which onConfirmClick rejects;
     * clearData resets only destSite, so startSite carries over from one label to the next.
     */
    private SiteEntity startSite, destSite;
    /**
     * Set only by lockInput, so it is true after checkBagCode's server check passes and false
     * after it fails; scanned sites are refused while it is false.
     */
    private boolean checkPackage = false;
    /**
     * Last failure reason from checkBagCode, shown when a site is scanned while checkPackage is
     * false; it stays empty until a check has failed.
     */
    private String reason = "";
    private boolean bPrint;
    /**
     * Labels waiting to print: labels uploaded by hand go to index 0, labels found on the server
     * are appended.
     */
    private List<PackagePrintEntity> printList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        title(getString(R.string.print));
        ViewUtils.inject(this);
        initData();
        initListener();
    }

    @Override
    public int count() {
        return 0;
    }

    private void initData() {
        hindKey(et_bagCode, et_destSite, et_startSite, et_ticketNum);
        printList = new ArrayList<>();
        adapter = new PrintAdapter(printList, this);
        listView.setAdapter(adapter);
        PrintTool.getInstance().ListBluetoothDevice(this, listView);
        // Typed codes pass the same length rule as scans before the local lookup; a failed lookup
        // leaves startSite null.
        et_startSite.setOnKeyListener(new OnEditTextEnterListener() {
            @Override
            public void onEditTextEnterListener(String text) {
                if (CodeingRule.checkCodeing(CodeingRule.SITE, text)) {
                    startSite = querySite(text, et_startSite);
                } else {
                    toask("位数不对");
                }
            }
        });
        // On a valid code, focus moves to the ticket count even when the lookup returned null.
        et_destSite.setOnKeyListener(new OnEditTextEnterListener() {
            @Override
            public void onEditTextEnterListener(String text) {
                if (CodeingRule.checkCodeing(CodeingRule.SITE, text)) {
                    destSite = querySite(text, et_destSite);
                    getFocus(et_ticketNum);
                } else {
                    toask("位数不对");
                }
            }
        });
        // Enter in the bag code field takes the same path as scanning a collection code.
        et_bagCode.setOnKeyListener(new OnEditTextEnterListener() {
            @Override
            public void onEditTextEnterListener(String text) {
                if (CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, text)) {
                    confirmBagCode(text);
                } else {
                    toask("位数不对");
                }
            }
        });
        // Fills the start site from the logged-in user's own site code as soon as the screen
        // opens.
        startSite = querySite(AppData.getAppData().getSite().getSiteCode(), et_startSite);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the printer connection held by the PrintTool singleton when the screen is
        // destroyed.
        PrintTool.getInstance().onDisconnect();
    }

    @Override
    public void scanData(String data) {
        super.scanData(data);
        // Dispatches on the code rule the scanned text matches; any other text plays the abnormal
        // sound and is ignored.
        switch (CodeingRule.codeingRule(data)) {
            case CodeingRule.SITE:
                SoundAndVibratorUtil.playScanNormal();
                // A scanned site becomes the destination only after a bag code has passed
                // checkBagCode; otherwise the stored reason is shown instead.
                if (!checkPackage) {
                    toask(reason);
                } else {
                    et_destSite.setText(data);
                    destSite = querySite(data, et_destSite);
                    getFocus(et_ticketNum);
                }
                break;
            case CodeingRule.COLLECTION_CODE:
                SoundAndVibratorUtil.playScanNormal();
                et_bagCode.setText(data);
                confirmBagCode(data);
                break;
            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }


    //通过站点编码查询站点信息
    private SiteEntity querySite(String data, EditText et_site) {
        // Looks the code up in local site data; the site name replaces the code in the field, and
        // the entity, or null, goes back to the caller to store.
        SiteEntity site = PdaDataUtils.getSiteBySiteCode(data);
        if (site != null) {
            et_site.setText(site.getSiteName());
        } else {
            toask("未查询到网点信息，请确认或者更新网点数据！");
        }
        return site;
    }

    //验证包号并且查询出包签信息
    private void confirmBagCode(String data) {
        // Rejects a bag code already in printList, compared by exact packBarCode.
        for (PackagePrintEntity ppe : printList) {
            if (ppe.getPackBarCode().equals(data)) {
                toask("重复扫描");
                return;
            }
        }
        // The lookup service takes a list, so a one-element request list is built.
        List<PackagePrintEntity> list = new ArrayList<>();
        PackagePrintEntity entity = new PackagePrintEntity();
        entity.setPackBarCode(data);
        list.add(0, entity);

        try {
            Progress.showProgress(this, "加载中");
            Api.packagePrintService(list, new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    // A successful call whose result is null, "" or "[]" means no label exists, so
                    // the code goes to checkBagCode for entry by hand; a call that reports failure
                    // shows its reason and does the same.
                    if (bean.isResult()) {
                        if (bean.getResultInfo() == null) {
                            toask("未查询到包签信息");
                            checkBagCode();
                        } else if (bean.getResultInfo().equals("[]") || bean.getResultInfo().equals("")) {
                            toask("未查询到包签信息");
                            checkBagCode();
                        } else {
                            // The result is a JSON array of labels; all of them are appended and
                            // the form is cleared for the next scan.
                            List<PackagePrintEntity> list = JSONObject.parseArray(bean.getResultInfo(), PackagePrintEntity.class);
                            printList.addAll(list);
                            adapter.notifyDataSetChanged();
                            clearData();
                        }
                    } else {
                        toask(bean.getReason());
                        checkBagCode();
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

    //是否锁定输入框
    private void lockInput(boolean flag) {
        // true enables the ticket and both site fields and allows scanned sites; false disables
        // them again.
        et_ticketNum.setEnabled(flag);
        et_startSite.setEnabled(flag);
        et_destSite.setEnabled(flag);
        checkPackage = flag;
    }

    //获取包号校验结果
    private void checkBagCode() {
        try {
            Progress.showProgress(this, "校验集包号");
            // Validates the text now in the bag code field; on success the form unlocks and focus
            // moves to the destination, on failure the reason is kept for later site scans.
            Api.IssueEwbServiceImpl(et_bagCode.getText().toString(), 10, new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    if (bean.isResult()) {
                        lockInput(true);
                        getFocus(et_destSite);
                    } else {
                        toask(bean.getReason());
                        reason = bean.getReason();
                        lockInput(false);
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
     * 校验数据，并且提交到服务器
     */
    @OnClick(R.id.confirm)
    public void onConfirmClick(View v) {
        // Checks bag code length, then start site, then destination; the first failure is shown
        // and nothing is uploaded.
        if (!CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, et_bagCode)) {
            toask("位数不对");
        } else if (startSite == null) {
            toask("请确认始发站");
        } else if (destSite == null) {
            toask("请确认目的站");
        } else {
            uploadPrintData();
        }
    }

    /**
     * 清空所有数据
     */
    private void clearData() {
        // startSite is kept as an object though its field is blanked, so the next label reuses it;
        // destSite has to be entered again.
        et_bagCode.setText("");
        et_destSite.setText("");
        et_startSite.setText("");
        et_ticketNum.setText("");
        destSite = null;
    }

    /**
     * 上传打印数据
     */
    private void uploadPrintData() {
        final PackagePrintEntity entity = new PackagePrintEntity();
        entity.setPackBarCode(et_bagCode.getText().toString());
        // The ticket count is optional and stays unset when the field is empty; "12" becomes 12.
        if (!Utils.isEmpty(et_ticketNum)) {
            entity.setEwbNum(Integer.parseInt(et_ticketNum.getText().toString()));
        }
        // Both sites come from the looked-up entities, not the field text; onConfirmClick has
        // already made sure they are not null.
        entity.setSiteName(startSite.getSiteName());
        entity.setSiteId((long) startSite.getSiteId());
        entity.setDestSite(destSite.getSiteName());
        entity.setDestSiteId((long) destSite.getSiteId());
        try {
            Progress.showProgress(this, "上传中");
            Api.packagePrintScanServiceImpl(entity, new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    if (bean.isResult()) {
                        // Only a label the server accepted joins the list, at the top, and the
                        // form is then cleared.
                        printList.add(0, entity);
                        adapter.notifyDataSetChanged();
                        clearData();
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
            Progress.dismissProgress();
        }

    }

    /**
     * 删除list
     *
     * @param view
     */
    @OnClick(R.id.del_list)
    public void onDelClick(View view) {
        // Deletion is handed to the adapter built over printList.
        adapter.delData();
    }

    //打印状态处理：0 开始，1 完成，2 失败
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // bPrint is set when the job is handed to the pool and stays true until the
                    // finish or failure message. It stops a second print job while one is running.
                    bPrint = true;
                    toask("开始打印");
                    break;
                case 1:
                    bPrint = false;
                    toask("打印完成");
                    // After a successful print the printed labels leave the list, so each label is
                    // printed only once; labels added meanwhile stay for the next print.
                    printList.removeAll((List<PackagePrintEntity>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    bPrint = false;
                    toask("打印失败,请检查打印机是否连接");
                    // On failure connentFail is called on the printer tool; the list is left as it
                    // was, so the same labels can be printed again.
                    PrintTool.getInstance().connentFail();
                    break;
            }
        }
    };

    //初始化打印事件
    private void initListener() {
        btn_print.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty list or a running job stops the click; bPrint is set here, before
                // message 0 arrives, so a quick second tap is already refused.
                if (printList.size() == 0) {
                    toask("未找到打印数据");
                } else {
                    if (bPrint) {
                        toask("打印中，请稍后");
                    } else {
                        bPrint = true;
                        // Printing runs on the shared cache pool so the Bluetooth writes do not
                        // block the main thread. It prints a copy, as scans and deletes go on.
                        final List<PackagePrintEntity> labels = new ArrayList<>(printList);
                        App.getCachePool().execute(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                                // bSuccess on the tool decides whether anything is printed; when
                                // it is false, message 2 is sent and no label goes out.
                                if (PrintTool.getInstance().bSuccess) {
                                    for (PackagePrintEntity entity : labels) {
                                        PrintEntity printEntity = new PrintEntity();
                                        // Each label carries the logged-in employee's name, and a
                                        // site name containing "分拨中心" is shortened, e.g. "X分拨中心"
                                        // prints as "X分拨".
                                        printEntity.setPrintUser(AppData.getAppData().getUser().getEmployeeName());
                                        printEntity.setEwbNum(entity.getEwbNum());
                                        printEntity.setPackBarCode(entity.getPackBarCode());
                                        printEntity.setDestSite(entity.getDestSite().replace("分拨中心", "分拨"));
                                        printEntity.setSiteName(entity.getSiteName().replace("分拨中心", "分拨"));
                                        PrintTool.getInstance().printEntity(printEntity);
                                    }
                                    // The copied list travels in the message, so exactly the
                                    // labels that were printed are removed.
                                    handler.obtainMessage(1, labels).sendToTarget();
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        });

                    }
                }
            }
        });
    }


}
