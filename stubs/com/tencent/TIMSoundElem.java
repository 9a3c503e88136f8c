/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. A voice part: a local recording and its length in seconds.
 */
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
