// Stand-in for the Google Mobile Ads interstitial ad. There is no ad service here: a load
// reports "loaded" and a show reports "closed", each on the main thread (loads may be
// started from any thread).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String adUnitId;
    private volatile AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request; reports loaded on the main thread. */
    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            AdListener l = listener;
            if (l != null) {
                l.onAdLoaded();
            }
        });
    }

    /** Shows the ad; the plain ad closes at once, reported on the main thread. */
    public void show() {
        mainHandler.post(() -> {
            AdListener l = listener;
            if (l != null) {
                l.onAdClosed();
            }
        });
    }
}
