/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. There is no IM user directory here, so a profile lookup fails with 6011 (no such user) and
 * callers fall back to the app server's own user data, and the friend list is empty.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void getUsersProfile(final List<String> users, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onError(6011, "user not found: " + users);
            }
        });
    }

    /** The friend list; with no IM user directory here it is empty. */
    public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> cb) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(new ArrayList<TIMUserProfile>());
            }
        });
    }
}
