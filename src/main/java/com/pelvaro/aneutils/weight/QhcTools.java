/*
 * Finds a bonded Bluetooth scale and connects to it through the shared QhcControler. initBlue
 * resets the candidate list and checks that Bluetooth is on and that a bonded device name starts
 * with either weight code. It then connects on a background thread, trying the device saved under
 * "BlueWeightKey" first and otherwise the first candidate. connentFail moves to the next
 * candidate, and connentSuccess stores the selected key so that the same scale is preferred next
 * time.
 */
package com.pelvaro.aneutils.weight;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.pelvaro.aneutils.Constant;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.aneutils.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class QhcTools {
	private static final String TAG = "QhcTools";
	private static BluetoothAdapter blueAdapter;
	private static QhcControler blueCon;
	private static HashMap<String, BluetoothDevice> mapDevice;
	private static List<String> keyList;
	private static int selectIndex = -1;

	public static void initBlue(Context context, BluetoothListener mListener) {
		blueCon = QhcControler.getInstance(context, mListener);
		mapDevice = new HashMap<String, BluetoothDevice>();
		keyList = new ArrayList<String>();
		// These are reset so that a second initBlue does not reuse candidates or an index from an
		// earlier run.
		selectIndex = -1;
		if (checkBlueAvailable(context)) {
			initDeviceListInThread();
		}
	}

	/**
	 * Shows a toast for each reason it fails, and also stores the default adapter that the connect
	 * thread relies on.
	 */
	private static boolean checkBlueAvailable(Context context) {
		boolean bAvailable = false;
		blueAdapter = BluetoothAdapter.getDefaultAdapter();
		if (blueAdapter == null) {
			ToastTools.show(context, "未找到蓝牙设备");
		} else if ((blueAdapter.getState() == BluetoothAdapter.STATE_OFF)
				|| (blueAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF)) {
			ToastTools.show(context, "检测到蓝牙设备未打开，请打开蓝牙");
		} else {
			boolean bWeightFind = false;
			Set<BluetoothDevice> deviceSet = blueAdapter.getBondedDevices();
			if (deviceSet != null && deviceSet.size() > 0) {
				for (BluetoothDevice device : deviceSet) {
					if (bWeight(device.getName())) {
						bWeightFind = true;
					}
				}
			}
			if (!bWeightFind) {
				ToastTools.show(context, "未找到电子秤设备");
			} else {
				bAvailable = true;
			}
		}
		return bAvailable;
	}

	private static boolean bWeight(String deviceName) {
		boolean bWeigh = false;
		if (deviceName != null && (deviceName.startsWith(Constant.WEIGHT_CODE1) || deviceName.startsWith(Constant.WEIGHT_CODE2))) {
			bWeigh = true;
		}
		return bWeigh;
	}

	private static void initDeviceListInThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				blueAdapter.cancelDiscovery();
				// Any earlier connection is closed before the candidate list is rebuilt.
				if (blueCon != null) {
					blueCon.disConnect();
				}
				boolean bConnected = false;
				Set<BluetoothDevice> deviceSet = blueAdapter.getBondedDevices();
				if (deviceSet != null && deviceSet.size() > 0) {
					String key = SPTools.getInstance().getStringValue(
							"BlueWeightKey");
					for (BluetoothDevice device : deviceSet) {
						Log.i(TAG, "device.getName()" + device.getName()
								+ "device.getAddress()" + device.getAddress());
						// Keys have the form name:address, the same form saveKey stores. The saved
						// device is connected at once and kept out of keyList, so selectIndex
						// stays -1 for it.
						String mkey = device.getName() + ":"
								+ device.getAddress();
						if (mkey.equals(key)) {// 上次用过的设备优先
							connectDevice(device);
							saveKey(mkey);
							bConnected = true;
						} else if (bWeight(device.getName())) {
							mapDevice.put(mkey, device);
							keyList.add(mkey);
						}
					}
					// If the saved device was not found, the first candidate in bonded-set order
					// is tried, and an empty list leaves nothing connected.
					if (!bConnected) {
						if (keyList.size() > 0) {
							selectIndex = 0;
							connectDevice(mapDevice.get(keyList
									.get(selectIndex)));
						}
					}
				}
			}
		}).start();
	}

	private static void connectDevice(BluetoothDevice device) {
		blueCon.connect(device);
	}

	private static void saveKey(String key){
		SPTools.getInstance().saveSetValue("BlueWeightKey", key);
	}
	public static void connentFail() {
		// selectIndex is read again inside the thread after a 100 ms pause. With two candidates, a
		// failure at index 0 tries index 1, and a second failure moves to 2 and stops.
		selectIndex++;
		if (selectIndex < keyList.size()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.i(TAG,
							"重连称重"
									+ mapDevice.get(keyList.get(selectIndex))
											.getName());
					connectDevice(mapDevice.get(keyList
							.get(selectIndex)));
				}
			}).start();
		}
	}

	public static void connentSuccess() {
		Log.i(TAG, "connentSuccess" + selectIndex);
		// When the saved device was the one connected, selectIndex is -1 and nothing is saved
		// here, because that key was already saved while connecting.
		if (selectIndex >= 0 && selectIndex < keyList.size()) {
			saveKey(keyList.get(selectIndex));
		}
	}

	public static void destory() {
		if (blueCon != null)
			blueCon.destroy();
	}
}
