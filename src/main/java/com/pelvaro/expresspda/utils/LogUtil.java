/*
 * Sends debug text to the Android log under the tags "expresspda", "WebService" or "KeyEvent", but
 * only while AppConfig.Debug is set, and logs "null" for a null message. toask shows a short toast
 * centred on the screen.
 */
package com.pelvaro.expresspda.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.pelvaro.expresspda.app.AppConfig;

public class LogUtil {

	public static void dLog(Object str) {     
		if (AppConfig.Debug) {     
			if (str!=null) {
				Log.d("expresspda", ""+str.toString());     
			}else {
				Log.d("expresspda", "null");     
			}
		}     
	}
	
	public static void webLog(Object str) {     
		if (AppConfig.Debug) {     
			if (str!=null) {
				Log.d("WebService", ""+str.toString());     
			}else {
				Log.d("WebService", "null");     
			}
		}     
	}
	
	public static void keyLog(Object str) {     
		if (AppConfig.Debug) {     
			if (str!=null) {
				Log.d("KeyEvent", ""+str.toString());     
			}else {
				Log.d("KeyEvent", "null");     
			}
		}     
	}
	public static void toask(Context context , Object str) {
		// Unlike the log methods, a null str throws NullPointerException here.
		Toast toast = Toast.makeText(context, str.toString(), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0); // x,y为自己希望Toast出现的具体位置
		toast.show();
	}
}
