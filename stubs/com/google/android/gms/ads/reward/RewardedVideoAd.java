// Stand-in for the Google Mobile Ads rewarded video ad (see MobileAds for its plain behaviour).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    /** Whether an ad is loaded and not yet shown. */
    boolean isLoaded();

    /** Shows the loaded ad (does nothing when none is loaded). */
    void show();

    void pause(Context context);

    void resume(Context context);
}
