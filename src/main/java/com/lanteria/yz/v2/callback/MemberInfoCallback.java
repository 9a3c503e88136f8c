/*
 * Turns a raw HTTP response into a MemberInfo with Gson, and gives empty onError and onResponse
 * bodies so subclasses override only the hooks they need.
 */
package com.lanteria.yz.v2.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.v2.moudel.MemberInfo;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class MemberInfoCallback extends Callback<MemberInfo> {
    @Override
    public MemberInfo parseNetworkResponse(Response response) throws IOException {
        // Reading the body fully here lets an IOException reach the caller, while a JSON parse
        // failure below is swallowed and yields null.
        String string = response.body().string();
        Log.e("MemberInfoCallBack",string+"");
        Gson gson = new Gson();
        MemberInfo memberInfo = null;
        try {
            memberInfo =  gson.fromJson(string,MemberInfo.class);
        }catch (Exception e){
            // unparseable body yields null
        }

        return memberInfo;
    }

    @Override
    public void onError(Request request, Exception e) {

    }

    @Override
    public void onResponse(MemberInfo response) {

    }
}
