// Stand-in for the Facebook SDK's app-event activation. There is no service to contact:
// activating only writes a log line. The application may be null (the app passes the SDK's
// stored application, which nothing sets here).
package com.facebook.appevents.internal;

import android.app.Application;
import android.util.Log;

public final class ActivityLifecycleTracker {

    private ActivityLifecycleTracker() {
    }

    /** Activates app-event logging for the application and app id (either may be null). */
    public static void startTracking(Application application, String appId) {
        Log.i("FacebookSDK", "app events activated, app id " + appId);
    }
}
