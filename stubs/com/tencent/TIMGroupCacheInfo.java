/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. An event record the listeners receive; this stand-in never produces one.
 */
package com.tencent;

public class TIMGroupCacheInfo {
}
