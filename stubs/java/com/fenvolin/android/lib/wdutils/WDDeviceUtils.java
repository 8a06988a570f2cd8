// Stand-in for the wdutils library's device helpers.
package com.fenvolin.android.lib.wdutils;

import android.content.Context;

public class WDDeviceUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
