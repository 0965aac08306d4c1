/*
 * Declares a broadcast receiver whose onReceive does nothing with any intent it receives.
 */
package com.garrilin.zcbbbstore.store.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
