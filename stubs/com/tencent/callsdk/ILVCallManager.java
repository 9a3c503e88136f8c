/*
 * Stand-in for Tencent CallSDK (com.tencent.callsdk), a call service no registry serves.
 * ILVCallManager hands out call ids and keeps the listeners; with no AV
 * engine or peer here, a call is placed but never connects, and ending it just closes it.
 */
package com.tencent.callsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ILVCallManager {
    private static final ILVCallManager instance = new ILVCallManager();

    private final List<ILVCallListener> callListeners = new CopyOnWriteArrayList<>();
    private final List<ILVIncomingListener> incomingListeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> openCalls = new HashSet<>();
    private ILVCallConfig config;
    private AVRootView avRootView;
    private int nextCallId = 1;

    public static ILVCallManager getInstance() {
        return instance;
    }

    public int init(ILVCallConfig config) {
        this.config = config;
        return 0;
    }

    public void addCallListener(ILVCallListener listener) {
        callListeners.add(listener);
    }

    public void removeCallListener(ILVCallListener listener) {
        callListeners.remove(listener);
    }

    public void addIncomingListener(ILVIncomingListener listener) {
        incomingListeners.add(listener);
    }

    public void removeIncomingListener(ILVIncomingListener listener) {
        incomingListeners.remove(listener);
    }

    /** Places a call to one user; the callback reports it placed. Returns the call id. */
    public synchronized int makeCall(String toUserId, ILVCallOption option, final ILiveCallBack callBack) {
        final int callId = nextCallId++;
        openCalls.add(callId);
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    callBack.onSuccess(callId);
                }
            });
        }
        return callId;
    }

    /** Places a call to several users. Returns the call id. */
    public synchronized int makeMutiCall(List<String> nums, ILVCallOption option) {
        int callId = nextCallId++;
        openCalls.add(callId);
        return callId;
    }

    public synchronized int acceptCall(int callId, ILVCallOption option) {
        openCalls.add(callId);
        return 0;
    }

    public synchronized int rejectCall(int callId) {
        openCalls.remove(callId);
        return 0;
    }

    public synchronized int endCall(int callId) {
        openCalls.remove(callId);
        return 0;
    }

    public void initAvView(AVRootView view) {
        this.avRootView = view;
    }

    /** There is no camera or microphone here: these calls just succeed. */
    public int enableCamera(int cameraId, boolean enable) {
        return 0;
    }

    public int switchCamera(int cameraId) {
        return 0;
    }

    public int enableMic(boolean enable) {
        return 0;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
        avRootView = null;
    }
}
