package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu mobile statistics SDK, which is not served: an analytics service that
 * this host can't reach. It keeps the calls' state and sends nothing.
 */
public class StatService {

    private static boolean authorized;
    private static boolean tracing;

    /** Starts automatic page tracing; it only takes effect once the user has authorized it. */
    public static void autoTrace(Context context) {
        tracing = true;
    }

    /** Records whether the user agreed to statistics (the privacy dialog). */
    public static void setAuthorizedState(Context context, boolean state) {
        authorized = state;
    }

    public static boolean isTracing() {
        return tracing && authorized;
    }
}
