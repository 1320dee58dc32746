// Stand-in for the Facebook SDK's app-events logger. Logging an event writes it to
// android.util.Log (no server is contacted); the anonymous id is a random UUID made once and
// kept in the default shared preferences.
package com.facebook.appevents;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.UUID;

public final class AppEventsLogger {

    private static final String KEY = "analytics_anonymous_id";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** The anonymous id, made on first use. */
    public static synchronized String getAnonymousAppDeviceGUID(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }

    /** Logs an event with a value to sum and its parameters (may be null). */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder("event ").append(eventName)
                .append(" value=").append(valueToSum);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i("AppEvents", line.toString());
    }
}
