/*
 * STAND-IN for HMS push messaging (not served): keeps whether push is turned on.
 */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    private static final HmsMessaging instance = new HmsMessaging();
    private boolean on;

    public static HmsMessaging getInstance(Context context) {
        return instance;
    }

    public void turnOnPush() {
        on = true;
    }

    public void turnOffPush() {
        on = false;
    }

    public boolean isPushOn() {
        return on;
    }
}
