// Stand-in for the xUtils 2 library's HttpException: the error handed to
// RequestCallBack.onFailure by HttpUtils.download. Written from the app's callers.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
