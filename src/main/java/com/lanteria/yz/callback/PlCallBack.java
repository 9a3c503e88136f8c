/*
 * Logs a response body at info level and maps it to a PLDate with Gson; subclasses implement the
 * result and error handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.PLDate;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class PlCallBack extends Callback<PLDate> {
    private static final String TAG = "ContactsCallBack";
    @Override
    public PLDate parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.i(TAG, "parseNetworkResponse: 评论"+string);
        PLDate plDate=null;
        try{
           plDate = new Gson().fromJson(string, PLDate.class);
        }catch (Exception e){

        }
        // Null when parsing fails, since the exception is caught and dropped.
        return plDate;
    }
}
