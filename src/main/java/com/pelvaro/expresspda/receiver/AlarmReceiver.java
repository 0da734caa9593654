/*
 * Handles two broadcast actions. "alarm" deletes records older than 30 days from fourteen entity
 * tables on the shared cache pool, and "update" runs the version check. The deletion builds one
 * scanTime cutoff and applies it to each table, whose name is the simple name of the entity class.
 * It continues past any table that fails.
 */
package com.pelvaro.expresspda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.LeaveStockEntity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.LoadTruckItemEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PackageEwbsItemVO;
import com.pelvaro.expresspda.entity.PdaArrivePackage;
import com.pelvaro.expresspda.entity.ProblemEwbEntity;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.SplitPackSubItemEntity;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.entity.UnLoadCarItemEntity;
import com.pelvaro.expresspda.entity.WeighEntity;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.VersionUpdate;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定时清除数据及检查更新的广播接收器
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("alarm")) {
            // The deletion runs on a pool thread because onReceive executes on the main thread.
            App.getCachePool().execute(new Runnable() {

                @Override
                public void run() {
                    clearData();
                }
            });
        } else if (intent.getAction().equals("update")) {
            updateApp(context);
        }

    }

    private void updateApp(Context context) {
        VersionUpdate.checkVersion(context);
    }

    /**
     * 清除30天前的数据
     */
    private void clearData() {
        LogUtil.dLog("开始清除据");
        // Every listed table must have a scanTime column in epoch milliseconds, since the same
        // condition is applied to all of them.
        Class clzs[] = new Class[]{LeaveStockEntity.class, LoadTruckEntity.class, LoadTruckItemEntity.class, PackageEntity.class, PackageEwbsItemVO.class, PdaArrivePackage.class, ProblemEwbEntity.class, SentEwbNoEntity.class, SlipMainEntity.class, SplitPackEntity.class, SplitPackSubItemEntity.class, UnLoadCarEntity.class, UnLoadCarItemEntity.class, WeighEntity.class};
        long now = System.currentTimeMillis();
        LogUtil.dLog("当前时间:" + new SimpleDateFormat("yyyy年MM月dd日 HH(hh)时mm分ss秒").format(new Date(now)));
        // 30L forces long arithmetic. 30*24*60*60*1000 is 2,592,000,000, above Integer.MAX_VALUE
        // (2,147,483,647), so in int arithmetic it would wrap to a negative number.
        String whereSql = " scanTime<" + (now - 30L * 24 * 60 * 60 * 1000);
        LogUtil.dLog("删除时间:" + new SimpleDateFormat("yyyy年MM月dd日 HH(hh)时mm分ss秒").format(new Date(now - 30L * 24 * 60 * 60 * 1000)));
        for (int i = 0; i < clzs.length; i++) {
            // Each table gets its own try block, so an exception on one table is logged and the
            // loop moves on to the rest.
            try {
                LogUtil.dLog("删除表：" + clzs[i].getSimpleName() + "\t 删除条件：" + whereSql);
                App.getDBInstance().deleteTitle(whereSql, clzs[i].getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.dLog("删除失败");
            }
        }
    }
}
