/*
 * Maps a response body to an AuthInfoBean with Gson, without logging; subclasses implement the
 * result and error handlers.
 */
package com.lanteria.yz.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.AuthInfoBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract  class AuthInfoStateCallBack extends Callback<AuthInfoBean> {
    @Override
    public AuthInfoBean parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        AuthInfoBean authInfoBean=null;
        try {
            authInfoBean = new Gson().fromJson(string, AuthInfoBean.class);
        }catch (Exception e){

        }
        // Stays null if the JSON cannot be parsed, so handlers must check for null.
        return authInfoBean;
    }
}
