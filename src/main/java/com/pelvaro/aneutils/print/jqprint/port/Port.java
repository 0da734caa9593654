package com.pelvaro.aneutils.print.jqprint.port;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth SPP connection to the printer; commands are written as raw bytes to the socket.
 */
public class Port {

	/** Serial Port Profile service UUID. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothSocket socket;
	private InputStream in;
	private OutputStream out;

	/**
	 * Connects to the device with this address through the default adapter. False when the
	 * adapter is missing or off, the address is invalid, or the connection fails.
	 */
	public boolean open(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			return false;
		}
		try {
			BluetoothDevice device = adapter.getRemoteDevice(address);
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// Blocks until connected or failed.
			socket.connect();
			out = socket.getOutputStream();
			in = socket.getInputStream();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			close();
			return false;
		}
	}

	public boolean close() {
		boolean result = true;
		try {
			if (socket != null) {
				// Closing the socket also closes its streams.
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		socket = null;
		in = null;
		out = null;
		return result;
	}

	/**
	 * False when not open or the write fails.
	 */
	public boolean write(byte[] buf, int offset, int len) {
		if (out == null) {
			return false;
		}
		try {
			out.write(buf, offset, len);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads up to len bytes, waiting at most timeout ms for them; returns the count read (0 when
	 * none arrived, -1 when not open or on error).
	 */
	public int read(byte[] buf, int offset, int len, int timeout) {
		if (in == null) {
			return -1;
		}
		int count = 0;
		long endTime = System.currentTimeMillis() + timeout;
		try {
			while (count < len) {
				if (in.available() > 0) {
					int n = in.read(buf, offset + count, Math.min(len - count, in.available()));
					if (n < 0) {
						break;
					}
					count += n;
				} else if (System.currentTimeMillis() >= endTime) {
					break;
				} else {
					Thread.sleep(10);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return count;
	}
}
