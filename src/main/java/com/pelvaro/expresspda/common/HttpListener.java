/*
 * Serves as both the success and the error listener for a Volley request. onResponse logs the raw
 * reply, closes the dialog if one is set, and parses the reply into a ResultBean. When scanParams
 * holds gzip data, it unpacks that data into resultInfo and then calls onSuccess. Callers can
 * override onSuccess, since it is public. onErrorResponse only hides the shared progress indicator
 * and logs the error.
 */
package com.pelvaro.expresspda.common;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvaro.aneutils.scan.ScanApi;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.Progress;

/**
 * HttpListener.java
 *
 * volley网络请求的统一回调类
 */
public class HttpListener implements Response.Listener, Response.ErrorListener {

    private Dialog dialog;

    /**
     * 错误回调
     * 关闭进度框并记录错误日志
     *
     * @param error 异常类
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Progress.dismissProgress();
        LogUtil.webLog(error.toString());
    }

    /**
     * 解析后的结果回调；返回码为401时用返回信息更新扫描时间
     *
     * @param response 解析后的结果
     */
    public void onSuccess(ResultBean response) {
        try {
           // For a 401 result code, resultInfo must hold a number of type long. Its value is
           // passed to ScanApi.setDataTime. A parse failure or a null code is caught here and only
           // printed.
           if(response.getResultCode().equals("401")) {
                ScanApi.setDataTime(AppData.getAppData().getContext(), Long.parseLong(response.getResultInfo()));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 请求成功的回调 不包含服务器返回的错误
     * 有压缩数据时先解压到返回信息中
     *
     * @param response 请求返回的数据
     */
    @Override
    public void onResponse(Object response) {
        LogUtil.webLog(response.toString());
        if (dialog != null) {
            dialog.dismiss();
        }
        ResultBean resultBean = null;
        try {
            resultBean = JSON.parseObject(response.toString(), ResultBean.class);
            // If scanParams is null, reading its length throws, and the outer catch then skips
            // onSuccess entirely.
            if(resultBean.getScanParams().length==0){

                onSuccess(resultBean);
            } else {
                resultBean.setResultInfo(CompressUtil.unCompress(resultBean.getScanParams()));
                onSuccess(resultBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
