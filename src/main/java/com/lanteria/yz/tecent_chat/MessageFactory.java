/*
 * Maps a TIM message to the BaseMessage subclass that renders it, judged only by the type of its
 * first element. Both public methods give the same result.
 */
package com.lanteria.yz.tecent_chat;

import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;

/**
 * 消息工厂: the message type of a TIMMessage, from its first element.
 */
public class MessageFactory {

    public static BaseMessage getMessage(TIMMessage message) {
        return createMessage(message);
    }

    /** Null for an empty message or an element type the chat does not show. */
    public static BaseMessage createMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = message.getElement(0);
        // Text elements and faces both become EmoticonMessage, except that a face whose index
        // equals StickerMessage.STICKER_INDEX becomes a StickerMessage. A face with index -1 is
        // therefore a sticker, and one with index 3 is an emoticon.
        switch (elem.getType()) {
            case Text:
                return new EmoticonMessage(message);
            case Face:
                if (((TIMFaceElem) elem).getIndex() == StickerMessage.STICKER_INDEX) {
                    return new StickerMessage(message);
                }
                return new EmoticonMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case File:
                return new FileMessage(message);
            case Location:
                return new LocationMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
