/*
 * Drives the PDA sign-in screen. On start it fills in the device number, the version and the
 * remembered site and user, and it mirrors the network state onto two radio buttons. It then
 * either checks for an app update or, when the local site table is empty, first downloads six
 * base-data sets and runs the update check afterwards. A login tap calls AppExit when the user
 * number and password match the stored exit values, and otherwise requires the company field to
 * resolve to a distribution-type site. When connected it logs in through the server and resolves
 * the site locally, downloading the site list if that fails; when offline it checks the
 * credentials against local data. Each successful path stores the site (and by then the user) in
 * AppData, sets bLogin, remembers the site and user number, opens MainActivity and finishes this
 * screen.
 */
package com.pelvaro.expresspda.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.aneutils.scan.ScanApi;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.AppManager;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.db.dao.SiteEntityDao;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.entity.UserEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;
import com.pelvaro.expresspda.receiver.NetWorkReceiver;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.DownloadUtils;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.ObjectUtil;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.Utils;
import com.pelvaro.expresspda.utils.VersionUpdate;
import com.pelvaro.expresspda.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends ScanActivity {

    /**
     * Their checked state is set only by setNetWorkState.
     */
    private RadioButton wifi, gprs;// 网络状态复选框
    private ImageButton logo;

    private EditText company_no;
    private EditText user_no;
    private EditText password;
    private ObjectUtil objectUtil;
    /**
     * downloadData fills this with exactly six service names, one per slot, so the length must
     * match the number of assignments there.
     */
    private String[] urlTypes = new String[6];//查询基础数据方法
    /**
     * Site resolved for the current login attempt. It is restored from saved data at start and
     * replaced by queryCompany, offLogin and downLoadSiteData. It is compared by name with the
     * company field to tell whether the field still shows this site.
     */
    private SiteEntity site;//登陆网点信息
    private ProgressDialog pBar;
    private AlertDialog powedialong;
    /**
     * Created on the activity's thread, so download callbacks posted here run where the progress
     * dialog and messages can be shown. Codes: 0 start, 1 table downloaded, 2 table failed, 3
     * connection error, 4 all finished.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Progress.showProgress(LoginActivity.this, "正在下载基础数据中");
                    break;
                case 1:
                    // obj carries the table name passed to the download callback.
                    toask(msg.obj);
                    break;
                case 2:
                    toask(msg.obj);
                    break;
                case 3:
                    toask("连接异常");
                    break;
                case 4:
                    Progress.dismissProgress();
                    toask("下载完成");
                    // Once the base data is in place, the usual update check runs and the coding
                    // rules are initialised; a failure in that initialisation is only printed.
                    checkUpdate();
                    try {
                        CodeingRule.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };
    private TextView device_no;
    private TextView content_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Any setup failure is printed and shown as an error message, and the screen stays open.
        try {
            initView();
            initValue();
            setOnNetWorkStateListener();
            check();
        } catch (Exception e) {
            e.printStackTrace();
            toask("error");
        }
    }

    /**
     * Lists every table in sqlite_master; if none is named SlipMainEntity, every listed table is
     * dropped and the schema is recreated.
     */
    private void checkDB() {

        int sum = 0;
        Cursor cursor = App.getDBInstance().rawQuery("select name from sqlite_master where type='table';");
        List<String> tableNames = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            tableNames.add(name);
            if (name.equals("SlipMainEntity")) {
                sum++;
                continue;
            }

        }
        if (sum == 0) {
            for (String tName : tableNames) {
                App.getDBInstance().rawQuery("DROP TABLE " + tName);
            }
            App.getDBInstance().createTable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the logo tap that opens MainActivity with the Setting extra;
        // on RESULT_OK the site check runs again, which may start the base-data download.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    check();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the network state each time the screen returns to the foreground, in addition
        // to the change listener.
        setNetWorkState();
    }

    /**
     * When SiteEntityDao.query(null) returns no rows, the base data is downloaded; otherwise only
     * the update check runs.
     */
    private void check() {

        //检查网点信息是否存在，不存在就下载
        if (SiteEntityDao.query(null).size() > 0) {
            checkUpdate();
        } else {
            downloadData();
        }
    }

    private void downloadData() {
        // Pre-increment fills slots 0 to 5: the first name goes into slot 0 while i is 0, then
        // each ++i gives 1, 2, 3, 4 and 5.
        int i = 0;
        urlTypes[i] = "siteListService";//下载网点信息
        urlTypes[++i] = "questionListService";
        urlTypes[++i] = "abnormalSignService";//下拉框(异常)
        urlTypes[++i] = "billRuleService";//路由编码
        urlTypes[++i] = "basicVehicleCodeListImpl";//下拉框(尺码)
        urlTypes[++i] = "slipTypeService";//下拉框（落地单集包类型、单证类型）
        DownloadUtils downloadUtils = new DownloadUtils(urlTypes, this);
        // Each callback only posts a message to handler, so no UI work happens inside the listener
        // itself.
        downloadUtils.addOnDownloadSuccessListener(new DownloadUtils.OnDownload() {

            @Override
            public void onDownloadSuccess(String tableName) {
                Message mes = handler.obtainMessage();
                mes.obj = tableName;
                mes.what = 1;
                handler.sendMessage(mes);
            }

            @Override
            public void onDownloadFaild(String tableName) {
                Message mes = handler.obtainMessage();
                mes.obj = tableName;
                mes.what = 2;
                handler.sendMessage(mes);
            }

            @Override
            public void onConnectError() {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onDownloadEnd() {
                handler.sendEmptyMessage(4);

            }

            @Override
            public void onDownloadStart() {
                handler.sendEmptyMessage(0);
            }
        });
        downloadUtils.startDownload();
    }

    @Override
    public void scanData(String data) {
        super.scanData(data);
        // A scan classified as a site code goes into the company field as the raw code, so at
        // login it will not equal the remembered site's name and is looked up as a code.
        switch (CodeingRule.codeingRule(data)) {
            case CodeingRule.SITE:
                company_no.setText(data);
                SoundAndVibratorUtil.playScanNormal();

                break;

            default:
                SoundAndVibratorUtil.playScanAbnormal();
                break;
        }
    }

    /**
     * Overridden with no body, so the inherited back handler does nothing on this screen.
     */
    @Override
    public void back(View view) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's own key-up handling, where the
        // back key would normally be processed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public int count() {
        return 0;
    }

    private void checkUpdate() {
        VersionUpdate.checkVersion(this, false);
    }

    /**
     * The listener is handed to the shared ListenerManager and refreshes both radio buttons on
     * each network change notification.
     */
    private void setOnNetWorkStateListener() {
        ListenerManager.getObj().setOnNetWorkChangerListener(
                new NetWorkReceiver.NetWorkListener() {

                    @Override
                    public void onNetWorkListener() {
                        setNetWorkState();
                    }
                });
    }

    private void initValue() {
        objectUtil = new ObjectUtil();
        device_no.setText(ScanApi.getDeviceNo(this));
        content_version.setText(Utils.getVersionName(this));
        // Each restore is caught separately, so a failure reading the saved site still lets the
        // saved user number load.
        try {
            // loginSite and loginUserNo are the keys written after each successful login.
            site = objectUtil.getAppData("loginSite", SiteEntity.class);
            company_no.setText(site.getSiteName());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            user_no.setText(objectUtil.getAppData("loginUserNo", String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        device_no = (TextView) findViewById(R.id.device_no);
        content_version = (TextView) findViewById(R.id.content_version);
        company_no = (EditText) findViewById(R.id.company_no);
        user_no = (EditText) findViewById(R.id.user_no);
        password = (EditText) findViewById(R.id.password);
        hindKey(company_no, user_no, password);
        wifi = (RadioButton) findViewById(R.id.wifi);
        gprs = (RadioButton) findViewById(R.id.gprs);
        findViewById(R.id.shutdown).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        logo = (ImageButton) findViewById(R.id.logo);
        logo.setOnClickListener(this);

        company_no.setOnKeyListener(new OnEditTextEnterListener() {

            @Override
            public void onEditTextEnterListener(String msg) {
            }
        });
        // Places the cursor after any restored site name.
        ViewUtils.setSelectionLast(company_no);
    }

    private void setNetWorkState() {
        // Argument 0 drives the gprs button and 1 drives the wifi button; both can be checked at
        // once.
        if (Utils.isNetWorkConnected(this, 0)) {
            gprs.setChecked(true);
        } else {
            gprs.setChecked(false);
        }
        if (Utils.isNetWorkConnected(this, 1)) {
            wifi.setChecked(true);
        } else {
            wifi.setChecked(false);
        }
    }

    /**
     * Used after an online login when the site code could not be resolved locally. It fetches the
     * full site list, picks the entry whose site id equals the logged-in user's, stores the whole
     * list and completes the login.
     */
    private void downLoadSiteData() {

        try {
            Progress.showProgress(this, "查询网点信息...");
            Api.downLoad("siteListService", new HttpListener() {
                @Override
                public void onSuccess(ResultBean bean) {
                    super.onSuccess(bean);
                    Progress.dismissProgress();
                    if (bean.isResult()) {
                        List<SiteEntity> lists = JSONObject.parseArray(
                                bean.getResultInfo(), SiteEntity.class);
                        company_no.getText().toString();
                        for (SiteEntity entity : lists) {
                            // When several entries match, the last one wins; every entry, matching
                            // or not, gets the response's download time before the list is stored.
                            if (entity.getSiteId() == AppData.getAppData()
                                    .getUser().getSiteId()) {
                                site = entity;
                                company_no.setText(site.getSiteName());
                            }
                            entity.setDownloadTime(bean.getDownloadTime());
                        }
                        // Without a match, the downloaded list is not stored and the user stays on
                        // this screen.
                        if (site == null) {
                            toask("未查询到网点信息，请确认或者更新网点数据！");
                            return;
                        }
                        // 插入更新网点表
                        SiteEntityDao.insertSite(lists);

                        // 成功登陆后跳转
                        startActivity(new Intent(context, MainActivity.class));
                        // checkLogin stored the user in AppData before this download began, so
                        // only the site is added here.
                        AppData appData = AppData.getAppData();
                        appData.setSite(site);
                        AppData.getAppData().bLogin = true;
                        // 记住网点信息
                        try {
                            objectUtil.saveAppData("loginSite", site);
                            LogUtil.dLog("登陆网点保存成功\n" + site.toString());
                            objectUtil.saveAppData("loginUserNo",
                                    user_no.getText().toString());
                            LogUtil.dLog("登陆用户保存成功\n"
                                    + user_no.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.dLog("登陆信息保存失败\n");
                        }
                        finish();

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    toask("未查询到网点信息，请确认或者更新网点数据！");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Progress.dismissProgress();
        }
    }

    private void queryCompany(EditText company_no) {
        queryCompany(company_no.getText().toString());
    }

    /**
     * Only a code that Utils.isNum accepts is looked up. The lookup result, even null, replaces
     * site, and a found site's name is written into the field so that later name comparisons match
     * it. A rejected code keeps the old site and shows a message.
     */
    private void queryCompany(String siteCode) {

        if (Utils.isNum(siteCode)) {
            site = PdaDataUtils.getSiteBySiteCode(siteCode);
            if (site != null) {
                company_no.setText(site.getSiteName());
            }
        } else {
            toask("请输入正确的网点编号");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Setting", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.shutdown:
                DialogUtils.createTextDialog("确认关机", this, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScanApi.pdaShutDown(LoginActivity.this);
                    }
                });

                break;
            case R.id.login: // 登陆时候注意网络连通状态
                //验证退出系统密码
                if (user_no.getText().toString().equals(SPTools.getInstance().getStringValue("APP_EXIT_CODE", AppConfig.APP_EXIT_CODE))
                        && password.getText().toString().equals(SPTools.getInstance().getStringValue("APP_EXIT_PASSWORD", AppConfig.APP_EXIT_PASSWORD))) {
                    AppManager.getAppManager().AppExit(this);
                }

                //判断分拨编码是否和之前记录相同
                if (site != null && site.getSiteName().equals(company_no.getText().toString())) {
                    if (!checkSite(site)) {
                        toask("请输入分拨编码");
                        break;
                    }
                } else if (!checkSite(PdaDataUtils.getSiteBySiteCode(company_no.getText().toString()))) {
                    toask("分拨编码输入错误");
                    break;
                }

                // Network state picks the path: server login when connected, local credential
                // check when not.
                if (isConnectNetWork()) {
                    login();
                } else {
                    offLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A site not yet resolved, or not the one the field shows, is looked up from the field text.
     * Login stops before any credential check if that lookup fails.
     */
    private void offLogin() {
        if (site == null || !site.getSiteName().equals(company_no.getText().toString())) {
            site = PdaDataUtils.getSiteBySiteCode(company_no.getText().toString());
            if (site == null) {
                toask("未查询到分拨信息");
                return;
            }
        }
        // Credentials are checked against the locally stored users of the site's id; null means no
        // such user or a wrong password.
        UserEntity user = PdaDataUtils.pdaLogin(site.getSiteId(), user_no.getText().toString(), password.getText().toString());
        if (user != null) {
            AppData appData = AppData.getAppData();
            appData.setUser(user);
            appData.setSite(site);
            // Success follows the same steps as the online paths: user and site go into AppData,
            // MainActivity opens, bLogin is set, site and user number are saved, and this screen
            // finishes.
            startActivity(new Intent(this, MainActivity.class));
            AppData.getAppData().bLogin = true;
            // 记住网点信息
            try {
                objectUtil.saveAppData("loginSite", site);
                LogUtil.dLog("登陆网点保存成功\n" + site.toString());
                objectUtil.saveAppData("loginUserNo", user_no.getText().toString());
                LogUtil.dLog("登陆用户保存成功\n" + user_no.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.dLog("登陆信息保存失败");
            }
            finish();
        } else {
            toask("登陆失败，员工不存在或密码错误！");
        }
    }

    /**
     * Sends the site code with the trimmed user number and password. On a positive result the user
     * is parsed from resultInfo, whose lastTime field also sets the device data time. The code is
     * then resolved locally, and if that yields no site the site list is downloaded instead.
     */
    private void checkLogin(final String siteCode) {
        try {
            Progress.showProgress(this, "登陆中");
            Api.pdaLoginServiceImpl(siteCode, user_no.getText().toString().trim(),
                    password.getText().toString().trim(), new HttpListener() {
                        @Override
                        public void onSuccess(ResultBean bean) {
                            super.onSuccess(bean);
                            Progress.dismissProgress();
                            if (bean.isResult()) {
                                AppData appData = AppData.getAppData();
                                UserEntity user = JSON.parseObject(
                                        bean.getResultInfo(), UserEntity.class);
                                appData.setUser(user);
                                ScanApi.setDataTime(LoginActivity.this, JSONObject.parseObject(bean.getResultInfo()).getLong("lastTime"));
                                // queryCompany sets site to null when a numeric code is unknown
                                // locally, which routes to downLoadSiteData below.
                                queryCompany(siteCode);
                                if (site != null) {
                                    startActivity(new Intent(context, MainActivity.class));
                                    AppData.getAppData().bLogin = true;
                                    appData.setSite(site);
                                    // 记住网点信息
                                    try {
                                        objectUtil.saveAppData("loginSite", site);
                                        LogUtil.dLog("登陆网点保存成功\n" + site.toString());
                                        objectUtil.saveAppData("loginUserNo",
                                                user_no.getText().toString());
                                        LogUtil.dLog("登陆用户保存成功\n"
                                                + user_no.getText().toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtil.dLog("登陆信息保存失败");
                                    }
                                    finish();
                                } else {
                                    downLoadSiteData();
                                }

                            } else {
                                // A rejected login shows the server's reason followed by its
                                // result info.
                                toask(bean.getReason() + bean.getResultInfo());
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

    private void login() {

        // Both fields must be non-empty before any request is sent, and each failure plays a
        // warning sound.
        if (Utils.isEmpty(user_no)) {
            toask("用户名不能为空");
            SoundAndVibratorUtil.playHimiOgg();
            return;
        } else if (Utils.isEmpty(password)) {
            toask("密码不能为空");
            SoundAndVibratorUtil.playHimiOgg();
            return;
        }
        // Once a site is resolved, the field shows its name rather than its code, so the stored
        // site's code is sent. Example: field text equal to site.getSiteName() sends
        // site.getSiteCode(), while a scanned code such as 1001 is sent as entered.
        if (site != null
                && site.getSiteName().equals(company_no.getText().toString())) {
            checkLogin(site.getSiteCode());
        } else {
            checkLogin(company_no.getText().toString());
        }

    }


    /**
     * True only for a non-null site whose type text contains 分拨. Login uses it to reject unknown
     * codes and non-distribution sites.
     */
    public boolean checkSite(SiteEntity site) {
        if (site == null)
            return false;
        else if (!site.getSiteType().contains("分拨")) {
            return false;
        }
        return true;
    }
}
