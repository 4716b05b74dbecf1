/*
 * A string callback for the OkHttp wrapper library that turns a response body into a string for
 * HTTP codes 200 to 499 and raises an IOException carrying the body for any other code.
 * dealWithSuccess then parses that JSON into a CommonDealBean to decide success. When the parsed
 * status and code both miss, it hands the bean's message to the faill hook, which subclasses
 * override.
 */
package com.dortaro.se.net;

import android.text.TextUtils;

import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class MyHttpResponseHandler extends StringCallback {
    public boolean isCheck = true;
    private final static String TAG = "MyHttpResponseCallBack";

    @Override
    public void onResponse(String response, int id) {
        Logger.e(TAG, "onResponse：complete");
    }
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // The range is 200 inclusive to 500 exclusive, so a 404 body still arrives in onResponse,
        // while a 500 body becomes the IOException message.
        if (response.code()>=200&&response.code()<500){
            return response.body().string();
        }
        throw new IOException(response.body().string());
    }

    public boolean dealWithSuccess(String json) {
        boolean success = false;
        if (!TextUtils.isEmpty(json)) {
            CommonDealBean bean = CacheManager.parserObjectByJson(json, CommonDealBean.class);
            // Any one of four values counts as success: status 1 or 200, or code 200 or 1; for
            // example status 0 with code 200 still succeeds.
            if (bean.status == 1||bean.code==200||bean.status==200||bean.code==1) {
                success = true;
            } else {
                faill(bean.message);
            }
        }
        return success;
    }
    public void faill(String message){}
    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public boolean validateReponse(Response response, int id) {
        // Accepting every response leaves the status-code decision to parseNetworkResponse above.
        return true;
    }
}
