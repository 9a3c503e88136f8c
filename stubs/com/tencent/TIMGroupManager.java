/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. Groups are created in memory (type, name, members) and get a fresh group id.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, List<String>> groupMembers = new HashMap<>();
    private int nextGroup = 1;

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Creates a group of the given type and name; the callback gets its id. */
    public void createGroup(String type, List<String> members, String name, final TIMValueCallBack<String> cb) {
        final String groupId;
        synchronized (groupMembers) {
            groupId = "@TGS#" + type + "_" + nextGroup++;
            groupMembers.put(groupId, members == null ? new ArrayList<String>() : new ArrayList<>(members));
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(groupId);
            }
        });
    }

    /** Requests to join the user's groups; nobody else reaches this stand-in, so there are none. */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param,
                                     final TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(new TIMGroupPendencyListGetSucc(new ArrayList<TIMGroupPendencyItem>()));
            }
        });
    }
}
