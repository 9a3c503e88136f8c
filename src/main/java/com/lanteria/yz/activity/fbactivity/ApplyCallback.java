package com.lanteria.yz.activity.fbactivity;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

/**
 * Parses ApplyResponse. Like the other list callbacks it is raw, so onResponse gets an Object that
 * callers cast; a body that does not parse reaches onResponse as null. The hooks below do nothing
 * here: the callers override the one they use.
 */
public abstract class ApplyCallback extends Callback {

    private static final String TAG = "ApplyCallback";

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        String body = response.body().string();
        ApplyResponse applyResponse = null;
        try {
            applyResponse = new Gson().fromJson(body, ApplyResponse.class);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return applyResponse;
    }

    @Override
    public void onError(Request request, Exception e) {
        Log.e(TAG, "" + e);
    }

    public void onSuccess(ApplyResponse response) {
    }

    public void onResult(ApplyResponse response) {
    }

    public void handleResponse(ApplyResponse response) {
    }
}
