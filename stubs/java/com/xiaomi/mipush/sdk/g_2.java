/*
 * STAND-IN for the MiPush SDK's client class (not served; the app calls it by its obfuscated name
 * g_2); no push service is reached. s: check the manifest; J: register with app id and key; U:
 * resume; r: pause; l0: unregister. Registering answers as MiPush does: a "register" command result
 * broadcast to the app's receiver, whose regId is made from the device (its Android id) and the app
 * id; the others do nothing here.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class g_2 {

    public static void s(Context context) {
    }

    public static void J(Context context, String id, String key) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = UUID.nameUUIDFromBytes((device + "/" + id).getBytes(StandardCharsets.UTF_8)).toString();
        context.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE,
                        new MiPushCommandMessage("register", Collections.singletonList(regId), 0)));
    }

    public static void U(Context context, String id) {
    }

    public static void r(Context context) {
    }

    public static void l0(Context context) {
    }
}
