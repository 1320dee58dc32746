// Stand-in for the Google Mobile Ads SDK entry point: initialisation and creation of rewarded
// ads. There is no service to contact, so initialisation has nothing to set up. A rewarded ad
// here loads at once, reporting loaded on the main thread; showing a loaded ad consumes it and
// reports, on the main thread, opened, video started, rewarded, video completed and closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private MobileAds() {
    }

    /** Initialises the SDK for the app id (may be null) with optional settings (may be null). */
    public static void initialize(Context context, String applicationCode, Settings settings) {
    }

    /** A new rewarded ad. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new PlainRewardedVideoAd();
    }

    public static final class Settings {
    }

    private static final class PlainRewardedVideoAd implements RewardedVideoAd {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile RewardedVideoAdListener listener;
        private volatile boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            mainHandler.post(() -> {
                loaded = true;
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdLoaded();
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            mainHandler.post(() -> {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoStarted();
                    l.onRewarded(new RewardItem("reward", 1));
                    l.onRewardedVideoCompleted();
                    l.onRewardedVideoAdClosed();
                }
            });
        }

        /** Nothing plays in the background here, so pausing has nothing to do. */
        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }
    }
}
