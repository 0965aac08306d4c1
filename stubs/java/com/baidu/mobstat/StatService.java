/*
 * STAND-IN for the Baidu mobile statistics SDK, which is not served: an analytics service that
 * this host can't reach. It takes the app's calls and records and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    /** Starts automatic page tracing; it only takes effect once the user has authorized it. */
    public static void autoTrace(Context context) {
    }

    /** Records whether the user agreed to statistics (the privacy dialog). */
    public static void setAuthorizedState(Context context, boolean state) {
    }
}
