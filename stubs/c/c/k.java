// Stand-in for the Facebook SDK's global state: a settings switch, the application context
// and the app id. The app never initialises the SDK itself, so the context and the app id
// stay null unless something sets them.
package c.c;

import android.content.Context;

public final class k {

    /** A settings switch the application turns off before setup. */
    public static volatile boolean i;
    /** The application context (the Application), or null. */
    public static volatile Context k_2;
    /** The app id, or null. */
    public static volatile String c_4;

    private k() {
    }
}
