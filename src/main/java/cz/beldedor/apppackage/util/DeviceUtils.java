package cz.beldedor.apppackage.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

import cz.beldedor.apppackage.R;

public class DeviceUtils {

    /**
     * @param context The context.
     * @return {@code true} if the device is a small tablet, {@code false} otherwise.
     */
    public static boolean isSmallTablet(Context context) {
        // A null context yields false. The flag comes from resources, so it follows the current
        // configuration's qualifiers.
        return context != null && context.getResources().getBoolean(R.bool.device_small_tablet);
    }

    /**
     * @param context The context.
     * @return {@code true} if the device is a large tablet, {@code false} otherwise.
     */
    public static boolean isLargeTablet(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.device_large_tablet);
    }

    /**
     * @param context The context.
     * @return {@code true} if the device is a tablet, {@code false} otherwise.
     */
    public static boolean isTablet(Context context) {
        return context != null && (isLargeTablet(context) || isSmallTablet(context));
    }

    /**
     * @param context The context.
     * @return {@code true} if the current device orientation is portrait, {@code false} otherwise.
     */
    public static boolean isPortrait(Context context) {
        // Reads the live configuration, so the answer changes after rotation. A null context
        // yields false.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit.
     * @return The rounded px value equivalent to dp depending on device density
     */
    public static int dpToPx(float dp){
        // Uses the system display metrics, so no context is needed. For example, 10 dp at density
        // 2.0 rounds to 20 px.
        return Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics())
        );
    }
}
