// Stand-in for the Google Mobile Ads ad request, built with AdRequest.Builder. The app sets no
// targeting, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
