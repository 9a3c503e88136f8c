/*
 * Parses a response body into MySignUpInfo through parseSignUp and passes it to onSignUpLoaded, an
 * empty hook meant to be overridden by subclasses.
 */
package com.lanteria.yz.v2.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.v2.moudel.MySignUpInfo;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class MySignUpCallback extends Callback {
    @Override
    public void onResponse(Object response) {
        // When the body could not be parsed this forwards null, so onSignUpLoaded must expect it.
        onSignUpLoaded(((MySignUpInfo) response));
    }

    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        return parseSignUp(response);
    }

    public MySignUpInfo parseSignUp(Response response) throws IOException {
        String string = response.body().string();
        Gson gson = new Gson();
        MySignUpInfo mySignUpInfo = null;
        try {
            mySignUpInfo = gson.fromJson(string, MySignUpInfo.class);
        } catch (Exception e) {
            // unparseable body yields null
        }

        return mySignUpInfo;
    }

    public void onSignUpLoaded(MySignUpInfo mySignUpInfo) {

    }
}
