package com.pelvaro.aneutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in SharedPreferences ("PrintBlueKey", "BlueWeightKey", "bag",
 * "SERVER_ADDRESS"). init must be called once (App.init) before any read or write.
 */
public class SPTools {

	private static final String SP_NAME = "aneutils";

	private static SPTools mSPTools;

	private SharedPreferences sp;

	public static SPTools getInstance() {
		if (mSPTools == null) {
			mSPTools = new SPTools();
		}
		return mSPTools;
	}

	public void init(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when the key was never saved.
	 */
	public String getStringValue(String key) {
		return sp.getString(key, "");
	}

	/**
	 * Returns defValue when the key was never saved.
	 */
	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveSetValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
