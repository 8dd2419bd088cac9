package com.dorronia.feelm.natura.units;

import com.dorronia.feelm.natura.FeelmApp;

/**
 * Utilities for handling densities
 */
public class DensityUtils {

    /**
     * Convert from dp to pixels
     *
     * @param dp A dp unit
     * @return The dp unit converted to pixels
     */
    public static int dpToPx(float dp) {
        // Scales against the 160 dpi baseline in float, so 1.5 dp at 480 dpi is 4.5 and rounds to
        // 5 px.
        return Math.round(dp * FeelmApp.getInstance().getResources().getDisplayMetrics().densityDpi / 160);
    }

    /**
     * Convert from dp to pixels
     *
     * @param dp A dp unit
     * @return The dp unit converted to pixels
     */
    public static int dpToPx(int dp) {
        // Divides in float before rounding, so 1 dp at 240 dpi gives 1.5 and rounds to 2 px.
        return Math.round(dp * FeelmApp.getInstance().getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
