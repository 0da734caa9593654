/*
 * Picks a paired Bluetooth printer, connects to it and prints package labels through a BasePrint
 * driver chosen by device-name prefix. ListBluetoothDevice gathers candidates into a static list,
 * with the last successful address first. checkConnetion then connects on a worker thread and
 * reports through the handler, which saves the address on success. The popup and connentFail move
 * selectIndex to another candidate and reconnect. All state is static and shared through the
 * singleton, so printEntity works only after a driver has been chosen and connected.
 */
package com.pelvaro.aneutils.print;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.aneutils.Constant;
import com.pelvaro.aneutils.MResource;
import com.pelvaro.aneutils.PrintEntity;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.aneutils.TimeUtils;
import com.pelvaro.aneutils.ToastTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrintTool {
    private final static String TAG = "PrintTool";

    private static PrintTool mPrintTool;

    /**
     * Lazily creates the shared instance; since all state is static, every caller sees the same
     * device list and driver.
     */
    public static PrintTool getInstance() {
        if (mPrintTool == null) {
            mPrintTool = new PrintTool();
        }
        return mPrintTool;
    }

    /**
     * Set by the worker thread from the last connection attempt, and reset to false by
     * ListBluetoothDevice.
     */
    public static boolean bSuccess;

    /**
     * Needs a driver chosen by ListBluetoothDevice or the popup, because startPrint uses mPrint
     * without a null check; returns the driver's println status.
     */
    public int printEntity(PrintEntity entity) {
        return startPrint(entity);
    }

    ///////////////////////////////////////////////////
    private static BluetoothAdapter mBluetoothAdapter;
    private static Context mConstext;
    private static BasePrint mPrint;
    /**
     * Candidate printers; index 0 holds the saved default when it is paired, and selectIndex
     * points at the one being tried.
     */
    private static List<BluetoothDevice> addressList = new ArrayList<BluetoothDevice>();
    private static int selectIndex = 0;
    private static PopupWindow popupWindow;
    private static View showView;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this PrintTool. Message 1 saves the connected address; message 2 only shows a failure
     * message and does not try another device.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    connentSuccess();
                    break;

                case 2:
                    ToastTools.show(mConstext, "打印机连接失败，请选择打印机IP或检查打印机连接！", Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Does nothing unless showView is on screen; the popup is three quarters of its width.
     */
    private void showPopupWindow() {
        if (showView.isShown()) {
            View contentView = LayoutInflater.from(mConstext).inflate(MResource.getIdByName(mConstext, "layout", "pop_window"), null);
            popupWindow = new PopupWindow(contentView, showView.getWidth() / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            ListView listview = (ListView) contentView.findViewById(MResource.getIdByName(mConstext, "id", "listview"));

            TextView textView = (TextView) contentView.findViewById(MResource.getIdByName(mConstext, "id", "title"));
            textView.setText("请选择打印机设备地址");
            textView.setVisibility(View.VISIBLE);

            final ArrayAdapter<String> mDevList = new ArrayAdapter<String>(mConstext, android.R.layout.simple_list_item_1);
            // addressList holds only devices whose names have at least three characters, so this
            // filter keeps row positions in line with addressList indices.
            for (BluetoothDevice bluetoothDevice : addressList) {
                if (bluetoothDevice.getName().length() >= 3) {
                    mDevList.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
                }
            }
            listview.setAdapter(mDevList);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Choosing a row switches the driver by name prefix and reconnects to that
                    // device.
                    selectIndex = position;

                    getPrint(addressList.get(selectIndex));
                    checkConnetion();
                }

            });

            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAtLocation(showView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Resets all state, then returns true whenever an enabled adapter exists, even if no printer
     * was found or connected; it returns false only when there is no usable adapter.
     */
    public boolean ListBluetoothDevice(Activity context, View showView) {
        boolean bSuc = false;
        addressList.clear();
        mConstext = context;

        mPrint = null;
        selectIndex = 0;
        bSuccess = false;
        PrintTool.showView = showView;

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // if adapter == null ,无蓝牙模块 else 有蓝牙模块
        if (mBluetoothAdapter == null) {
            ToastTools.show(context, "没有找到蓝牙适配器！");
        }
        // 该adapter不为空，下面判断该蓝牙设备是否开启（如果没有开机）
        else if (!mBluetoothAdapter.isEnabled()) {
            ToastTools.show(context, "蓝牙未打开，请打开蓝牙！");
        } else {
            // 获取已匹配打印机设备

	    /*
         * 蓝牙打印机
	     */
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // if there are paired devices
            if (pairedDevices.size() > 0) {

                // The address saveKey wrote after the last successful connection.
                String address = SPTools.getInstance().getStringValue("PrintBlueKey");
                for (BluetoothDevice bluetoothDevice : pairedDevices) {

                    // Names under three characters are skipped because the prefix check takes
                    // substring(0, 3).
                    if (bluetoothDevice.getName() != null && bluetoothDevice.getName().length() >= 3) {

                        // The saved device is listed first and given its driver even when its
                        // prefix is neither printer code; in that case getPrint leaves mPrint
                        // null.
                        if (bluetoothDevice.getAddress().equals(address)) {
                            getPrint(bluetoothDevice);
                            addressList.add(0, bluetoothDevice);
                            Log.i(TAG, "默认驱动" + bluetoothDevice.getName());
                        } else if (bPrint(bluetoothDevice.getName().substring(0, 3))) {
                            addressList.add(bluetoothDevice);
                            Log.i(TAG, "配对驱动" + bluetoothDevice.getName());
                        }
                    }

                }
                // Without a saved match, the first candidate (selectIndex 0) supplies the driver.
                if (mPrint == null && addressList.size() > 0) {
                    getPrint(addressList.get(selectIndex));
                }
                if (mPrint != null) {
                    checkConnetion();
                } else {
                    ToastTools.show(context, "未连接打印机设备！");
                }
            } else {
                ToastTools.show(context, "未连接打印机设备！");
            }
            bSuc = true;
        }
        return bSuc;
    }

    private boolean bPrint(String key) {
        boolean bPrint = false;
        if (key.equals(Constant.PRINT_CODE1) || key.equals(Constant.PRINT_CODE2)) {
            bPrint = true;
        }
        return bPrint;
    }


    /**
     * A prefix that matches neither code leaves mPrint as it was, which may be null or the
     * previous driver.
     */
    private void getPrint(BluetoothDevice bluetoothDevice) {
        String key = bluetoothDevice.getName().substring(0, 3);
        if (key.equals(Constant.PRINT_CODE1)) {
            mPrint = new ZkPrintSdk();
            Log.i(TAG, "获取芝柯驱动" + bluetoothDevice.getName());

        } else if (key.equals(Constant.PRINT_CODE2)) {
            mPrint = new JqPrint();
            Log.i(TAG, "获取济强驱动" + bluetoothDevice.getName());
        }
    }

    private void saveKey() {
        SPTools.getInstance().saveSetValue("PrintBlueKey", addressList.get(selectIndex).getAddress());
    }

    private void connentSuccess() {
        // Guards saveKey, which indexes addressList directly.
        if (selectIndex >= 0 && selectIndex < addressList.size()) {
            saveKey();
        }
    }

    /**
     * Moves to the next candidate and retries, recursing past devices that have no driver. Once
     * the index reaches the list size nothing more is tried: with three candidates, selectIndex 2
     * becomes 3 and it stops.
     */
    public void connentFail() {
        selectIndex++;

        if (selectIndex < addressList.size()) {
            getPrint(addressList.get(selectIndex));
            if (mPrint == null) {
                connentFail();
            } else {
                checkConnetion();
            }
        }
    }

    /**
     * Connecting blocks, so it runs on a new thread. mPrint and selectIndex are read when the
     * thread runs, and the result goes back through the handler.
     */
    private void checkConnetion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "连接测试" + selectIndex + addressList.size());

                bSuccess = mPrint.checkConnetion(mBluetoothAdapter, addressList.get(selectIndex));

                if (bSuccess) {
                    Log.i(TAG, "连接成功");
                    handler.sendEmptyMessage(1);
                } else {
                    Log.i(TAG, "连接失败");
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    ///////////////////////////////////////////////////
    @SuppressWarnings("deprecation")
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Compares the package of the top activity in the first running task with this app's
        // package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            // 应用程序位于堆栈的顶层
            if (context.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Lays out the label top to bottom in dots. For JqPrint there is a line at y 80, the barcode
     * at 96, its digits at 176, a line at 224, the origin label at 272, the destination at 376,
     * the ticket count at 496, a line at 616, and the user and time at 648.
     */
    private int startPrint(PrintEntity entity) {
        int nTmpY = 0, nLeftX1 = 5, nLeftX2 = 150;

        if (mPrint instanceof JqPrint) {
            mPrint.pageCreate(600, 720);
        } else {
            mPrint.pageCreate(600, 720);
        }

        nTmpY += 80;
        mPrint.printLine(nLeftX1, nTmpY);

        nTmpY += 16;
        mPrint.printBarcode(nTmpY, entity.getPackBarCode());

        nTmpY += 80;
        mPrint.printText(48, nTmpY, entity.getPackBarCode());

        nTmpY += 48;
        mPrint.printLine(nLeftX1, nTmpY);

        nTmpY += 48;
        mPrint.printText(0, 24, nLeftX1, nTmpY, "始发站：");
        // Placed at a fixed y of 256, not nTmpY; num 2 means magnification 2 for ZkPrintSdk and
        // bold for JqPrint.
        mPrint.printText(2, 50, nLeftX2, 256, entity.getSiteName());


        // JqPrint gets 16 dots less here, so every later row sits 16 dots higher than for
        // ZkPrintSdk.
        if (mPrint instanceof JqPrint) {
            nTmpY += 104;
        } else {
            nTmpY += 120;
        }

        mPrint.printText(0, 24, nLeftX1, nTmpY, "目的站：");
        // Values are drawn 24 dots above their label's y; the count is drawn 16 dots above.
        mPrint.printText(3, 65, nLeftX2, nTmpY - 24, entity.getDestSite());

        nTmpY += 120;
        mPrint.printText(0, 24, nLeftX1, nTmpY, "票数：");
        mPrint.printText(3, 50, nLeftX2, nTmpY - 16, entity.getEwbNum() == null ? "" : entity.getEwbNum() + "");

        nTmpY += 120;
        mPrint.printLine(nLeftX1, nTmpY);
        nTmpY += 32;
        // Concatenation turns a null user into the text null.
        mPrint.printText(0, 24, nLeftX1, nTmpY, entity.getPrintUser() + "");
        mPrint.printText(0, 24, nLeftX2, nTmpY, TimeUtils.getCurrentTimeInString());

        return mPrint.println();
    }

    public void onDisconnect() {
        if (mPrint != null) {
            mPrint.disConnect();
        }

    }

    public int printEntityForTest(PrintEntity entity) {
        return startPrint2(entity);
    }

    /**
     * Four blocks, each a barcode, its text and a line, with lines at y 56, 200, 360, 520 and 680.
     * Text goes through the grouped printText, so each field needs at least nine characters for
     * JqPrint and thirteen for ZkPrintSdk.
     */
    private int startPrint2(PrintEntity entity) {
        int nTmpY = 0, nLeftX1 = 5;

        if (mPrint instanceof JqPrint) {
            mPrint.pageCreate(600, 720);
        } else {
            mPrint.pageCreate(600, 720);
        }

        nTmpY = 56;
        mPrint.printLine(nLeftX1, nTmpY);
        nTmpY += 16;
        mPrint.printBarcode(nTmpY, entity.getPackBarCode());
        nTmpY += 80;
        mPrint.printText(48, nTmpY, entity.getPackBarCode());
        nTmpY += 48;
        mPrint.printLine(nLeftX1, nTmpY);

        nTmpY += 32;
        mPrint.printBarcode(nTmpY, entity.getSiteName());
        nTmpY += 80;
        mPrint.printText(48, nTmpY, entity.getSiteName());
        nTmpY += 48;
        mPrint.printLine(nLeftX1, nTmpY);

        nTmpY += 32;
        mPrint.printBarcode(nTmpY, entity.getDestSite());
        nTmpY += 80;
        mPrint.printText(48, nTmpY, entity.getDestSite());
        nTmpY += 48;
        mPrint.printLine(nLeftX1, nTmpY);

        nTmpY += 32;
        mPrint.printBarcode(nTmpY, entity.getPrintUser());
        nTmpY += 80;
        mPrint.printText(48, nTmpY, entity.getPrintUser());
        nTmpY += 48;
        mPrint.printLine(nLeftX1, nTmpY);
        return mPrint.println();
    }

}
