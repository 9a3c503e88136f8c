/*
 * Logs a response body and maps it to a PraDate with Gson; subclasses implement the result and
 * error handlers.
 */
package com.lanteria.yz.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.PraDate;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class PraCallBack extends Callback<PraDate> {
    private static final String TAG = "ContactsCallBack";
    @Override
    public PraDate parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        // Log here is the imported social SDK utility class, not android.util.Log.
        Log.i(TAG, "parseNetworkResponse: yhz"+string);
        PraDate praDate=null;
        try{
           praDate = new Gson().fromJson(string, PraDate.class);
        }catch (Exception e){

        }
        // Null when Gson cannot parse the body.
        return praDate;
    }
}
