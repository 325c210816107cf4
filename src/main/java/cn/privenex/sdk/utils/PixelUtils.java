/*
 * Converts dp values to whole pixels by display density, rounding to the nearest pixel.
 */
package cn.privenex.sdk.utils;

import android.content.Context;

public class PixelUtils {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * dp2px of value times scale.
     */
    public static int scale2px(Context context, int value, float scale) {
        // Multiplying before rounding keeps fractions: value 3, scale 1.5 and density 2 give
        // round(9.0), which is 9.
        return Math.round(value * scale * context.getResources().getDisplayMetrics().density);
    }
}
