/*
 * Converts density-independent pixels to whole screen pixels using the display density.
 */
package com.garrivik.common.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
