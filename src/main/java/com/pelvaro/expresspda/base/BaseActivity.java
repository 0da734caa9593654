/*
 * Base screen for the app. It registers each activity with AppManager on creation and derives a
 * log tag from the class name. It offers title and back-button helpers, centred toasts, a network
 * check and a way to keep the soft keyboard off EditTexts. Key presses are logged, and the OK key
 * calls onOkDown, which subclasses override.
 */
package com.pelvaro.expresspda.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppManager;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.ViewUtils;

public class BaseActivity extends Activity implements View.OnClickListener {
	public String TAG = "BaseActivity";

	protected Context context;
	/**
	 * Static, so every activity shares it. getApp fills it under a lock from the first caller's
	 * Application.
	 */
	private static App app;

	public synchronized App getApp() {
		if (app == null) {
			app = (App) getApplication();
		}
		return app;
	}

	/**
	 * 返回
	 */
	public void back(View view) {
		this.finish();
	}
/**
 * 修改标题
 */
	public void title(String name) {
		// The layout must contain views with the ids title and back, or these helpers throw on a
		// null view.
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(name);
	}
	public void backGone() {
		ImageButton bt = (ImageButton) findViewById(R.id.back);
		bt.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		String className = getClass().getName();
		// Keeps the leading dot: "a.b.MainActivity" gives ".MainActivity".
		TAG = className.substring(className.lastIndexOf("."));
		Log.i("TAG", className);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener manager outlives the screen: let go of it, unless another screen took over.
		if (ListenerManager.getObj().getOnDataUploadSuccessListener() == this) {
			ListenerManager.getObj().setOnDataUploadSuccessListener(null);
		}
	}

	public void dLog(Object s) {
		// A null argument throws NullPointerException; toask(Object) is the variant that accepts
		// null.
		Log.d("expresspda", "" + s.toString());
	}

	// 提示信息
	public void toask(Object s) {
		Toast toast;
		if (s == null) {
			toast = Toast.makeText(this, "null", Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(this, s.toString(), Toast.LENGTH_SHORT);
		}
		// 修改显示的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void toaskLong(Object s) {
		Toast toast;
		// Unlike toask(Object), a null argument throws here. This toast and toask(Context, Object)
		// use the long duration.
		toast = Toast.makeText(this, s.toString(), Toast.LENGTH_LONG);
		// 修改显示的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void toask(Context context, Object s) {
		Toast toast;
		toast = Toast.makeText(context, s.toString(), Toast.LENGTH_LONG);
		// 修改显示的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.keyLog(event);
		// onOkDown runs first and the event still goes to the default handling, so the OK key is
		// not consumed.
		if (keyCode == ANEKeyEvent.Key_OK) {// ok按键
			onOkDown();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * OK按键事件
	 */
	public void onOkDown() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// context stays null until the first onResume.
		context = this;
	}

	/**
	 * 判断是有网络可用
	 */
	protected boolean isConnectNetWork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True as soon as any reported network is CONNECTED. A null array or no connected entry
		// gives false.
		NetworkInfo[] info = manager.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * 隐藏EditText 手机键盘
	 */
	public void hindKey(EditText... es) {
		for (int i = 0; i < es.length; i++) {
			if (es[i] != null) {
				// TYPE_NULL keeps the soft keyboard from opening for the field, and null entries
				// are skipped.
				es[i].setInputType(InputType.TYPE_NULL);
				ViewUtils.setSelectionLast(es[i]);
			}
		}
	}
}
