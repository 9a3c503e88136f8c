/*
 * Parses a response body into MyListInfo through parseList and forwards it to the onListLoaded
 * hook, which is empty until a subclass overrides it.
 */
package com.lanteria.yz.v2.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.v2.moudel.MyListInfo;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class MyListCallback extends Callback {
    @Override
    public void onResponse(Object response) {
        // Null from a failed parse is forwarded unchanged, so overrides of onListLoaded must check
        // for it.
        onListLoaded(((MyListInfo) response));
    }

    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        return parseList(response);
    }

    public MyListInfo parseList(Response response) throws IOException {
        String string = response.body().string();
        Gson gson = new Gson();
        MyListInfo listInfo = null;
        try {
            listInfo = gson.fromJson(string, MyListInfo.class);
        } catch (Exception e) {
            // unparseable body yields null
        }

        return listInfo;
    }

    public void onListLoaded(MyListInfo myListInfo) {

    }
}
