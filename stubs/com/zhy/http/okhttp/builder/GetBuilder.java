/*
 * Stand-in for zhy okhttputils 2.0.x GetBuilder (not served by any registry): builds a GET
 * request for OkHttp 2.7.5.
 */
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder {
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
