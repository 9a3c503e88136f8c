/*
 * Wraps a TIM sound message; outgoing ones are built from a recorded file and its length. render
 * shows a play mark with the duration and makes the bubble play the local file through MediaUtil
 * when tapped.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanteria.yz.utils.MediaUtil;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音消息: a recording and its length in seconds; a tap plays it.
 */
public class VoiceMessage extends BaseMessage {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * The duration is stored as given, and render shows it followed by two quote marks, so 5
     * appears as "▶ 5''".
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void render(MessageAdapter.Holder holder, Context context) {
        prepareHolder(holder);
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText("\u25B6 " + elem.getDuration() + "''");
        getContentContainer(holder).addView(textView);
        // The listener is replaced on every render, so a recycled row plays the message it
        // currently shows.
        getContentContainer(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A missing or unreadable file raises FileNotFoundException, which is an
                    // IOException, so the tap only prints a stack trace.
                    MediaUtil.getInstance().play(new FileInputStream(elem.getPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        finishRender(holder);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }
}
