/*
 * A plain serializable holder of three strings describing a shared item. The fields start as null
 * and are set through the setters.
 */
package com.lanteria.yz.tecent_chat.model;

import java.io.Serializable;

/**
 * 分享内容 sent as a custom chat message: type (article, goods, shop …), id and text.
 */
public class ShareBean implements Serializable {

    /**
     * The type, id and content are free text, and nothing in this class checks them.
     */
    private String shareMsgType;
    private String shareMsgID;
    private String shareMsgContent;

    public String getShareMsgType() {
        return shareMsgType;
    }

    public void setShareMsgType(String shareMsgType) {
        this.shareMsgType = shareMsgType;
    }

    public String getShareMsgID() {
        return shareMsgID;
    }

    public void setShareMsgID(String shareMsgID) {
        this.shareMsgID = shareMsgID;
    }

    public String getShareMsgContent() {
        return shareMsgContent;
    }

    public void setShareMsgContent(String shareMsgContent) {
        this.shareMsgContent = shareMsgContent;
    }
}
