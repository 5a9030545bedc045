/*
 * Handles the broadcast sent when a notification is tapped and passes its server message id to the
 * owning PushNotifier's listener.
 */
package com.renvivex.library.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvivex.library.push.internal.PushLog;

class NotificationOpenedReceiver extends BroadcastReceiver {

    /**
     * The listener is read from the owner on each broadcast, so a later registerOpenListener call
     * takes effect without a new receiver.
     */
    final PushNotifier owner;

    NotificationOpenedReceiver(PushNotifier notifier) {
        owner = notifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1; only positive ids reach the listener, but every open is
        // logged.
        long messageId = intent.getLongExtra("extra_message_id", -1);
        if (messageId > 0 && owner.listener != null) {
            owner.listener.onNotificationOpened(messageId);
        }
        PushLog.logGatedInfo("notification opened, message id: " + messageId);
    }

}
