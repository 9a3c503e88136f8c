package com.lanteria.yz.tecent_chat.model;

import com.tencent.TIMGroupPendencyItem;

/**
 * 群未决请求: one request to join a group, as the group management list shows it.
 */
public class GroupFuture {

    private TIMGroupPendencyItem futureItem;

    public GroupFuture(TIMGroupPendencyItem item) {
        this.futureItem = item;
    }

    public TIMGroupPendencyItem getFutureItem() {
        return futureItem;
    }
}
