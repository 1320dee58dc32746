/*
 * Logs, for each requested permission, whether its matching grant result equals
 * PERMISSION_GRANTED.
 */
package app.core.util;

import android.content.pm.PackageManager;
import android.util.Log;

public class PermissionHelper {

    /**
     * Logs whether each requested permission was granted.
     */
    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // Stops at the shorter array, so arrays of unequal length log only the paired entries.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.d("permission", permissions[i] + " granted: " + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
    }
}
