/*
 * Receives each Message that MessageBus dispatches on the main thread, already split into what,
 * data and obj.
 */
package com.norvatro.ard.cactus.uiaf.joggle;

import android.os.Bundle;
import android.os.Message;

public interface MessageListener {
    void onMessage(int what, Bundle data, Object object, Message msg);
}
