package com.lanteria.yz.tecent_chat.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知: every message received from TIM, and every message this app sends, is handed to the
 * observers (the open chat, the notifier). A null message asks them only to refresh.
 */
public class MessageEventBus extends Observable implements TIMMessageListener {

    private static volatile MessageEventBus instance;

    private MessageEventBus() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEventBus getInstance() {
        if (instance == null) {
            synchronized (MessageEventBus.class) {
                if (instance == null) {
                    instance = new MessageEventBus();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            onNewMessage(item);
        }
        return false;
    }

    /** A new (or just sent) message; null only refreshes. */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    public void post(TIMMessage message) {
        onNewMessage(message);
    }
}
