/*
 * Checks the server for a newer app version and handles the download and installation. Both
 * checkVersion overloads call Api.versionUpdateService and parse the result into AppVersionEntity.
 * They compare its version with the installed one through isNewer and open VersionUpdateActivity
 * when the server's version is higher. appUpdate downloads the package to AppConfig.APP_PATH
 * behind a progress dialog and hands the file to Utils.install. install opens the system installer
 * and uses AlarmManager to schedule LoginActivity to start again.
 */
package com.pelvaro.expresspda.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.entity.AppVersionEntity;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.VersionUpdateActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class VersionUpdate {

	/**
	 * With bshow true, a progress dialog is shown and a failed result is toasted; with bshow
	 * false, the check stays silent unless an update is found. activity is used to start the
	 * update screen, so that path needs it to be non-null.
	 */
	public static void checkVersion(final Activity activity, final boolean bshow) {
		try {
			if (bshow && activity != null)
				Progress.showProgress(activity, "正在检查版本");

			Api.versionUpdateService(new HttpListener() {
				@Override
				public void onSuccess(ResultBean bean) {
					super.onSuccess(bean);
					Progress.dismissProgress();
					if (bean.isResult()) {
						AppVersionEntity version = JSONObject.parseObject(bean.getResultInfo(), AppVersionEntity.class);
						if (isNewer(AppData.getAppData().getAppVersionName(), version.getVersion())) {
							Intent i = new Intent(activity, VersionUpdateActivity.class);
							// NEW_TASK lets the start succeed even when the callback's context is
							// not used as an activity stack.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("version", version);
							activity.startActivity(i);
						} else {
							LogUtil.dLog("当前已是最新版本");
						}
					} else {
						if (bshow)
							LogUtil.toask(activity, bean.getReason());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Silent variant for a plain Context: it shows no progress dialog and no message when the
	 * server reports a failure.
	 */
	public static void checkVersion(final Context context) {
		try {
			Api.versionUpdateService(new HttpListener() {
				@Override
				public void onSuccess(ResultBean bean) {
					super.onSuccess(bean);
					if (bean.isResult()) {
						AppVersionEntity version = JSONObject.parseObject(bean.getResultInfo(), AppVersionEntity.class);
						if (isNewer(AppData.getAppData().getAppVersionName(), version.getVersion())) {
							Intent i = new Intent(context, VersionUpdateActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("version", version);
							// Starting an activity from a non-Activity context requires the
							// FLAG_ACTIVITY_NEW_TASK set above.
							context.startActivity(i);
						} else {
							LogUtil.dLog("当前已是最新版本");
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 逐段比较版本号：1.1 比 1.0.9 新，1.0 与 1.0.0 相同
	 */
	private static boolean isNewer(String current, String latest) {
		// Compares dot-separated segments as integers and pads the shorter version with zeros: for
		// current 1.0.9 and latest 1.1, the second segments differ and 0 < 1, so it returns true.
		// A non-numeric segment makes Integer.parseInt throw NumberFormatException.
		String[] a = current.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		// Reached only when every segment, padded zeros included, is equal, so an equal version
		// counts as not newer.
		return false;
	}

	/**
	 * 弹出更新提示框
	 * 
	 * @param activity
	 * @param content
	 */
	private static void showUpdateDialog(final Context activity, final AppVersionEntity content) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setMessage(content.getContent()).setTitle("有新版本").setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				appUpdate(activity, content.getUrl());
			}
		}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 下载应用
	 * 
	 * @param activity
	 * @param url
	 */
	@SuppressWarnings("deprecation")
	public static void appUpdate(final Context activity, String url) {

		HttpUtils httpUtils = new HttpUtils();
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("下载中");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		httpUtils.download(url, AppConfig.APP_PATH, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				progressDialog.dismiss();

				// A zero-length response is treated as a failed download, and nothing is
				// installed.
				if (responseInfo.contentLength == 0) {
					LogUtil.toask(activity, "数据下载异常");
				} else {
					Utils.install(activity, AppConfig.APP_PATH);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				LogUtil.toask(activity, "下载失败");

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

				// The byte counts are converted to int for the dialog, which first appears on the
				// first progress callback.
				progressDialog.setMax(Integer.parseInt(total + ""));
				progressDialog.setProgress(Integer.parseInt(current + ""));

				if (!progressDialog.isShowing()) {
					progressDialog.show();
				} else {
					progressDialog.show();
				}
			}
		});
	}

	/**
	 * 安装apk
	 * 
	 * @param c
	 * @param mUrl
	 */
	public static void install(Context c, String mUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri with the package-archive MIME type opens the system installer on the
		// downloaded file.
		Uri uri = Uri.fromFile(new File(mUrl));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);

		Intent i = new Intent(c, LoginActivity.class);
		// Request code 0; this PendingIntent relaunches the login screen when the alarm below
		// fires.
		PendingIntent restartIntent = PendingIntent.getActivity(c, 0, i, 16);
		AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10000, restartIntent); // 10秒钟后重启应用
	}

}
