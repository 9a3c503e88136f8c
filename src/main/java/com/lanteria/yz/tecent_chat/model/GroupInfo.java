package com.lanteria.yz.tecent_chat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 群资料: names of the groups this session has seen; a group with no known name shows its id.
 */
public class GroupInfo {

    private static GroupInfo instance = new GroupInfo();
    private final Map<String, String> names = new HashMap<String, String>();

    public static GroupInfo getInstance() {
        return instance;
    }

    public String getGroupName(String groupId) {
        String name = names.get(groupId);
        return name == null ? groupId : name;
    }
}
