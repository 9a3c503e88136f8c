/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. Offline push settings carried by one message, kept as set.
 */
package com.tencent;

import android.net.Uri;

public class TIMMessageOfflinePushSettings {
    private boolean enabled;
    private AndroidSettings androidSettings;
    private IOSSettings iosSettings;

    public enum NotifyMode {
        Normal,
        Custom
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAndroidSettings(AndroidSettings settings) {
        this.androidSettings = settings;
    }

    public void setIosSettings(IOSSettings settings) {
        this.iosSettings = settings;
    }

    public static class AndroidSettings {
        private NotifyMode notifyMode = NotifyMode.Normal;
        private Uri sound;

        public void setNotifyMode(NotifyMode mode) {
            this.notifyMode = mode;
        }

        public void setSound(Uri sound) {
            this.sound = sound;
        }
    }

    public static class IOSSettings {
        private boolean badgeEnabled;
        private String sound;

        public void setBadgeEnabled(boolean enabled) {
            this.badgeEnabled = enabled;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }
    }
}
