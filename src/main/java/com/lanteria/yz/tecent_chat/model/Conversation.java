package com.lanteria.yz.tecent_chat.model;

/**
 * 会话: one row of the conversation list.
 */
public abstract class Conversation {

    /** The peer: a user identifier or a group id. */
    protected String identify;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public abstract long getUnreadNum();

    public abstract String getLastMessageSummary();

    public abstract long getLastMessageTime();
}
