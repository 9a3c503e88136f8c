/*
 * Stand-in for zhy okhttputils 2.0.x callback.Callback<T> (not served by any registry).
 * parseNetworkResponse turns the OkHttp 2.7.5 response into T on the worker thread; the other
 * methods run on the main looper (see RequestCall).
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /** Download progress, a fraction from 0 to 1. */
    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
