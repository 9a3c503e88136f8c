/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. TIMManager keeps the logged-in identifier and the conversations in memory; there is no IM
 * server, so a login succeeds with the identifier given and nothing arrives from other users.
 * Callbacks run on the main looper, as the SDK's do.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private Handler mainHandler;
    private String loginUser;
    private TIMConnListener connListener;

    public static TIMManager getInstance() {
        return instance;
    }

    synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    /** Logs in as identifier; with no IM server to check the signature, it always succeeds. */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        loginUser = identifier;
        post(new Runnable() {
            @Override
            public void run() {
                if (connListener != null) {
                    connListener.onConnected();
                }
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        loginUser = null;
        synchronized (conversations) {
            conversations.clear();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    /** The logged-in identifier, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        synchronized (conversations) {
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(type, peer);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    /** The conversations that hold at least one message. */
    public List<TIMConversation> getConversionList() {
        List<TIMConversation> list = new ArrayList<>();
        synchronized (conversations) {
            for (TIMConversation conversation : conversations.values()) {
                if (conversation.getMessageCount() > 0) {
                    list.add(conversation);
                }
            }
        }
        return list;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    /** No server pushes refreshes, group or friendship changes here: these listeners are never called. */
    public void setRefreshListener(TIMRefreshListener listener) {
    }

    public void setGroupAssistantListener(TIMGroupAssistantListener listener) {
    }

    public void setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
    }
}
