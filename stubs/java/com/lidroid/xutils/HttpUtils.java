// Stand-in for the xUtils 2 library's HttpUtils: download(url, target, callback) does an HTTP
// GET with HttpURLConnection on a background thread, writes the body to target and reports
// progress, success and failure on the main thread. Written from the app's callers
// (utils/VersionUpdate.appUpdate).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/**
	 * Missing parent directories of target are created; an existing file is overwritten. A status
	 * of 400 or more, or any I/O error, ends in onFailure.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					int code = conn.getResponseCode();
					if (code >= 400) {
						fail(callBack, new HttpException("HTTP " + code, null), "HTTP " + code + " " + conn.getResponseMessage());
						return;
					}
					final long total = conn.getContentLength();
					File file = new File(target);
					File dir = file.getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					in = conn.getInputStream();
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long current = 0;
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						current += len;
						final long done = current;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, done, false);
							}
						});
					}
					out.flush();
					final long written = current;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(written));
						}
					});
				} catch (IOException e) {
					fail(callBack, new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private void fail(final RequestCallBack<File> callBack, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
