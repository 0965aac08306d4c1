package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the MiPush SDK's client class (not served; the app calls it by its obfuscated name
 * g_2). It keeps the registration state that the calls set; no push service is reached.
 * s: check the manifest; J: register with app id and key; U: resume; r: pause; l0: unregister.
 */
public class g_2 {

    private static String appId;
    private static boolean paused;

    public static void s(Context context) {
    }

    public static void J(Context context, String id, String key) {
        appId = id;
        paused = false;
    }

    public static void U(Context context, String id) {
        paused = false;
    }

    public static void r(Context context) {
        paused = true;
    }

    public static void l0(Context context) {
        appId = null;
    }

    public static boolean isRegistered() {
        return appId != null && !paused;
    }
}
