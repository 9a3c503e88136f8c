/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. Kind of conversation.
 */
package com.tencent;

public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}
