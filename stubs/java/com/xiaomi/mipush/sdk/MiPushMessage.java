/*
 * STAND-IN for MiPush's message (not served): its content, its extras and whether it was shown as
 * a notification.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private final String content;
    private final Map<String, String> extra;
    private final boolean notified;

    public MiPushMessage(String content, Map<String, String> extra, boolean notified) {
        this.content = content;
        this.extra = extra;
        this.notified = notified;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "content={" + content + "}, extra={" + extra + "}, isNotified={" + notified + "}";
    }
}
