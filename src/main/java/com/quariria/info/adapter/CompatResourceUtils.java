/*
 * Static helper that reads a dimension resource, in whole pixels, through a fragment's resources.
 */
package com.quariria.info.adapter;

import android.support.v4.app.Fragment;

public class CompatResourceUtils {

    public static int getDimensionPixelSize(Fragment fragment, int dimenRes) {
        return fragment.getResources().getDimensionPixelSize(dimenRes);
    }
}
