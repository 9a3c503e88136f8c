/*
 * Adapts a TIMConversation to a conversation row. The peer id serves as both identify and name,
 * and the unread count and read marking go straight to the SDK. The last message's summary and
 * time come from fetching the single latest message on every call.
 */
package com.lanteria.yz.tecent_chat.model;

import com.lanteria.yz.tecent_chat.MessageFactory;
import com.lanteria.yz.tecent_chat.BaseMessage;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * 普通会话 (one-to-one or group) over a TIMConversation.
 */
public class NomalConversation extends Conversation {

    private TIMConversation conversation;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.identify = conversation.getPeer();
        // The name starts as the peer id, and nothing in this class replaces it.
        this.name = identify;
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }

    @Override
    public long getUnreadNum() {
        return conversation == null ? 0 : conversation.getUnreadMessageNum();
    }

    /** Marks every message of the conversation read. */
    public void readAllMessage() {
        if (conversation != null) {
            conversation.setReadMessage();
        }
    }

    @Override
    public String getLastMessageSummary() {
        TIMMessage last = getLastMessage();
        if (last == null) {
            return "";
        }
        BaseMessage message = MessageFactory.getMessage(last);
        // The summary comes from MessageFactory, so an empty message or an unsupported type gives
        // "", as does a conversation with no messages.
        return message == null ? "" : message.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        TIMMessage last = getLastMessage();
        // Returns 0 when the conversation has no message.
        return last == null ? 0 : last.timestamp();
    }

    private TIMMessage getLastMessage() {
        // Asks the SDK for only the latest message; a null or empty list means there is none.
        List<TIMMessage> msgs = conversation.getLastMsgs(1);
        return msgs == null || msgs.isEmpty() ? null : msgs.get(0);
    }
}
