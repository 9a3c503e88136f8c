package com.lanteria.yz.tecent_chat.event;

import java.util.Observable;

/**
 * 好友关系链事件: started once on IM login; NewMainActivity itself sets the TIM friendship listener.
 */
public class FriendshipEvent extends Observable {

    private static FriendshipEvent instance = new FriendshipEvent();
    private boolean started;

    public static FriendshipEvent getInstance() {
        return instance;
    }

    /** Starts listening; a second call does nothing. */
    public void start() {
        started = true;
    }

}
