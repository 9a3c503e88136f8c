/*
 * Stand-in for Tencent QALSDK's QALSDKManager (the IM transport), a host service no registry
 * serves: it keeps the app id and environment it is given.
 */
package com.tencent.qalsdk;

import android.content.Context;

public class QALSDKManager {
    private static final QALSDKManager instance = new QALSDKManager();

    private int sdkAppId;
    private int env;

    public static QALSDKManager getInstance() {
        return instance;
    }

    public void init(Context context, int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setEnv(int env) {
        this.env = env;
    }
}
