/*
 * Plays a raw sound on a loop from onStartCommand until the service is destroyed, when the player
 * is stopped and released.
 */
package com.lanteria.yz.tecent_chat;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.lanteria.yz.R;

/**
 * 呼叫提示音: rings while an outgoing call waits to be answered; stopped by CallActivity.
 */
public class NoticeService extends Service {

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start request reuses the running player instead of starting a second one.
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.shijian);
            // MediaPlayer.create returns null when the player cannot be prepared; the service then
            // stays silent.
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        }
        // If the system kills the service, it is not recreated, so the sound does not resume by
        // itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
