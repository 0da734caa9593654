package com.pelvaro.aneutils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the library code; callers are on the UI thread.
 */
public class ToastTools {

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
	 */
	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
