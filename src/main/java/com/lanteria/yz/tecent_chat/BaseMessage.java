package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息: one chat row over a TIMMessage. A subclass draws its content into the bubble of the
 * sender's side (right for my own messages, left for the peer's).
 */
public abstract class BaseMessage {

    protected TIMMessage message;
    /** A time line is shown above the first message and after five minutes of silence. */
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public abstract void render(MessageAdapter.Holder holder, Context context);

    public abstract String getSummary();

    /** Called once the message has gone out. */
    public void onSent() {
    }

    /** Frees what render holds (players, bitmaps). */
    public void release() {
    }

    /** Saves the content to the device (images and files). */
    public void save() {
    }

    public void setPreviousMessage(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }

    /** Shows the right side and clears both bubbles. */
    protected void prepareHolder(MessageAdapter.Holder holder) {
        holder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        holder.systemMessage.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.timestamp() * 1000)));
        holder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        holder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        holder.leftMessage.removeAllViews();
        holder.rightMessage.removeAllViews();
        holder.leftMessage.setOnClickListener(null);
        holder.rightMessage.setOnClickListener(null);
    }

    /** The bubble of this message's side. */
    public RelativeLayout getContentContainer(MessageAdapter.Holder holder) {
        return isSelf() ? holder.rightMessage : holder.leftMessage;
    }

    public RelativeLayout getContainer(MessageAdapter.Holder holder) {
        return getContentContainer(holder);
    }

    public void finishRender(MessageAdapter.Holder holder) {
        showStatus(holder);
    }

    /** Sending spinner, failure mark and the description under my own messages. */
    public void showStatus(MessageAdapter.Holder holder) {
        holder.sending.setVisibility(View.GONE);
        holder.error.setVisibility(View.GONE);
        if (isSelf()) {
            if (message.status() == TIMMessageStatus.Sending) {
                holder.sending.setVisibility(View.VISIBLE);
            } else if (message.status() == TIMMessageStatus.SendFail) {
                holder.error.setVisibility(View.VISIBLE);
            }
        }
        holder.rightDesc.setVisibility(desc == null || desc.equals("") ? View.GONE : View.VISIBLE);
        holder.rightDesc.setText(desc);
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isSelfMessage() {
        return isSelf();
    }

    public String getSenderId() {
        return message.getSender() == null ? "" : message.getSender();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public void remove() {
        message.remove();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The text of the message, as the copy action takes it. */
    public String getContent() {
        return getSummary();
    }
}
