/*
 * Parses a response body into MyBlackListInfo through parseBlackList and hands the result to
 * onBlackListLoaded, which does nothing unless a subclass overrides it.
 */
package com.lanteria.yz.v2.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.v2.moudel.MyBlackListInfo;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class MyBlackListCallback extends Callback {
    @Override
    public void onResponse(Object response) {
        // A failed parse returns null, and this cast passes that null on, so the hook must handle
        // it.
        onBlackListLoaded(((MyBlackListInfo) response));
    }

    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        return parseBlackList(response);
    }

    public MyBlackListInfo parseBlackList(Response response) throws IOException {
        String string = response.body().string();
        Gson gson = new Gson();
        MyBlackListInfo blackListInfo = null;
        try {
            blackListInfo = gson.fromJson(string, MyBlackListInfo.class);
        } catch (Exception e) {
            // unparseable body yields null
        }

        return blackListInfo;
    }

    public void onBlackListLoaded(MyBlackListInfo myBlackListInfo) {

    }
}
