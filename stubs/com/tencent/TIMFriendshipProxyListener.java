/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. Friend list events.
 */
package com.tencent;

import java.util.List;

public interface TIMFriendshipProxyListener {
    void OnProxyStatusChange(TIMFriendshipProxyStatus status);

    void OnAddFriends(List<TIMUserProfile> users);

    void OnDelFriends(List<String> identifiers);

    void OnFriendProfileUpdate(List<TIMUserProfile> profiles);

    void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs);

    void OnAddFriendGroups(List<TIMFriendGroup> friendgroups);

    void OnDelFriendGroups(List<String> names);

    void OnFriendGroupUpdate(List<TIMFriendGroup> friendgroups);
}
