/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. State of the friend-list cache.
 */
package com.tencent;

public enum TIMFriendshipProxyStatus {
    TIM_FRIENDSHIP_STATUS_NONE,
    TIM_FRIENDSHIP_STATUS_SYNCING,
    TIM_FRIENDSHIP_STATUS_SYNCED,
    TIM_FRIENDSHIP_STATUS_FAILED
}
