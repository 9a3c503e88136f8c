/*
 * Logs a response body at error level and maps it to a Status with Gson for subclasses that
 * implement the handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.Status;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class StatusCallBack extends Callback<Status> {
    @Override
    public Status parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.e("日志", "parseNetworkResponse: 状态值"+string);
        Status status=null;
        try {
            status = new Gson().fromJson(string, Status.class);
        }catch (Exception e){

        }
        // Null on a parse failure, so handlers should test for null.
        return status;
    }
}
