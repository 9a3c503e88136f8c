/*
 * Builds the whole input bar in code and turns taps into calls on a ChatEventListener given
 * through setChatView. inputMode records whether text, voice or the more panel is showing, and
 * setInputMode is the one place that swaps those views and hides the keyboard. setChatView should
 * run before the send button or hold-to-talk is touched, since their handlers call the listener
 * directly.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanteria.yz.tecent_chat.view.ChatEventListener;

/**
 * 聊天输入栏: text with a send button, hold-to-talk voice, and a "more" panel with picture,
 * camera, file, location, share and voice / video call; each action goes to the chat screen.
 */
public class ChatInput extends LinearLayout {

    /**
     * NONE shows the text field with no panel, like TEXT, but also hides the keyboard; VOICE swaps
     * the field for hold-to-talk.
     */
    public enum InputMode {
        TEXT,
        VOICE,
        MORE,
        NONE,
    }

    private ChatEventListener chatView;
    /**
     * Starts as NONE, so the first tap on the voice button moves to VOICE and the first tap on +
     * opens the panel.
     */
    private InputMode inputMode = InputMode.NONE;
    private EditText editText;
    private TextView voiceButton;
    private TextView holdToTalk;
    private Button sendButton;
    private GridLayout morePanel;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        voiceButton = new TextView(context);
        voiceButton.setText("语音");
        voiceButton.setPadding(16, 16, 16, 16);
        bar.addView(voiceButton);
        editText = new EditText(context);
        // Width 0 with weight 1 makes the field take the space left over by the buttons.
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        holdToTalk = new TextView(context);
        holdToTalk.setText("按住说话");
        holdToTalk.setPadding(16, 16, 16, 16);
        holdToTalk.setVisibility(GONE);
        // Hold-to-talk takes the same weighted slot; setInputMode shows exactly one of it and the
        // text field.
        bar.addView(holdToTalk, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView moreButton = new TextView(context);
        moreButton.setText("+");
        moreButton.setPadding(16, 16, 16, 16);
        bar.addView(moreButton);
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setVisibility(GONE);
        bar.addView(sendButton);
        addView(bar);
        morePanel = new GridLayout(context);
        // Four columns put the seven actions in two rows, four and then three.
        morePanel.setColumnCount(4);
        morePanel.setVisibility(GONE);
        addView(morePanel);

        // The Runnables read chatView when tapped, not now, so the listener may be set after
        // construction.
        addAction("图片", new Runnable() { public void run() { chatView.sendImage(); } });
        addAction("拍照", new Runnable() { public void run() { chatView.sendPhoto(); } });
        addAction("文件", new Runnable() { public void run() { chatView.sendFile(); } });
        addAction("位置", new Runnable() { public void run() { chatView.sendLocation(); } });
        addAction("分享", new Runnable() { public void run() { chatView.sendShare(); } });
        addAction("语音通话", new Runnable() { public void run() { chatView.startVoiceCall(); } });
        addAction("视频通话", new Runnable() { public void run() { chatView.startVideoCall(); } });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Follows the text length, so clearing the field through setText hides the button
                // again.
                sendButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (s.length() > 0 && chatView != null) {
                    // Called on every change that leaves text, so once per keystroke, not once per
                    // message.
                    chatView.sending();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chatView.sendText();
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from VOICE back to TEXT and from any other mode to VOICE; the more panel
                // closes either way.
                setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes from MORE to NONE, else to MORE. Example: in VOICE, tapping + gives MORE,
                // which hides hold-to-talk and shows the text field again.
                setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
            }
        });
        holdToTalk.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Recording starts on press and ends on release or cancel; cancel covers a
                    // parent taking over the gesture, so a started recording still gets its end
                    // call.
                    case MotionEvent.ACTION_DOWN:
                        holdToTalk.setText("松开发送");
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        holdToTalk.setText("按住说话");
                        chatView.endSendVoice();
                        break;
                }
                // Returning true for ACTION_DOWN is what makes Android deliver the later UP or
                // CANCEL to this listener.
                return true;
            }
        });
    }

    private void addAction(String label, final Runnable action) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setPadding(24, 24, 24, 24);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setChatView are ignored.
                if (chatView != null) {
                    action.run();
                }
            }
        });
        morePanel.addView(item);
    }

    public void setChatView(ChatEventListener chatView) {
        this.chatView = chatView;
    }

    public void setInputMode(InputMode mode) {
        inputMode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        boolean voice = mode == InputMode.VOICE;
        holdToTalk.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        voiceButton.setText(voice ? "键盘" : "语音");
        // TEXT leaves the keyboard as it is; it does not open it.
        if (mode != InputMode.TEXT) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
