/*
 * Reads a response body, logs it, and maps it to a ZXInfo with Gson; subclasses still implement
 * the result and error handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.ZXInfo;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class ArticleInfoCallBack extends Callback<ZXInfo>  {
    private static final String TAG = "ContactsCallBack";

    @Override
    public ZXInfo parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.e(TAG, "parseNetworkResponse: 资讯信息"+string);
        ZXInfo zxInfo=null;
        try {
            zxInfo = new Gson().fromJson(string, ZXInfo.class);
        }catch (Exception e){

        }
        // Null when Gson rejects the body, since the parse exception is swallowed; a failed body
        // read still throws.
        return zxInfo;
    }

}
