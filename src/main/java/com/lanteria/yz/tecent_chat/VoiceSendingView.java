/*
 * A translucent dark overlay with one centred white hint. showRecording sets the text and starts a
 * blinking animation, and release stops it.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 录音提示: shown over the chat while a voice message is being recorded.
 */
public class VoiceSendingView extends LinearLayout {

    private TextView hintText;

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // ARGB colour with alpha 0x99, which is black at about 60% opacity.
        setBackgroundColor(0x99000000);
        hintText = new TextView(context);
        hintText.setTextColor(Color.WHITE);
        hintText.setPadding(40, 40, 40, 40);
        addView(hintText);
    }

    public void showRecording() {
        hintText.setText("正在录音，松开发送");
        // Fades from full to 30% opacity over 600 ms and back again, repeating until release
        // clears it, so one full blink takes 1.2 s.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
        blink.setDuration(600);
        blink.setRepeatCount(Animation.INFINITE);
        blink.setRepeatMode(Animation.REVERSE);
        hintText.startAnimation(blink);
    }

    public void release() {
        // Only the animation stops. The text stays, and hiding the view is up to the caller.
        hintText.clearAnimation();
    }
}
