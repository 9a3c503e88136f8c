/*
 * Stand-in for Tencent iLiveSDK's ILiveLoginManager, a sign-in host service no registry serves.
 * iLiveLogin logs the given identifier into the IM stand-in (TIMManager) and succeeds; there is
 * no server to force the user offline.
 */
package com.tencent.ilivesdk.core;


import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public int iLiveLogin(final String id, String sig, final ILiveCallBack callBack) {
        TIMManager.getInstance().login(id, sig, relay(callBack, id));
        return 0;
    }

    public int iLiveLogout(final ILiveCallBack callBack) {
        TIMManager.getInstance().logout(relay(callBack, null));
        return 0;
    }

    /** Hands the IM result on to callBack; on success with data. */
    private static TIMCallBack relay(final ILiveCallBack callBack, final Object data) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError("IMSDK", code, desc);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }
        };
    }

    /** The logged-in identifier, or null. */
    public String getMyUserId() {
        return TIMManager.getInstance().getLoginUser();
    }

    /** Nothing forces the user offline here, so the listener is never called. */
    public void setUserStatusListener(TILVBStatusListener listener) {
    }
}
