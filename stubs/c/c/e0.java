// Stand-in for the Facebook SDK's user settings. The settings are kept in memory only: each
// flag object holds its own value and the time it was set, so saving a flag just logs it and
// loading just marks the settings as loaded.
package c.c;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class e0 {

    /** Whether the settings have been loaded. */
    public static final AtomicBoolean a = new AtomicBoolean(false);
    /** Two of the settings (set by the application around app-event activation). */
    public static final Flag d = new Flag("d");
    public static final Flag e = new Flag("e");

    private e0() {
    }

    /** Saves a flag. */
    public static void b(Flag flag) {
        Log.d("FacebookSDK", "setting " + flag.name + " = " + flag.b + " at " + flag.d);
    }

    /** Loads the settings. */
    public static void d() {
        a.set(true);
    }

    public static final class Flag {
        final String name;
        /** The value. */
        public volatile boolean b;
        /** When the value was set (ms since the epoch). */
        public volatile long d;

        Flag(String name) {
            this.name = name;
        }
    }
}
