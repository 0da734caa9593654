/*
 * Forwards every broadcast it receives to a static list of no-argument listeners, so all instances
 * share the same subscribers. OnConnectNetWorkListener is only declared here for callers.
 */
package com.pelvaro.expresspda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * Because the list is static, a listener added through any instance is notified by whichever
     * instance receives the broadcast.
     */
    private static List<NetWorkListener> listeners = new ArrayList<NetWorkListener>();

    /**
     * 网络连接变化广播接收
     *
     * @param context 上下文
     * @param intent  intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (listeners != null) {
            // Listeners run in the order they were added, on the thread that calls onReceive.
            for (NetWorkListener l : listeners) {
                l.onNetWorkListener();
            }
        }
    }

    /**
     * 添加网络变化接口回调
     *
     */
    public void addOnNetWorkListener(NetWorkListener o) {
        listeners.add(o);
    }

    /**
     * 网络状态改变接口回调
     *
     */
    public interface NetWorkListener {
        public void onNetWorkListener();
    }

    /**
     * gprs连接网络状态回调
     *
     */
    public interface OnConnectNetWorkListener {
        public void onConnectNetWorkListener(boolean isWifiNetwork);
    }

}
