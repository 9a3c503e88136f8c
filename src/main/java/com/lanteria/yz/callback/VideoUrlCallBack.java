/*
 * Maps a response body to a VideoUrl with Gson and provides empty onError and onResponse bodies,
 * so subclasses override only the handlers they need.
 */
package com.lanteria.yz.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.VideoUrl;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class VideoUrlCallBack extends Callback<VideoUrl>{
    @Override
    public VideoUrl parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        VideoUrl videoUrl=null;
        try{
            videoUrl = new Gson().fromJson(string, VideoUrl.class);
        }catch (Exception e){

        }
        // Null when Gson rejects the body, as the exception is dropped.
        return videoUrl;
    }

    @Override
    public void onError(Request request, Exception e) {

    }

    @Override
    public void onResponse(VideoUrl response) {

    }
}
