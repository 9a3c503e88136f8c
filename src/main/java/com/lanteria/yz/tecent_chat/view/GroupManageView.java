package com.lanteria.yz.tecent_chat.view;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

/**
 * 群管理消息: the group join requests shown to the user.
 */
public interface GroupManageView {

    void onPendencyItem(TIMGroupPendencyItem pendency, long unreadCount);

    void onPendenciesLoaded(List<TIMGroupPendencyItem> items);
}
