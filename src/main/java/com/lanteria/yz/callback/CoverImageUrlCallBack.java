/*
 * Maps a response body to a CoverImageUrl with Gson and gives onError and onResponse empty bodies,
 * so a subclass need override neither; parse failures yield null.
 */
package com.lanteria.yz.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class CoverImageUrlCallBack extends Callback<CoverImageUrl> {
    @Override
    public CoverImageUrl parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        CoverImageUrl coverImageUrl=null;
        try{
            coverImageUrl = new Gson().fromJson(string, CoverImageUrl.class);
        }catch (Exception e){

        }
        return coverImageUrl;
    }

    /**
     * Errors are ignored here; a subclass must override this to react to failures.
     */
    @Override
    public void onError(Request request, Exception e) {

    }

    @Override
    public void onResponse(CoverImageUrl response) {

    }
}
