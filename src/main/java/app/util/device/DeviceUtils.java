package app.util.device;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import app.core.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DeviceUtils {

    /**
     * The analytics anonymous id, set by AppApplication at start.
     */
    public static String anonymousId;

    /**
     * Reads a file of the app's assets as text; null when it cannot be read.
     */
    public static String readText(String assetName, String charset) {
        try {
            return readStream(AppContext.getInstance().application.getAssets().open(assetName), charset);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readStream(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    public static int dipToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Relative luminance from 0 (black) to 1 (white).
     */
    public static double colorLuminance(int color) {
        return (0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color)) / 255;
    }
}
