/*
 * Converts dp to whole pixels, rounding half up: 10 dp at density 1.5 gives 15.
 */
package com.ixvinor.util;

import android.content.Context;

public class DimenUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
