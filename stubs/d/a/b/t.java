// Stand-in for the Branch SDK's logger.
package d.a.b;

import android.util.Log;

public final class t {

    private t() {
    }

    /** Logs a message. */
    public static void i(String message) {
        Log.i("BranchSDK", message);
    }
}
