// Stand-in for the Facebook SDK's app-event activation. There is no service to contact:
// activating only writes a log line. The application may be null (the app passes the SDK's
// stored application, which nothing sets here).
package c.c.f0.z;

import android.app.Application;
import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    /** Activates app-event logging for the application and app id (either may be null). */
    public static void a(Application application, String appId) {
        Log.i("FacebookSDK", "app events activated, app id " + appId);
    }
}
