/*
 * Declares the callbacks the chat screen implements: message display and send failures driven by
 * the presenter, input actions such as text, pictures, voice, stickers, location and calls, and
 * the context menu of a message row.
 */
package com.lanteria.yz.tecent_chat.view;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * 聊天界面: what ChatPresenter and ChatInput call back on the chat screen.
 */
public interface ChatEventListener {

    /**
     * ChatPresenter also calls this with null after a send succeeds, to refresh the rows rather
     * than add one.
     */
    void showMessage(TIMMessage message);

    void showMessages(List<TIMMessage> messages);

    void clearAllMessage();

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void startSendVoice();

    void endSendVoice();

    void sendSticker(String id);

    void sending();

    /**
     * ChatPresenter.start calls this only when the conversation has a draft.
     */
    void showDraft(TIMMessageDraft draft);

    void sendLocation();

    void sendShare();

    void startVoiceCall();

    void startVideoCall();

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    boolean onContextItemSelected(MenuItem item);
}
