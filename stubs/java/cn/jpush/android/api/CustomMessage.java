/*
 * STAND-IN for JPush's CustomMessage (JPush is not served): a custom message read from its
 * broadcast.
 */
package cn.jpush.android.api;

import android.content.Intent;

public class CustomMessage {

    public String messageId;
    public String title;
    public String message;
    public String extra;

    public CustomMessage(Intent intent) {
        messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
    }

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', extra='" + extra + "'}";
    }
}
