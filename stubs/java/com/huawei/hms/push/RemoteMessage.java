/*
 * STAND-IN for HMS Push Kit's RemoteMessage (HMS is not served): a data message, its payload under
 * DATA.
 */
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {

    public static final String DATA = "data";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getData() {
        return bundle.getString(DATA);
    }
}
