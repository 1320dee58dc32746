// Stand-in for the Google Mobile Ads SDK entry point: initialisation and creation of rewarded
// ads. There is no service to contact, so initialisation has nothing to set up.
package c.d.b.c.f.a;

import android.content.Context;

import c.d.b.c.a.s.b_2;

public final class x32 {

    private static final x32 INSTANCE = new x32();

    /** The SDK instance. */
    public static x32 a() {
        return INSTANCE;
    }

    /** Initialises the SDK for the app id (may be null) with an optional listener (may be null). */
    public void a(Context context, String appId, Object listener) {
    }

    /** A new rewarded ad. */
    public b_2 a(Context context) {
        return new bf();
    }
}
