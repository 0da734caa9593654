/*
 * Static helpers send HTTP requests through one shared Volley RequestQueue, and init must create
 * that queue before any other method runs. The JSON posts wrap the caller's parameter string in an
 * HttpParams entity. That entity holds the payload either compressed into scanParams or kept as
 * plain params, plus a Base64 digest, the type and the current time, and it is posted as JSON to
 * the configured server address. postJsonRequest hands the parsed reply to an HttpListener
 * asynchronously, while postJsonRequestSync blocks on a RequestFuture and maps the reply to a
 * ResultBean. The string and image helpers use the same queue but add no digest.
 */
package com.pelvaro.expresspda.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.entity.HttpParams;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pda.common.util.Base64;
import com.pda.common.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VolleyUntil {

    /**
     * Shared by every request method and null until init runs, so any request made before init
     * fails with a NullPointerException at mQueue.add.
     */
    private static RequestQueue mQueue;
    /**
     * Socket timeout used by every retry policy in this class; with zero retries each request
     * makes one attempt and fails after 8000 ms without a reply.
     */
    private static final int TIMEOUT = 1000 * 8;
    private static final int TIMEOUT_SHORT = 1000 * 20;
    private static final int TIMEOUT_LONG = 1000 * 100;

    /**
     * init Volley
     * 
     * @param context
     */
    public static void init(Context context) {
        // Volley.newRequestQueue starts its own worker threads; calling init again replaces the
        // queue only for requests made afterwards.
        mQueue = Volley.newRequestQueue(context);
    }

    public static void getStringRequest(String url, Response.Listener mListener,
                                        Response.ErrorListener mErrorListener) {
        StringRequest sq = new StringRequest(url, mListener,
                mErrorListener);
        sq.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f));
        mQueue.add(sq);
    }

    public static void postJsonRequest(final String urlType,
                                       final String postParam, final HttpListener mListener)
            throws Exception {
        LogUtil.webLog("请求参数" + postParam);
        LogUtil.webLog("TYPE:" + urlType);
        LogUtil.webLog("url:" + AppData.getAppData().getServerAddress().getUrl());
        HttpParams entity = new HttpParams();
        // 压缩后对压缩数据签名
        byte[] data = CompressUtil.compress(postParam);
        entity.setScanParams(data);
        // The signed text is each compressed byte appended as a signed decimal, so the bytes {31,
        // -117} give "31-117"; the server has to rebuild the same string from scanParams to check
        // the digest.
        StringBuffer sb = new StringBuffer();
        for (byte b : data)
            sb.append(b);
        // The digest is the MD5Util result of that text plus a fixed suffix, turned into UTF-8
        // bytes and Base64-encoded; it covers only the payload, not the type or the timestamp.
        String digest = Base64.encode(MD5Util.encryption(
                sb.toString() + "SECRET_KEY_PLACEHOLDER").getBytes("UTF-8"));
        entity.setDigest(digest);
        entity.setType(urlType);
        entity.setTimestamp(new Date().getTime());
        LogUtil.webLog("请求时间:" + entity.getTimestamp());
        // The listener is passed as both the success and the error callback, so HttpListener has
        // to implement both Volley listener interfaces; the request body is the fastjson
        // serialization of the whole entity.
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(
                Method.POST, AppData.getAppData().getServerAddress().getUrl(),
                JSONObject.toJSONString(entity), mListener, mListener) {
            // Runs on a Volley worker thread: it decodes the body as UTF-8 and parses it into a
            // JSONObject, and a decoding or JSON failure becomes a ParseError delivered to the
            // error callback instead of a thrown exception.
            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                Response<JSONObject> mResponse = null;
                try {
                    String jsonString = new String(response.data, "UTF-8");
                    mResponse = Response.success(
                            JSONObject.parseObject(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    mResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    mResponse = Response.error(new ParseError(je));
                }
                return mResponse;
            }
        };
        Log.i("postJsonRequest", request.getUrl() + "  " + "urlType"
                + "  " + urlType + "  " + "timestamp" + "  "
                + entity.getTimestamp() + "  " + "Params" + "  " + postParam);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f));
        mQueue.add(request);
    }

    public static void postStringRequest(final String urlType, final String postParam, Response.Listener<String> mListener,
                                         Response.ErrorListener mErrorListener) throws Exception {
        // Posts to base_url rather than the server address used by the JSON methods, and adds no
        // digest or timestamp.
        StringRequest sq = new StringRequest(Method.POST, AppData.getAppData().getBase_url(),
                mListener, mErrorListener) {
            // Volley form-encodes this map as the POST body, so the server receives the fields
            // type and params.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", urlType);
                map.put("params", postParam);
                Log.i("postStringRequest", map.toString());
                return map;
            }
        };
        sq.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f));
        Log.i("postStringRequest", sq.getUrl() + postParam.toString());
        mQueue.add(sq);
    }

    public static void getBitmap(String url, int width, int height,
                                 ImageLoader.ImageListener mListener) {
        // A new ImageLoader is built on each call, and its cache never returns or stores a bitmap,
        // so every image load goes through the queue to the network.
        ImageLoader mImageLoader = new ImageLoader(mQueue,
                new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        return null;
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                    }
                });
        if (width == 0)
            mImageLoader.get(url, mListener);
        else
            mImageLoader.get(url, mListener);
    }


    /**
     * 同步请求
     *
     * @param urlType type类型
     */
    public static ResultBean postJsonRequestSync(final String urlType, final String postParam)
            throws Exception {
        LogUtil.webLog("请求参数" + postParam);
        LogUtil.webLog("TYPE:" + urlType);
        LogUtil.webLog("url:" + AppData.getAppData().getServerAddress().getUrl());
        HttpParams entity = new HttpParams();
        // Only these five scan service types get the compressed payload; any other type sends
        // postParam unchanged as params.
        if (urlType.equals(Constants.PackageCollectionService)
                || urlType.equals(Constants.ArrivePackageScanDataServiceImpl)
                || urlType.equals(Constants.UnloadTruckService)
                || urlType.equals(Constants.UnpackScanServiceImpl)
                || urlType.equals(Constants.LoadTruckService)) {// 压缩
            byte[] data = CompressUtil.compress(postParam);
            entity.setScanParams(data);
            StringBuffer sb = new StringBuffer();
            for (byte b : data)
                sb.append(b);
            String digest = Base64.encode(MD5Util.encryption(
                    sb.toString() + "SECRET_KEY_PLACEHOLDER").getBytes("UTF-8"));
            entity.setDigest(digest);
            entity.setType(urlType);
            entity.setTimestamp(new Date().getTime());
        } else {
            // For uncompressed requests the digest input is the raw parameter string plus the same
            // suffix, not the decimal byte text used above.
            entity.setParams(postParam);
            String digest = Base64.encode(MD5Util
                    .encryption(postParam + "SECRET_KEY_PLACEHOLDER").getBytes(
                            "UTF-8"));
            entity.setDigest(digest);
            entity.setType(urlType);
            entity.setTimestamp(new Date().getTime());
        }
        LogUtil.webLog("请求时间:" + entity.getTimestamp());
        // The future serves as both listener and error listener and collects the single result of
        // this request.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(Method.POST, AppData
                .getAppData().getServerAddress().getUrl(),
                JSONObject.toJSONString(entity), future, future) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                Response<JSONObject> mResponse = null;
                try {
                    String jsonString = new String(response.data, "UTF-8");
                    mResponse = Response.success(
                            JSONObject.parseObject(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    mResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    mResponse = Response.error(new ParseError(je));
                }
                return mResponse;
            }
        };
        Log.i("postJsonRequest", request.getUrl() + "  " + "urlType"
                + "  " + urlType + "  " + "timestamp" + "  "
                + entity.getTimestamp() + "  " + "Params" + "  " + postParam);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f));
        mQueue.add(request);
        // future.get() blocks until the reply arrives; because Volley delivers results on the main
        // thread by default, calling this method from the main thread would wait forever. A Volley
        // error surfaces as an ExecutionException from get, and a successful JSONObject is
        // re-serialized and bound to ResultBean.
        ResultBean resultBean = JSONObject.parseObject(future.get().toString(), ResultBean.class);
        LogUtil.webLog(resultBean.toString());
        return resultBean;
    }
}
