/*
 * Bootstraps the app process: onCreate installs a crash handler when not debugging, initialises
 * the shared helpers and AppData, starts UploadService, schedules two repeating alarms to
 * AlarmReceiver and opens the database. The Application is kept in the static mContext, and the
 * database adapter and thread pool are created lazily and shared through static getters.
 * getDBInstance reads mContext, so it depends on init having stored the Application there first.
 */
package com.pelvaro.expresspda.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.aneutils.scan.ScanApi;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.common.VolleyUntil;
import com.pelvaro.expresspda.db.DBAdapter;
import com.pelvaro.expresspda.entity.ServerAddress;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.receiver.AlarmReceiver;
import com.pelvaro.expresspda.service.UploadService;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application对象
 */
public class App extends Application {
    private static final String TAG="App";
    //线程池
    private static ExecutorService cachePool;
    private static DBAdapter dbadapter; //数据库操作
    /**
     * Assigned first thing in init; getDBInstance and the delayed status-bar task both read it.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before init, so catchException reads the initial value of AppConfig.Debug, not the
        // one init later takes from the APK's debuggable flag.
        catchException();
        init();
        startAlarm(); //开启闹钟
        // Opens the database eagerly now that mContext is set; the return value is dropped because
        // the adapter stays cached in dbadapter.
        getDBInstance();
    }
    /**
     * Builds one DBAdapter on mContext and opens it on first use; every later call returns that
     * same open adapter.
     */
    public static DBAdapter getDBInstance() {
        if (dbadapter == null) {
            dbadapter = new DBAdapter(mContext);
            dbadapter.open();
        }
        return dbadapter;
    }
    private void startAlarm() {
        Intent i = new Intent(this, AlarmReceiver.class);
        i.setAction("alarm");
        // Request code 0 is also used by the update alarm below, but the two PendingIntents stay
        // distinct because their intents differ in action.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);
        AlarmManager am= (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Starts at the current time, so the first alarm fires at once and then repeats every
        // Alarm_Time, 86,400,000 ms (24 hours).
        am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), AppConfig.Alarm_Time,sender);
        //更新时间
        Intent intentU = new Intent(this, AlarmReceiver.class);
        intentU.setAction("update");
        PendingIntent senderU = PendingIntent.getBroadcast(getApplicationContext(), 0, intentU, 0);
        AlarmManager amU= (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // First update broadcast comes one Update_Time (1,800,000 ms, 30 minutes) after start,
        // then every 30 minutes; AlarmReceiver tells the alarms apart by action.
        amU.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+ AppConfig.Update_Time,AppConfig.Update_Time,senderU);


    }

    @Override
    public void onTerminate() {
        LogUtil.dLog("退出程序");
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        //清理内存
        LogUtil.dLog("清理内存");
        super.onTrimMemory(level);
    }

    /**
     * Order matters: mContext is set before any helper uses it, and initAppData runs after SPTools
     * is initialised because it reads the saved server address.
     */
    private void init() {
        mContext = this;
        //初始化声音
        SoundAndVibratorUtil.init(mContext);
        //初始化广播监听
        ListenerManager.init(this);
        //初始化本地保存对象
        SPTools.getInstance().init(this);
        //初始化网络请求对象
       VolleyUntil.init(this);
        //初始化APP配置信息
        initAppData();
        //初始化服务
        startService(new Intent(getApplicationContext(), UploadService.class));
        //关闭侧面板
        ScanApi.pdaScanStatic(mContext, true);
        //隐藏状态栏
        //状态栏隐藏1秒在执行
        App.getCachePool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits one second off the main thread before switching the status bar
                            // off; an interrupt is only printed and the call below still runs.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ScanApi.pdaStatusBar(mContext, "off");
                    }
        });
        // Replaces the default Debug flag with whether the installed APK is debuggable.
        AppConfig.Debug=Utils.isApkDebugable(this);
    }

    private void initAppData() {
        //设备标识
        AppData.getAppData().setDeviceNo(ScanApi.getDeviceNo(this));
        AppData.getAppData().setContext(this);
        //版本名称和版本号
        AppData.getAppData().setAppVersionName(Utils.getVersionName(this));
        AppData.getAppData().setAppVersionCode(Utils.getVersionCode(this));
        //服务器
        if(SPTools.getInstance().getStringValue(AppData.SERVER_ADDRESS).isEmpty()){
            // Nothing saved yet, so a default ServerAddress is used; otherwise the saved JSON is
            // parsed back into a ServerAddress with fastjson.
            AppData.getAppData().setServerAddress(new ServerAddress());
        }else{
            AppData.getAppData().setServerAddress(JSON.parseObject(SPTools.getInstance().getStringValue(AppData.SERVER_ADDRESS),ServerAddress.class));
        }
        // Both arrays come from string-array resources (reason and liucang_reason) and are kept on
        // the AppData singleton.
        AppData.getAppData().setWentiReason(getApplicationContext().getResources().getStringArray(R.array.reason));
        AppData.getAppData().setLiucangReason(getApplicationContext().getResources().getStringArray(R.array.liucang_reason));

    }

    /**
     * @return 返回线程池
     */
    public static ExecutorService getCachePool() {
        // Lazily creates a cached pool, which reuses idle threads and adds new ones when all are
        // busy.
        if (cachePool == null)
            cachePool = Executors.newCachedThreadPool();
        return cachePool;
    }
    /**
     * 捕获异常
     */
    private void catchException(){
        // MyUncaughtExceptionHandler becomes the process-wide default handler only when Debug is
        // false; otherwise the platform default handling stays.
        if(!AppConfig.Debug){
            MyUncaughtExceptionHandler  uncaughtExceptionHandler = new MyUncaughtExceptionHandler(getApplicationContext());
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }
}
