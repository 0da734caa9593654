/*
 * Holds app-wide callbacks behind one lazily created instance: one slot for added-data events and
 * one for upload success. Each slot is replaced by the next set call and fires only when filled.
 * It also keeps a static Context, set by init, which the mobile-network method needs.
 * Network-change listeners are passed on to NetWorkReceiver's shared list.
 */
package com.pelvaro.expresspda.listener;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelvaro.expresspda.receiver.NetWorkReceiver;

import java.util.List;

/**
 * 回调接口管理类
 */
public class ListenerManager {
    private static ListenerManager obj;
    private static Context context;

    /**
     * 在最初的时候调用init方法传入context参数。
     * 这个方法必须在使用这个类中依赖context的方法之前调用
     *
     * @param context
     */
    public static void init(Context context) {
        ListenerManager.context = context;
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static ListenerManager getObj() {
        if (obj == null) {
            obj = new ListenerManager();
        }
        return obj;
    }

    public interface OnAddDataListener {
        public void onAddDataListener(String tag);
    }

    /**
     * Holds only one listener, so a later set call replaces the earlier one.
     */
    private OnAddDataListener onAddDataListener;

    /**
     * Does nothing when no listener is set.
     */
    public void onAddDataListener(String tag) {
        if (onAddDataListener != null) {
            onAddDataListener.onAddDataListener(tag);
        }
    }

    public OnAddDataListener getOnAddDataListener() {
        return onAddDataListener;
    }

    public void setOnAddDataListener(OnAddDataListener o) {
        onAddDataListener = o;
    }

    public void removeOnAddDataListener() {
        onAddDataListener = null;
    }

    /**
     * 监听网络状态变化
     *
     * @param o
     */
    public void setOnNetWorkChangerListener(NetWorkReceiver.NetWorkListener o) {
        // A new receiver is created on each call, but its listener list is static. The listener
        // therefore joins the list that every NetWorkReceiver instance notifies.
        NetWorkReceiver rec = new NetWorkReceiver();
        rec.addOnNetWorkListener(o);
    }

    /**
     * 获取移动网络信息，监听器不会被回调
     *
     * @param o
     */
    public void setOnGPRSConnectNetWorkListener(
            NetWorkReceiver.OnConnectNetWorkListener o) {
        // Reads the static context, so init must have been called first, or this throws
        // NullPointerException.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }

    public interface OnDataUploadSuccessListener<T> {
        public void onDataUploadSuccessListener(List<T> list, String UploadJson);
    }

    /**
     * This field uses the raw type, so the list passed in onDataUploadSuccessListener is not
     * checked against the listener's T.
     */
    private OnDataUploadSuccessListener onDataUploadSuccessListener;

    public OnDataUploadSuccessListener getOnDataUploadSuccessListener() {
        return onDataUploadSuccessListener;
    }

    public void setOnDataUploadSuccessListener(OnDataUploadSuccessListener o) {
        onDataUploadSuccessListener = o;
    }

    public void onDataUploadSuccessListener(List list, String UploadJson) {
        if (onDataUploadSuccessListener != null) {
            onDataUploadSuccessListener.onDataUploadSuccessListener(list,
                    UploadJson);
        }
    }

}
