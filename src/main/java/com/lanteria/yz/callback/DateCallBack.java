/*
 * Logs a response body at error level and maps it to a ZXDate with Gson; subclasses implement the
 * result and error handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.ZXDate;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class DateCallBack extends Callback<ZXDate> {
    private static final String TAG = "ContactsCallBack";

    @Override
    public ZXDate parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.e(TAG, "parseNetworkResponse: 数据"+string);
        ZXDate zxDate=null;
        try{
            zxDate = new Gson().fromJson(string, ZXDate.class);
        }catch (Exception e){

        }
        // Null when the body is not valid ZXDate JSON, as the exception is discarded.
        return zxDate;
    }
}
