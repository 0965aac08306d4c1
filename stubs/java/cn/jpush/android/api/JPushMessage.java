/*
 * STAND-IN for JPush's JPushMessage (JPush is not served): an alias/tag operation result read from
 * its broadcast.
 */
package cn.jpush.android.api;

import android.content.Intent;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushMessage {

    private final String alias;
    private final Set<String> tags;
    private final int errorCode;
    private final int sequence;

    public JPushMessage(Intent intent) {
        alias = intent.getStringExtra(JPushInterface.EXTRA_ALIAS);
        String[] t = intent.getStringArrayExtra(JPushInterface.EXTRA_TAGS);
        tags = t == null ? null : new LinkedHashSet<>(Arrays.asList(t));
        errorCode = intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0);
        sequence = intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0);
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', tags=" + tags + ", errorCode=" + errorCode
                + ", sequence=" + sequence + "}";
    }
}
