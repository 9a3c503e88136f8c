/*
 * Maps a response body to a LocalBean with Gson without logging; subclasses implement the result
 * and error handlers.
 */
package com.lanteria.yz.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.LocalBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class LocalCallBack extends Callback<LocalBean> {
    private static final String TAG = "ContactsCallBack";

    @Override
    public LocalBean parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        LocalBean localBean=null;
        try {
            localBean = new Gson().fromJson(string, LocalBean.class);
        }catch (Exception e){
        }
        // Null when Gson cannot parse the body, because the catch block is empty.
        return localBean;
    }
}
