/*
 * Stand-in for zhy okhttputils 2.0.x callback.StringCallback (not served by any registry):
 * hands the response body on as a String.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
