/*
 * Logs a response body and maps it to a GetArticlInfo with Gson for subclasses that implement the
 * result and error handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.GetArticlInfo;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class GetArticlInfoCallBack extends Callback<GetArticlInfo> {
    @Override
    public GetArticlInfo parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.e("ContentValues", "parseNetworkResponse: 状态值" + string);
        GetArticlInfo getArticlInfo = null;
        try {
            getArticlInfo = new Gson().fromJson(string, GetArticlInfo.class);
        } catch (Exception e) {

        }
        // Null on any parse exception; only the body read itself can throw IOException.
        return getArticlInfo;
    }
}
