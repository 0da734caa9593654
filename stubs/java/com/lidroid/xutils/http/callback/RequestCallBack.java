// Stand-in for the xUtils 2 library's RequestCallBack: callbacks of HttpUtils.download, all
// called on the main thread. Written from the app's callers (VersionUpdate.appUpdate).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/**
	 * Progress; total is the Content-Length (-1 when the server sends none), current the bytes
	 * written so far, isUploading always false for downloads.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
