/*
 * Holds ROM flags and reads the system status bar height in pixels.
 */
package app.core.util;

import android.content.res.Resources;

public class RomUtils {

    /**
     * Null until detected.
     */
    public static Boolean isMiui;
    public static Boolean isMeizu;

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // A missing system dimen gives id 0, and then the height is 0.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
