/*
 * Wraps a sticker message, which travels as a TIM face element. Its index marks it so that
 * MessageFactory routes it here, and its data carries the sticker id. render shows only the
 * summary text.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;

import java.nio.charset.Charset;

/**
 * 贴图消息: a sticker, sent as a face element whose index marks it and whose data is its id.
 */
public class StickerMessage extends BaseMessage {

    /**
     * The marker index that MessageFactory compares face indexes against.
     */
    static final int STICKER_INDEX = -1;

    public StickerMessage(TIMMessage message) {
        this.message = message;
    }

    public StickerMessage(String id) {
        message = new TIMMessage();
        TIMFaceElem elem = new TIMFaceElem();
        elem.setIndex(STICKER_INDEX);
        // The id is stored as UTF-8 bytes, so the receiving side must decode it with the same
        // charset.
        elem.setData(id.getBytes(Charset.forName("UTF-8")));
        message.addElement(elem);
    }

    @Override
    public void render(MessageAdapter.Holder holder, Context context) {
        prepareHolder(holder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Renders the text "[贴图]", the same as getSummary, rather than a picture.
        textView.setText(getSummary());
        getContentContainer(holder).addView(textView);
        finishRender(holder);
    }

    @Override
    public String getSummary() {
        return "[贴图]";
    }
}
