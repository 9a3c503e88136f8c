/*
 * Shows a received location message as a single line holding its description text. Only the
 * wrapping constructor exists, so these are built only from TIM messages.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.TIMLocationElem;
import com.tencent.TIMMessage;

/**
 * 位置消息: a place with its description.
 */
public class LocationMessage extends BaseMessage {

    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void render(MessageAdapter.Holder holder, Context context) {
        prepareHolder(holder);
        // Element 0 is a location element, because MessageFactory picks this class from that
        // element's type.
        TIMLocationElem elem = (TIMLocationElem) message.getElement(0);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(elem.getDesc());
        getContentContainer(holder).addView(textView);
        finishRender(holder);
    }

    @Override
    public String getSummary() {
        return "[位置]";
    }
}
