/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. An app-defined part: data bytes and a description.
 */
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
