/*
 * Keeps one Bluetooth connection to a scale. connect opens an RFCOMM socket on channel 1, picks a
 * parser from the first three letters of the device name, and starts a thread that passes each
 * received chunk to that parser while bConnect stays true. Readings and connection events go to
 * the listener given on first creation. disConnect clears bConnect before closing the streams so
 * that the reader loop ends, and destroy also drops the singleton.
 */
package com.pelvaro.aneutils.weight;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.pelvaro.aneutils.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class QhcControler {
	private final String TAG = "QhcControler";

	private boolean run;

	private InputStream in;
	private OutputStream out;
	private BluetoothSocket bluetoothSocket;
	private volatile boolean bConnect;
	private BluetoothListener mListener;
	private boolean isReceive;

	private Context mContext;

	private static QhcControler blueCon;
	private static EScaleDataParser dataParser;

	private QhcControler(Context contex, BluetoothListener listener) {
		init(contex, listener);
	}

	/**
	 * Arguments after the first call are ignored, so a new context or listener takes effect only
	 * after destroy.
	 */
	public static QhcControler getInstance(Context context,
			BluetoothListener listener) {
		if (blueCon == null) {
			blueCon = new QhcControler(context, listener);
		}
		return blueCon;
	}

	private void init(Context context, BluetoothListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * If the name matches neither prefix, the parser chosen earlier is kept, and it is null if
	 * none was ever chosen.
	 */
	public EScaleDataParser getDataParser(String name) {
		if(name.startsWith(Constant.WEIGHT_CODE1)){
			dataParser = new BTDSplit(mListener);
		}else if(name.startsWith(Constant.WEIGHT_CODE2)) {
			dataParser = new YaoHuaSplit(mListener);
		}
		return dataParser;
	}

	private void setListener(BluetoothListener listener) {
		mListener = listener;
	}

	public void connect(BluetoothDevice device) {
		try {
			BluetoothSocket tmp = (BluetoothSocket) device
					.getClass()
					.getMethod("createRfcommSocket", new Class[] { int.class })
					.invoke(device, 1);
			// A null socket ends the attempt without telling the listener.
			if (tmp == null)
				return;
			Method m = tmp.getRemoteDevice().getClass()
					.getMethod("createRfcommSocket", new Class[] { int.class });
			bluetoothSocket = (BluetoothSocket) m.invoke(tmp.getRemoteDevice(),
					new Object[] { Integer.valueOf(1) });
			tmp.close();
			// Any failure from here on, including a device name shorter than three characters,
			// goes to the catch block, which reports onConnectFailed and closes whatever was
			// opened.
			bluetoothSocket.connect();
			in = bluetoothSocket.getInputStream();
			out = bluetoothSocket.getOutputStream();
			mListener.onConnected(device.getName(), device.getAddress());
			// bConnect must be true before receiveData starts, or the reader thread would exit at
			// once.
			bConnect = true;
			getDataParser(device.getName().substring(0, 3));
			receiveData();
		} catch (Exception e) {
			e.printStackTrace();
			bConnect = false;
			mListener.onConnectFailed();
			disConnect();
		}
	}

	private void receiveData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int length;
				while (bConnect) {
					try {
						// The loop reads only as many bytes as available() reports, so it keeps
						// looping while the stream is idle.
						length = in.available();
						if (length > 0) {
							byte[] buffer = new byte[length];
							in.read(buffer, 0, length);
							dataParser.parseData(buffer);
						}
					} catch (IOException e) {
						e.printStackTrace();
						// A failing stream while still connected is a broken connection.
						if (bConnect) {
							disConnect();
							mListener.onConnectedBroken();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void disConnect() {
		bConnect = false;
		if (in != null) {
			try {
				in.close();
				in = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (out != null) {
			try {
				out.close();
				out = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bluetoothSocket != null) {
			try {
				bluetoothSocket.close();
				bluetoothSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 断开连接并清除单例实例
	 */
	public void destroy() {
		disConnect();
		blueCon = null;
	}
}
