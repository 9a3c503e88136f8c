/*
 * Logs a response body and maps it to a User with Gson; subclasses implement the result and error
 * handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.User;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class UserCallBack extends Callback<User> {
    private static final String TAG = "UserCallBack";

    @Override
    public User parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.e(TAG, "parseNetworkResponse: 当前登录用户"+string);
        User user=null;
        try {
            user = new Gson().fromJson(string, User.class);
        }catch (Exception e){

        }
        // Null if parsing failed, since the catch block discards the exception without logging.
        return user;
    }
}
