/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. Which page of group join requests to fetch.
 */
package com.tencent;

public class TIMGroupPendencyGetParam {
    private long numPerPage = 10;

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }
}
