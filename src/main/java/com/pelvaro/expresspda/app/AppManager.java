/*
 * Keeps one process-wide stack of every Activity passed to addActivity. On AppExit it finishes
 * those still running, empties the stack and then kills the process. getAppManager creates the
 * single instance lazily, holding the class lock.
 */
package com.pelvaro.expresspda.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用界面管理：记录打开过的 Activity，退出时统一关闭.
 */
public class AppManager {

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity（BaseActivity.onCreate）.
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 退出应用：关闭所有记录的 Activity，再结束进程（不调用 System.exit）.
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			// Null entries and activities already finishing are skipped, so finish() is called at
			// most once per live activity.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
