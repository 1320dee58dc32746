// Stand-in for the Google Mobile Ads rewarded ad. There is no ad service here: a load reports
// loaded (G) on the main thread; showing a loaded ad consumes it and reports, on the main
// thread, opened (A), video started (m), rewarded (a(ye)), video completed (z), closed (J).
// See c.d.b.c.a.s.c_2 for the callback meanings.
package c.d.b.c.f.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.d.b.c.a.AdRequest;
import c.d.b.c.a.s.b_2;
import c.d.b.c.a.s.c_2;

public class bf implements b_2 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile c_2 listener;
    private volatile boolean loaded;

    /** Sets the listener that receives the rewarded-ad reports. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad for the unit id and request; reports G() on the main thread. */
    public void a(String adUnitId, AdRequest request) {
        mainHandler.post(() -> {
            loaded = true;
            c_2 l = listener;
            if (l != null) {
                l.G();
            }
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad (does nothing when none is loaded). */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(() -> {
            c_2 l = listener;
            if (l != null) {
                l.A();
                l.m();
                l.a(new ye("reward", 1));
                l.z();
                l.J();
            }
        });
    }

    /** Pause with the host activity: nothing plays in the background here, so nothing to do. */
    public void a(Context context) {
    }

    /** Resume with the host activity: nothing to do, as for pause. */
    public void b(Context context) {
    }
}
