/*
 * Parses a response body into a FabulousListJson with Gson and supplies empty onError and
 * onResponse bodies, so subclasses override only what they use.
 */
package com.lanteria.yz.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.FabulousListJson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class FabulousListCallBack extends Callback<FabulousListJson> {
    @Override
    public FabulousListJson parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        FabulousListJson fabulousListJson=null;
        try {
            // A malformed body leaves the result null instead of raising, and no log records the
            // failure.
            fabulousListJson = new Gson().fromJson(string, FabulousListJson.class);
        }catch (Exception e){

        }
        return fabulousListJson;
    }

    @Override
    public void onError(Request request, Exception e) {

    }

    @Override
    public void onResponse(FabulousListJson response) {

    }
}
