// Stand-in for the Facebook SDK's user settings. The settings are kept in memory only: each
// setting holds its own value and the time it was set, so saving a setting just logs it and
// initialising just marks the settings as loaded.
package com.facebook;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UserSettingsManager {

    public static final AtomicBoolean isInitialized = new AtomicBoolean(false);
    public static final UserSetting autoInitEnabled = new UserSetting("autoInitEnabled");
    public static final UserSetting autoLogAppEventsEnabled = new UserSetting("autoLogAppEventsEnabled");

    private UserSettingsManager() {
    }

    public static void writeSettingToCache(UserSetting setting) {
        Log.d("FacebookSDK", "setting " + setting.key + " = " + setting.value + " at " + setting.lastTS);
    }

    public static void initializeIfNotInitialized() {
        isInitialized.set(true);
    }

    public static final class UserSetting {
        final String key;
        public volatile boolean value;
        /** When the value was set (ms since the epoch). */
        public volatile long lastTS;

        UserSetting(String key) {
            this.key = key;
        }
    }
}
