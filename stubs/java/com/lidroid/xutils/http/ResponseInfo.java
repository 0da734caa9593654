// Stand-in for the xUtils 2 library's ResponseInfo: the success result handed to
// RequestCallBack.onSuccess by HttpUtils.download. Callers read only contentLength.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** Bytes written to the target file; VersionUpdate treats 0 as a failed download. */
	public final long contentLength;

	public ResponseInfo(long contentLength) {
		this.contentLength = contentLength;
	}
}
