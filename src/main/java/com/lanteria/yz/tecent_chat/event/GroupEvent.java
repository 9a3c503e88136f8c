package com.lanteria.yz.tecent_chat.event;

import java.util.Observable;

/**
 * 群关系链事件: started once on IM login; NewMainActivity itself sets the TIM group listener.
 */
public class GroupEvent extends Observable {

    private static GroupEvent instance = new GroupEvent();
    private boolean started;

    public static GroupEvent getInstance() {
        return instance;
    }

    /** Starts listening; a second call does nothing. */
    public void start() {
        started = true;
    }

}
