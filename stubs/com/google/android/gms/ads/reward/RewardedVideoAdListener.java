// Stand-in for the Google Mobile Ads rewarded video ad listener.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoStarted();

    /** The user left the app from the ad (never reported here: nothing is clicked). */
    void onRewardedVideoAdLeftApplication();

    void onRewarded(RewardItem reward);

    void onRewardedVideoCompleted();
}
