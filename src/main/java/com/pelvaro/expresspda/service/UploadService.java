/*
 * Keeps a background upload thread fed with the names of data tables whose records should be sent
 * to the server, each name mapped in typeClasses to the entity class stored for it. When new data
 * is reported, the name goes straight to the thread if the device is online, or waits in tasks if
 * not. A network change replays the waiting names and then queues every table. A timer also queues
 * every table periodically. Both listener callbacks are registered in onStartCommand, which also
 * creates the thread they use.
 */
package com.pelvaro.expresspda.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.common.Constants;
import com.pelvaro.expresspda.entity.LeaveStockEntity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PdaArrivePackage;
import com.pelvaro.expresspda.entity.ProblemEwbEntity;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.entity.WeighEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.receiver.NetWorkReceiver;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.UploadThread;
import com.pelvaro.expresspda.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上传服务
 * <p/>
 * 功能：将手机中的数据上传到服务器
 * 当有网络连接时,监听数据列表中新的任务，
 * 当手机连接wifi ,4g网络时上传所有
 */
public class UploadService extends Service implements ListenerManager.OnAddDataListener, NetWorkReceiver.NetWorkListener {
    private UploadThread uploadThread;
    private Timer timer;
    /**
     * Types reported while offline, waiting for a connection; each type occurs at most once, and a
     * repeated one moves to index 0.
     */
    public List<String> tasks = new ArrayList<>();
    /**
     * Upload type key to entity class, ten entries; its size is also the number passed to each new
     * UploadThread.
     */
    public static Map<String, Class> typeClasses = new HashMap<>();

    static {
        typeClasses.put(Constants.ArrivePackageScanDataServiceImpl, PdaArrivePackage.class);
        typeClasses.put(Constants.UnpackScanServiceImpl, SplitPackEntity.class);
        typeClasses.put(Constants.UnloadTruckService, UnLoadCarEntity.class);
        typeClasses.put(Constants.SentEwbNoImpl, SentEwbNoEntity.class);
        typeClasses.put(Constants.LoadTruckService, LoadTruckEntity.class);
        typeClasses.put(Constants.PackageCollectionService, PackageEntity.class);
        typeClasses.put(Constants.LeaveStockService, LeaveStockEntity.class);
        typeClasses.put(Constants.SlipTypeScanService,SlipMainEntity.class);
        typeClasses.put(Constants.WeightScanService, WeighEntity.class);
        typeClasses.put(Constants.ProblemEwbScanService, ProblemEwbEntity.class);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startUpLoadThread();
        // Every call to onStartCommand starts another upload thread and a timer in place of the
        // last one. The timer runs addAllTask immediately, then every 300,000 ms (5 minutes).
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                addAllTask();
            }
        }, 0, AppConfig.Upload_Off_Data);
        //注册监听
        ListenerManager.getObj().setOnAddDataListener(this);
        ListenerManager.getObj().setOnNetWorkChangerListener(this);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpLoadThread() {
        // A new thread is built per start with typeClasses.size(), which is ten; the field then
        // holds only the newest thread, so later putTask calls reach only it.
        uploadThread = new UploadThread(this, typeClasses.size());
        App.getCachePool().execute(uploadThread);
    }


    @Override
    public void onAddDataListener(String type) {
        // Online: hand the type to the thread at once. Offline: queue it, moving a repeat to the
        // front; for example tasks [A, B] plus B gives [B, A], then adding C gives [B, A, C].
        if (Utils.isNetWorkConnected(getApplicationContext())) {
            uploadThread.putTask(type);
        } else {
            if (tasks.contains(type)) {
                tasks.remove(type);
                tasks.add(0, type);
            } else {
                tasks.add(type);
            }
        }
    }

    @Override
    public void onNetWorkListener() {
        if (Utils.isNetWorkConnected(getApplicationContext())) {
            // Iterates a copy because onAddDataListener can add to or reorder tasks if the
            // connection drops during the loop, which would break iteration over the live list.
            for (String task : new ArrayList<>(tasks)) {
                onAddDataListener(task);
            }
            // Cleared only after the replay and before the full set is queued, so the offline
            // types reach the thread ahead of the other tables.
            tasks.clear();
            addAllTask();
        }
    }

    /**
     * 执行所有表的上传
     */
    public void addAllTask() {
        uploadThread.putTask(Constants.ArrivePackageScanDataServiceImpl);
        uploadThread.putTask(Constants.UnpackScanServiceImpl);
        uploadThread.putTask(Constants.UnloadTruckService);
        uploadThread.putTask(Constants.PackageCollectionService);
        uploadThread.putTask(Constants.LoadTruckService);
        uploadThread.putTask(Constants.SentEwbNoImpl);
        uploadThread.putTask(Constants.LeaveStockService);
        uploadThread.putTask(Constants.SlipTypeScanService);
        uploadThread.putTask(Constants.WeightScanService);
        uploadThread.putTask(Constants.ProblemEwbScanService);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic addAllTask calls; the timer exists only once onStartCommand has run.
        timer.cancel();
        LogUtil.dLog("退出");
    }
}
