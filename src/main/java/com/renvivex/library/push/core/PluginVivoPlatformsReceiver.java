/*
 * Receives Vivo push callbacks. A new registration id is logged and forwarded to p's
 * onVendorTokenReceived. A notification click is only logged, with its message id and skip
 * content.
 */
package com.renvivex.library.push.core;

import android.content.Context;

import com.renvivex.library.push.internal.PushLog;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * <p>
 * 接收Vivo平台提供的消息
 * </p>
 */
public class PluginVivoPlatformsReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        PushLog.logInfo("Vivo Push notification clicked with id: " + upsNotificationMessage.getMsgId() + ", content: " + upsNotificationMessage.getSkipContent());
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        PushLog.logInfo("Get Vivo Push regId: " + s);
        // The regId is forwarded as received, with no null-to-empty substitution.
        p.onVendorTokenReceived(s);
    }
}
