package com.lanteria.yz.moudel;

/**
 * Gson target for the channel tabs of a merchant page: the same fields as AccountChannelBean.
 */
public class TailDetailsTabBean extends AccountChannelBean {

    public static class Data extends DataBean {
    }
}
