/*
 * Plays audio from a file stream with one shared MediaPlayer and releases the previous player
 * before creating each new one, so only one clip plays at a time.
 */
package com.lanteria.yz.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays one voice message at a time.
 */
public class MediaUtil {

    private static final String TAG = "MediaUtil";
    private static MediaUtil instance = new MediaUtil();
    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return instance;
    }

    public void play(FileInputStream inputStream) {
        // This also releases a player left behind by an earlier play that failed after creation.
        stop();
        try {
            player = new MediaPlayer();
            // Only the descriptor is handed over, so the caller still owns the stream and closes
            // it. prepare reads synchronously on the calling thread.
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "play: " + e);
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
