package com.lanteria.yz.tecent_chat.model;

import com.tencent.TIMUserProfile;

/**
 * 好友资料: the name shown for a friend is the remark, else the nickname, else the identifier.
 */
public class FriendProfile {

    private TIMUserProfile profile;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    public String getName() {
        if (profile.getRemark() != null && !profile.getRemark().equals("")) {
            return profile.getRemark();
        } else if (profile.getNickName() != null && !profile.getNickName().equals("")) {
            return profile.getNickName();
        }
        return profile.getIdentifier();
    }
}
