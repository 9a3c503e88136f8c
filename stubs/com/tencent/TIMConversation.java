/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. A conversation with one peer or group; the messages sent in it are kept in memory, so its
 * history, unread count and draft work. With no IM server, a sent message reaches no one else.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends msg as the logged-in user; fails with 6014 when nobody is logged in. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            msg.status = TIMMessageStatus.SendFail;
            TIMManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onError(6014, "not logged in");
                    }
                }
            });
            return;
        }
        msg.conversation = this;
        msg.sender = user;
        msg.self = true;
        msg.read = true;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.SendSucc;
        synchronized (messages) {
            messages.add(msg);
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(msg);
                }
            }
        });
    }

    /** Sends a message that is not stored (e.g. a typing notice). */
    public void sendOnlineMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        msg.conversation = this;
        msg.sender = TIMManager.getInstance().getLoginUser();
        msg.self = true;
        msg.status = msg.sender == null ? TIMMessageStatus.SendFail : TIMMessageStatus.SendSucc;
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (msg.status == TIMMessageStatus.SendSucc) {
                    cb.onSuccess(msg);
                } else {
                    cb.onError(6014, "not logged in");
                }
            }
        });
    }

    /** Up to count messages older than lastMsg (all when it is null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
        final List<TIMMessage> result = new ArrayList<>();
        synchronized (messages) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        return result;
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        synchronized (messages) {
            for (TIMMessage m : messages) {
                if (!m.self && !m.read) {
                    unread++;
                }
            }
        }
        return unread;
    }

    /** Marks every message of the conversation read. */
    public void setReadMessage() {
        synchronized (messages) {
            for (TIMMessage m : messages) {
                m.read = true;
            }
        }
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    public boolean hasDraft() {
        return draft != null;
    }

    int getMessageCount() {
        synchronized (messages) {
            return messages.size();
        }
    }

    boolean removeMessage(TIMMessage msg) {
        synchronized (messages) {
            return messages.remove(msg);
        }
    }
}
