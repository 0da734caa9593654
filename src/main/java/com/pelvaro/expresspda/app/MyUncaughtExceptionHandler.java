/*
 * Prints the trace of any exception that no thread caught, starts ExceptionActivity with the
 * Throwable as extra "ex", then kills the current process.
 */
package com.pelvaro.expresspda.app;

import android.content.Context;
import android.content.Intent;

import com.pelvaro.expresspda.ui.ExceptionActivity;

/**
 * 未捕获异常处理：打开 ExceptionActivity 保存异常信息（extra "ex"），然后结束进程.
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Context context;

	public MyUncaughtExceptionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		Intent intent = new Intent(context, ExceptionActivity.class);
		// The context need not be an Activity, and starting an activity from a non-Activity
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ex", ex);
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
