/*
 * Sets up process-wide state when the app starts. It stores itself in static fields, gives the
 * shared OkHttp client 30-second timeouts, starts the push, streaming, share and live SDKs, and
 * registers an offline-push listener. The device's ANDROID_ID is read before loginToServer runs,
 * because that method uses it as the push alias, the push tag and the token sent to the server.
 * Server login is attempted only when preferences already hold a USER_ID, and a successful reply
 * records the ANDROID_ID under the UUID preference.
 */
package com.lanteria.yz.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.SPUtils;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {
    /**
     * appContext and instance are set in onCreate so code without a Context can reach the
     * application; both are null until onCreate has run.
     */
    public static Context appContext;
    private static MyApplication instance;
    public List<Activity> activities;
    private String androidId;
    private String tag = "MyApplication.class";

    /**
     * Returns the object stored by onCreate, or null if called before it.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        appContext = this;
        instance = this;
        activities = new ArrayList();

        //初始化直播SDK
        StreamingEnv.init(getApplicationContext());


        // The timeouts go on the shared client that OkHttpUtils requests use, so 30 * 1000 ms (30
        // seconds) applies to connect, write and read for requests built through OkHttpUtils.
        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        okHttpClient.setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        okHttpClient.setWriteTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);

        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);

        UMShareAPI.get(this);
        //初始化直播SDK
        StreamingEnv.init(this);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Config.DEBUG = true;


        // Must be read before loginToServer, which sends this value as push alias, push tag and
        // login token.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        loginToServer();
//		初始化Sdk

        ILiveSDK.getInstance().initSdk(this.getApplicationContext(), 1400066496, 22399);
        //注册离线消息监听
        setupOfflinePush();

    }

    private void setupOfflinePush() {
        // Application.onCreate runs once in each process of the app, so this check limits the
        // listener to the main process.
        boolean isMainProcess = MsfSdkUtils.isMainProcess(this);
        if (isMainProcess) {
            Log.e("收到离线消息", "main process");
            // On an offline push the SDK calls handleNotification, which posts a system
            // notification using the app logo as its icon.
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    Log.e("收到离线消息", "recv offline push");
                    //在这里可以通过TIMOfflinePushNotification拿到离线消息进行处理。
                    notification.doNotify(getApplicationContext(), R.drawable.applogo);
                }
            });
        }
    }

    private void loginToServer() {
        // An empty value means no user is stored; then neither push alias registration nor the
        // server login call happens.
        String uid = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        if (uid.equals("")) {
            return;
        }
        // The alias and the single tag are both the ANDROID_ID; the callback only logs the result
        // code, so a failed registration is not retried here.
        Set<String> tags = new HashSet();
        tags.add(androidId);
        JPushInterface.setAliasAndTags(getApplicationContext(), androidId, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("注册回调", "\ni-->" + i + "\ns-->" + s + "\nset-->" + set);
            }
        });

        // Member_ID repeats the USER_ID read above, and WeChatID_Token carries the device ID.
        RequestParams params = new RequestParams(this);
        params.put("OP", "loginCallback");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("WeChatID_Token", androidId);


        OkHttpUtils.post()
                .params(params)
                .url(AppConfig.loginCallbackUrl)
                .build()
                .execute(new StatusCallBack() {

                    @Override
                    public void onResponse(Status response) {
                        handleLoginResponse(response);
                    }


                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(tag, "onError: 连接服务器登录回调接口失败" + e);

                    }

                    public void handleLoginResponse(Status status) {
                        // Only an error code of "200" stores the device ID under UUID; any other
                        // code, a null status or a network error in onError leaves UUID unchanged.
                        if (status != null && status.getErrorCode().equals("200")) {
                            Log.i(tag, "onResponse: 连接服务器登录回调接口成功");
                            SPUtils.setPrefString(getApplicationContext(), "UUID", androidId);
                        }
                    }

                });
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Android calls attachBaseContext before onCreate, so MultiDex is installed before
        // onCreate's code runs.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
