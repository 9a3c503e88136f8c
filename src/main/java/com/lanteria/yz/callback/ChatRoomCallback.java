/*
 * Logs a response body at info level and maps it to a Live object with Gson; subclasses implement
 * the result and error handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.Live;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class ChatRoomCallback extends Callback<Live> {
    private static final String TAG = "ChatRoomCallback";

    @Override
    public Live parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.i(TAG, "parseNetworkRespons: "+string);
        Live live=null;
        try{
            live = new Gson().fromJson(string, Live.class);
        }catch (Exception e){
            // Wrapping keeps the original Gson error as the cause, so it can be inspected
            // downstream.
            throw new IOException(e);
        }
        // Throws IOException if the body does not parse as Live.
        return live ;
    }
}
