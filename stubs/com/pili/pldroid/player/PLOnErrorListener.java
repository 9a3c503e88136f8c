/*
 * Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player), a live-stream player no
 * registry serves: told when playback fails; returns true when handled.
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
