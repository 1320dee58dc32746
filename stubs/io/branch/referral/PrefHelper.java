// Stand-in for the Branch SDK's settings holder (the Branch key) and logger.
package io.branch.referral;

import android.util.Log;

public class PrefHelper {

    String branchKey;

    /** Logs a message. */
    public static void Debug(String message) {
        Log.i("BranchSDK", message);
    }

    /** Stores the key; true if it differs from the one stored before. */
    public synchronized boolean setBranchKey(String key) {
        boolean changed = !key.equals(branchKey);
        branchKey = key;
        return changed;
    }
}
