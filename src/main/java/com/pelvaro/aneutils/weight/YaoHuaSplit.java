package com.pelvaro.aneutils.weight;

import android.util.Log;

import java.text.DecimalFormat;

/**
 * Parser for Yaohua ("QH…") scales. Each frame is "=" followed by the weight with its characters
 * in reverse order, e.g. "=05.2100" for 0012.50 and "=05.210-" for -012.50. A frame is complete
 * only when the next "=" has arrived, so the last frame of a chunk waits for the next chunk.
 */
public class YaoHuaSplit implements EScaleDataParser {

	private final String TAG = "YaoHuaSplit";

	/** Longer unterminated input is treated as noise and dropped. */
	private static final int MAX_BUFFER = 64;

	private BluetoothListener mListener;
	private StringBuilder mSb = new StringBuilder();
	private DecimalFormat fnum = new DecimalFormat("##0.00");

	public YaoHuaSplit(BluetoothListener listener) {
		mListener = listener;
	}

	@Override
	public void parseData(byte[] data) {
		mSb.append(new String(data, 0, data.length));
		while (true) {
			int start = mSb.indexOf("=");
			if (start < 0) {
				// No frame start: nothing here can become a frame.
				mSb.delete(0, mSb.length());
				return;
			}
			// Drops anything before the frame start.
			mSb.delete(0, start);
			int end = mSb.indexOf("=", 1);
			if (end < 0) {
				if (mSb.length() > MAX_BUFFER) {
					mSb.delete(0, mSb.length());
				}
				return;
			}
			String frame = mSb.substring(1, end).trim();
			// Keeps the closing "=" as the start of the next frame.
			mSb.delete(0, end);
			if (frame.length() == 0) {
				continue;
			}
			String value = new StringBuilder(frame).reverse().toString();
			try {
				String num = fnum.format(Double.parseDouble(value));
				mListener.onReceive(num);
			} catch (NumberFormatException e) {
				Log.i(TAG, "bad frame   " + frame);
			}
		}
	}
}
