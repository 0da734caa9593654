/*
 * Edits the main, download and upload server addresses and their ports. Confirming asks once more,
 * then pings the main address on the cache pool, and the result comes back to the main thread as a
 * handler message. Only a successful ping copies all six fields into the ServerAddress object,
 * saves it as JSON under SERVER_ADDRESS, calls delete on each base-data DAO and relaunches the app
 * at the login screen. If the ping fails or errors, the stored settings are left as they were.
 */
package com.pelvaro.expresspda.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.AppManager;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.db.dao.AbnormalsignEntityDao;
import com.pelvaro.expresspda.db.dao.BasicVehicleCodeEntityDao;
import com.pelvaro.expresspda.db.dao.BillRuleEntityDao;
import com.pelvaro.expresspda.db.dao.QuestionEntityDao;
import com.pelvaro.expresspda.db.dao.SiteEntityDao;
import com.pelvaro.expresspda.db.dao.SlipTypeEntityDao;
import com.pelvaro.expresspda.db.dao.UserEntityDao;
import com.pelvaro.expresspda.entity.ServerAddress;
import com.pelvaro.expresspda.utils.Progress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

public class ServerAddressActivity extends BaseActivity {

    @ViewInject(R.id.et_mainServer)
    private EditText et_main;
    @ViewInject(R.id.et_mainServer_prot)
    private EditText et_mainProt;
    @ViewInject(R.id.et_fileDownload)
    private EditText et_down;
    @ViewInject(R.id.et_fileDownload_prot)
    private EditText et_downProt;
    @ViewInject(R.id.et_fileUpload)
    private EditText et_upload;
    @ViewInject(R.id.et_fileUpload_prot)
    private EditText et_uploadProt;
    /**
     * Loaded in initData; the handler later writes the edited fields into this same object before
     * serializing it.
     */
    private ServerAddress serverAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_address);
        title(getString(R.string.service_address));
        ViewUtils.inject(this);
        initData();
    }

    /**
     * Fills each field from the stored addresses; the getters' spellings are used as they stand.
     */
    private void initData() {
        serverAddress = AppData.getAppData().getServerAddress();
        et_main.setText(serverAddress.getMianAddress());
        et_mainProt.setText(serverAddress.getMianProt());
        et_down.setText(serverAddress.getDownload());
        et_downProt.setText(serverAddress.getDownloadProt());
        et_upload.setText(serverAddress.getUpload());
        et_uploadProt.setText(serverAddress.getUploadProt());
    }

    @OnClick(R.id.confirm)
    public void onConfirmClick(View view) {
        // Only the positive button leads on to the ping; the negative button has no listener and
        // just closes the dialog.
        new AlertDialog.Builder(this).setMessage("是否确认修改,修改后会删除基础数据并且重新登陆!").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ping();
            }
        }).setNegativeButton("取消", null).show();
    }



    /**
     * Runs on the pool because waitFor blocks until ping ends, which with these options is at most
     * about ten seconds. Only the main address is tested; the other four fields are saved as
     * entered.
     */
    private void ping() {
        Progress.showProgress(this, "连接中");
        App.getCachePool().execute(new Runnable() {
            @Override
            public void run() {
                Runtime r = Runtime.getRuntime(); // 获取当前程序的运行进对象
                Process p = null; // 声明处理类对象
                try {
                    // 地址作为单独参数传入，避免混入额外的命令参数
                    String[] cmdStr = {"ping", "-c", "3", "-w", "10", et_main.getText().toString()};
                    // waitFor returns ping's exit status: 0 maps to message 0 and saves, any other
                    // status maps to 1, and an exception maps to 2.
                    p = r.exec(cmdStr);// 执行一条指令
                    int status = p.waitFor();
                    if (status == 0) {
                        handle.sendEmptyMessage(0);
                    } else {
                        handle.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handle.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    handle.sendEmptyMessage(2);
                } finally {
                    // The process is destroyed whatever the outcome, including after an exception.
                    if (p != null) {
                        p.destroy();
                    }
                }
            }
        });


    }

    /**
     * Created on the main thread, so the views are read and the toasts shown here and not on the
     * pool thread.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The fields are read again at this point, so the values saved are the ones in
                    // the form when the ping finished.
                    serverAddress.setMianAddress(et_main.getText().toString());
                    serverAddress.setMianProt(et_mainProt.getText().toString());
                    serverAddress.setDownload(et_down.getText().toString());
                    serverAddress.setDownloadProt(et_downProt.getText().toString());
                    serverAddress.setUpload(et_upload.getText().toString());
                    serverAddress.setUploadProt(et_uploadProt.getText().toString());
                    SPTools.getInstance().saveSetValue("SERVER_ADDRESS", JSON.toJSONString(serverAddress));
                    // After the new address is saved, delete is called on each local base-data DAO
                    // before the app restarts, as the confirm dialog warns.
                    SiteEntityDao.delete("");
                    UserEntityDao.delete("");
                    QuestionEntityDao.delete("");
                    AbnormalsignEntityDao.delete("");
                    BasicVehicleCodeEntityDao.delete("");
                    BillRuleEntityDao.delete("");
                    SlipTypeEntityDao.delete("");
                    toask("新地址保存成功,请重新登陆");
                    reStart();
                    break;
                case 1:
                    Progress.dismissProgress();
                    toask("无法连接");
                    break;
                case 2:
                    Progress.dismissProgress();
                    toask("连接错误");
                    break;
            }
        }
    };


    /**
     * 重新启动
     */
    private void reStart() {
        // Schedules LoginActivity through AlarmManager 500 ms ahead and then exits; the alarm is
        // set first so the relaunch is already scheduled when AppExit closes the app.
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, new Intent(this, LoginActivity.class), 16);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent); // 0.5秒后重启应用
        AppManager.getAppManager().AppExit(this);
    }
}
