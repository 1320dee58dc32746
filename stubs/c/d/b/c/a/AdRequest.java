// Stand-in for the Google Mobile Ads ad request: a request carrying its data in a Bundle
// (empty here: the app sets no targeting), built with AdRequest.Builder.
package c.d.b.c.a;

import android.os.Bundle;

public final class AdRequest {

    /** The request data the loaders take. */
    public final Bundle a;

    AdRequest(Bundle data) {
        this.a = data;
    }

    public static final class Builder {

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest(new Bundle());
        }
    }
}
