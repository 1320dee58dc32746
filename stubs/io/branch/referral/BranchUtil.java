// Stand-in for the Branch SDK's test-mode switch: read from the manifest meta-data
// "io.branch.sdk.TestMode" (false when absent); the field holds the mode in force.
package io.branch.referral;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class BranchUtil {

    /** Whether test mode is in force (set by the application). */
    public static volatile boolean isTestModeEnabled_;

    private BranchUtil() {
    }

    /** Whether the manifest asks for test mode. */
    public static boolean checkTestMode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("io.branch.sdk.TestMode", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
