/*
 * Appends each received chunk, decoded with the platform charset, to a buffer kept across calls,
 * and splits that text at "=".
 */
package com.pelvaro.aneutils.weight;

public class EqualSplit implements EScaleDataParser {
	
	private final String TAG = "EqualSplit";

	private StringBuilder mSb = new StringBuilder();
	
	
	public EqualSplit(){
	}

	@Override
	public void parseData(byte[] data) {
		mSb.append(new String(data, 0, data.length));
		String temp = mSb.toString();
		String[] temps = temp.split("=");
	}
}
