/*
 * Logs a response body and maps it to a Menu with Gson; subclasses implement the result and error
 * handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.Menu;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class MenuCallBack extends Callback<Menu> {
    private static final String TAG = "ContactsCallBack";

    @Override
    public Menu parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.i(TAG, "parseNetworkResponse: 菜单"+string);
        Menu menu=null;
        try{
           menu = new Gson().fromJson(string, Menu.class);
        }catch (Exception e){

        }
        // Null on a parse failure, which is swallowed rather than passed on.
        return menu;
    }
}
