/*
 * Turns a scale's text stream into weight readings. Chunks build up in a buffer, and once it holds
 * at least 11 characters, anything before a leading "w" is dropped one character at a time.
 * Complete frames up to the last "k" are then decoded and passed to the listener as two-decimal
 * strings.
 */
package com.pelvaro.aneutils.weight;

import android.util.Log;

import java.text.DecimalFormat;

public class BTDSplit implements EScaleDataParser {
	
	private final String TAG = "BTDSplit";
	
	private BluetoothListener mListener;
	private StringBuilder mSb = new StringBuilder();
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	
	public BTDSplit(BluetoothListener listener){
		mListener = listener;
	}
	
	@Override
	public void parseData(byte[] data) {
		mSb.append(new String(data, 0, data.length));
		while(mSb.length() >= 11){
			String temp = mSb.toString();
			if(temp.substring(0, 1).equals("w")){
				// Only whole frames, up to the last "k", are parsed; a frame cut off by this read
				// stays buffered for the next one.
				int end = temp.lastIndexOf("k") + 1;
				if(end == 0){
					break;
				}
				temp = temp.substring(0, end);
				// Removing these characters leaves numbers separated by "k". For example, "w12.5k"
				// becomes "12.5k" and is reported as "12.50".
				temp = temp.replaceAll("\r", "").replaceAll("\n", "").replaceAll("w", "").replaceAll("n", "").replaceAll("g", "");
				String[] temps = temp.split("k");
				Log.i(TAG, "temp   " + temp);
				if(temps != null && temps.length > 0){
					for(String value : temps){
						Log.i(TAG, "value   " + value);
						if(value.length() > 0){
							try {
								String num = fnum.format(Double.parseDouble(value));
								mListener.onReceive(num);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					mSb.delete(0, end);
				}
			}else{
				mSb.deleteCharAt(0);
			}
		}
	}

}
