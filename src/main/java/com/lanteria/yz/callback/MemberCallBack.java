/*
 * Logs a response body at info level under its own tag and maps it to a Member with Gson for
 * subclass handlers.
 */
package com.lanteria.yz.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.moudel.Member;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class MemberCallBack extends Callback<Member> {
    private static final String TAG = "MemberCallBack";

    @Override
    public Member parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.i(TAG, "parseNetworkResponse: "+string);
        Member member=null;
        try {
            member = new Gson().fromJson(string, Member.class);
        }catch (Exception e){

        }
        // Null if the JSON does not parse; callers see no error for that case.
        return member;
    }
}
