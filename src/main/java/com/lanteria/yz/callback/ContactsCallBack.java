/*
 * Logs a response body and maps it to a Contacts object with Gson for subclasses that implement
 * the result and error handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.Contacts;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class ContactsCallBack extends Callback<Contacts> {
    private static final String TAG = "ContactsCallBack";

    @Override
    public Contacts parseNetworkResponse(Response response) throws IOException {
        // Reads the whole body once so the same text serves both the log and Gson; read failures
        // propagate as IOException.
        String string = response.body().string();
        Log.i(TAG, "parseNetworkResponse: 临时会话列表用户"+string);
        Contacts contacts=null;
        try{
            contacts = new Gson().fromJson(string, Contacts.class);
        }catch (Exception e){

        }
        return contacts;
    }
}
