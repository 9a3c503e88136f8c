/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. A request to join a group; this stand-in never produces one.
 */
package com.tencent;

public class TIMGroupPendencyItem {
    private String groupId = "";
    private String fromUser = "";
    private String requestMsg = "";

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getRequestMsg() {
        return requestMsg;
    }
}
