// Stand-in for the Xiaomi MiPush SDK (served by no registry): called members only.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command";
    static final String EXTRA_ARGUMENT = "argument";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only command broadcasts reach a callback in this stub, always with result code 0;
        // pass-through, arrival and click messages never reach their callbacks, unlike the SDK.
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (command == null) return;
        MiPushCommandMessage message = new MiPushCommandMessage(command,
                Collections.singletonList(intent.getStringExtra(EXTRA_ARGUMENT)), 0, "");
        onCommandResult(context, message);
        if ("register".equals(command)) onReceiveRegisterResult(context, message);
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
