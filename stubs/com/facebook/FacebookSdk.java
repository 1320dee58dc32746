// Stand-in for the Facebook SDK's global state: the debug switch, the application context
// and the app id. The app never initialises the SDK itself, so the context and the app id
// stay null unless something sets them.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** Turned off by the application before setup. */
    public static volatile boolean isDebugEnabled;
    /** The application context (the Application), or null. */
    public static volatile Context applicationContext;
    /** The app id, or null. */
    public static volatile String applicationId;

    private FacebookSdk() {
    }
}
