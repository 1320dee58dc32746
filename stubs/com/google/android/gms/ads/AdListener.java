// Stand-in for the Google Mobile Ads ad listener: the callbacks an interstitial or banner
// reports to. Every callback is empty; subclasses override the ones they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
