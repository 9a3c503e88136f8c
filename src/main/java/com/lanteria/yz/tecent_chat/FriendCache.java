/*
 * Holds the friend list fetched from TIMFriendshipManager, keyed by identifier. getInstance
 * creates the cache, which starts the asynchronous fetch. Until onSuccess arrives, isFriend is
 * false and getProfile returns null for every id. An error sets a flag, and the next getInstance
 * call then builds a fresh instance that fetches again.
 */
package com.lanteria.yz.tecent_chat;

import com.lanteria.yz.tecent_chat.model.FriendProfile;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表缓存: the IM friend list, loaded when first used and again after a failed load.
 */
public class FriendCache {

    private static FriendCache instance;
    private final Map<String, FriendProfile> friends = new HashMap<String, FriendProfile>();
    /**
     * Written from the SDK callback and read in getInstance, hence volatile.
     */
    private volatile boolean loadFailed;

    private FriendCache() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                loadFailed = true;
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile profile : profiles) {
                    friends.put(profile.getIdentifier(), new FriendProfile(profile));
                }
            }
        });
    }

    public static synchronized FriendCache getInstance() {
        // After a failed fetch the old instance is replaced. Callers that kept a reference to it
        // still see its empty map.
        if (instance == null || instance.loadFailed) {
            instance = new FriendCache();
        }
        return instance;
    }

    public boolean isFriend(String identify) {
        return friends.containsKey(identify);
    }

    public FriendProfile getProfile(String identify) {
        return friends.get(identify);
    }
}
