/*
 * Stand-in for zhy okhttputils 2.0.x RequestCall (not served by any registry). execute(Callback)
 * runs the request on OkHttp 2.7.5's dispatcher; parseNetworkResponse runs on that worker thread,
 * and onBefore / onResponse / onError / onAfter are delivered on the main looper.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        // onBefore is posted rather than called, so it runs on a later main-looper pass, after
        // execute returns and possibly after the request has started; okhttputils calls it
        // directly before enqueueing.
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverError(delivery, callback, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final Object result = callback.parseNetworkResponse(response);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    deliverError(delivery, callback, e);
                }
            }
        });
    }

    private void deliverError(Handler delivery, final Callback callback, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }
}
