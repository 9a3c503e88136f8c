/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. A page of group join requests.
 */
package com.tencent;

import java.util.List;

public class TIMGroupPendencyListGetSucc {
    private final List<TIMGroupPendencyItem> pendencies;

    TIMGroupPendencyListGetSucc(List<TIMGroupPendencyItem> pendencies) {
        this.pendencies = pendencies;
    }

    public List<TIMGroupPendencyItem> getPendencies() {
        return pendencies;
    }
}
