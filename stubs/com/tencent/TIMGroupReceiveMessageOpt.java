/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. How a group's messages are received.
 */
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    NotReceive,
    ReceiveNotNotify
}
