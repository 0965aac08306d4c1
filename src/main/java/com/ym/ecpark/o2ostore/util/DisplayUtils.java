/*
 * Converts between dp and px and reports the screen size, all from the context's display metrics.
 */
package com.ym.ecpark.o2ostore.util;

import android.content.Context;

/** Screen size and dp/px conversion from the context's display metrics. */
public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 7dp at density 1.5 gives 10.5 + 0.5 = 11px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        // This is the inverse rounding. For example, 11px at density 1.5 gives 7.33 + 0.5, which
        // truncates to 7dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
