package com.lanteria.yz.tecent_chat.presenter;

import android.util.Log;

import com.lanteria.yz.tecent_chat.event.MessageEventBus;
import com.lanteria.yz.tecent_chat.view.ChatEventListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天: sends, loads and marks read the messages of one conversation, and hands the messages of
 * this conversation that arrive (or are sent) to the chat screen.
 */
public class ChatPresenter implements Observer {

    private static final String TAG = "ChatPresenter";
    private static final int LAST_MESSAGE_NUM = 20;

    private ChatEventListener view;
    private TIMConversation conversation;
    private boolean isGettingMessage;

    public ChatPresenter(ChatEventListener view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Listens for new messages, loads the latest ones and shows the saved draft. */
    public void start() {
        MessageEventBus.getInstance().addObserver(this);
        loadMessages(null);
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
    }

    public void stop() {
        MessageEventBus.getInstance().deleteObserver(this);
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "sendMessage: " + code + " " + desc);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // refreshes the rows, so the sending spinner goes
                MessageEventBus.getInstance().onNewMessage(null);
            }
        });
        MessageEventBus.getInstance().onNewMessage(message);
    }

    /** A message that is not stored (the typing notice). */
    public void sendOnlineMessage(final TIMMessage message) {
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    /** Keeps the elements of the unsent text as the conversation's draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        conversation.setDraft(null);
        if (message != null && message.getElementCount() > 0) {
            TIMMessageDraft draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); ++i) {
                draft.addElem(message.getElement(i));
            }
            conversation.setDraft(draft);
        }
    }

    public void readMessages() {
        conversation.setReadMessage();
    }

    /** Loads the messages before the given one (the latest when null). */
    public void loadMessages(TIMMessage message) {
        if (isGettingMessage) {
            return;
        }
        isGettingMessage = true;
        conversation.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGettingMessage = false;
                Log.e(TAG, "getMessage: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                isGettingMessage = false;
                view.showMessages(messages);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEventBus) {
            TIMMessage msg = (TIMMessage) data;
            if (msg == null || (msg.getConversation() != null
                    && msg.getConversation().getPeer().equals(conversation.getPeer())
                    && msg.getConversation().getType() == conversation.getType())) {
                view.showMessage(msg);
            }
        }
    }
}
