// Stand-in for the Google Mobile Ads interstitial ad. There is no ad service here: a load
// reports "loaded" and a show reports "closed", each on the main thread (loads may be
// started from any thread).
package c.d.b.c.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class h {

    /** The ad itself: a(request data) loads it, b() shows it. */
    public final Ad a = new Ad();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String adUnitId;
    private volatile AdListener listener;

    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener that receives loaded / closed reports. */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    public final class Ad {

        /** Loads an ad for the request data; reports loaded on the main thread. */
        public void a(Bundle requestData) {
            mainHandler.post(() -> {
                AdListener l = listener;
                if (l != null) {
                    l.d();
                }
            });
        }

        /** Shows the ad; the plain ad closes at once, reported on the main thread. */
        public void b() {
            mainHandler.post(() -> {
                AdListener l = listener;
                if (l != null) {
                    l.a();
                }
            });
        }
    }
}
