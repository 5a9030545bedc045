/*
 * Routes user messages to one static StringListener set by setMessageSink; while no sink is set,
 * messages are dropped.
 */
package com.synevel.remoteboard.callback;

import android.content.Context;

public class MessageHelper {

    private static StringListener messageSink;

    public static void setMessageSink(StringListener sink) {
        messageSink = sink;
    }

    public static void showMessage(String message) {
        if (messageSink != null) {
            messageSink.onValue(message);
        }
    }

    public static void showMessage(Context context, int messageResId) {
        if (messageSink != null) {
            // The string resource is resolved only when a sink exists.
            messageSink.onValue(context.getString(messageResId));
        }
    }

    /**
     * Does nothing, so the sink stays set.
     */
    public static void release() {
    }
}
