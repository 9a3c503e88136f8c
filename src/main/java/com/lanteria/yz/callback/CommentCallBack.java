/*
 * Logs a response body at info level and maps it to a Comments object with Gson; subclasses
 * implement the result and error handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.Comments;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class CommentCallBack extends Callback<Comments> {
    private static final String TAG = "ContactsCallBack";

    @Override
    public Comments parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.i(TAG, "parseNetworkResponse: 评论"+string);
        Comments comments=null;
        try{
            comments = new Gson().fromJson(string, Comments.class);
        }catch (Exception e){
        }
        // Null if parsing failed; the exception is dropped without logging.
        return comments ;
    }

}
