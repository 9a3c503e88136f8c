/*
 * Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player), a live-stream player no
 * registry serves: told when the stream ends.
 */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
