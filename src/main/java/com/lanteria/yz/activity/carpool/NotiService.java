/*
 * Base service that can raise itself to the foreground with a low-importance notification and drop
 * back again. applyNotiKeepMech and unApplyNotiKeepMech are public, so the service or a subclass
 * can switch between the two states around tracking. onStartCommand returns START_STICKY, so the
 * system may recreate the service after killing it.
 */
package com.lanteria.yz.activity.carpool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.NewMainActivity;

/**
 * Base of the background location service: keeps the service in the foreground with a
 * notification while a trip is being tracked.
 */
public class NotiService extends Service {

    private static final int NOTI_ID = 2001;
    private static final String CHANNEL_ID = "carpool_location";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /** Shows the resident notification and makes this a foreground service. */
    public void applyNotiKeepMech() {
        startForeground(NOTI_ID, buildNotification());
    }

    public void unApplyNotiKeepMech() {
        // Passing true also removes the notification.
        stopForeground(true);
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a notification needs a channel; creating a channel again with an
            // existing id does not add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "拼车定位", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        // Tapping the notification opens NewMainActivity; FLAG_IMMUTABLE stops holders of the
        // PendingIntent from altering its intent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, NewMainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return builder.setContentTitle(getString(R.string.app_name))
                .setContentText("正在后台定位")
                .setSmallIcon(R.drawable.applogo)
                .setContentIntent(pi)
                .build();
    }
}
