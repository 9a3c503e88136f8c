/*
 * Maps a response body to a SearchTitleBean with Gson without logging; subclasses implement the
 * result and error handlers.
 */
package com.lanteria.yz.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.SearchTitleBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class SearchInfoCallBack extends Callback<SearchTitleBean> {
    private static final String TAG = "ContactsCallBack";

    @Override
    public SearchTitleBean parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        SearchTitleBean searchTitleBean=null;
        try {
            searchTitleBean = new Gson().fromJson(string, SearchTitleBean.class);
        }catch (Exception e){
        }
        // Null when the body does not parse; read errors from the body still throw IOException.
        return searchTitleBean;
    }
}
