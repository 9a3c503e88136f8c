/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. An image part, sent from a local file path.
 */
package com.tencent;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** 0 sends the original image, 1 a compressed one. */
    public void setLevel(int level) {
        this.level = level;
    }
}
