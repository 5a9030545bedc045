/*
 * Handles MiPush callbacks. For a "register" command result, the first command argument is treated
 * as the registration id, logged, and passed to p's onVendorTokenReceived. Any other command
 * result is logged as an error. A notification click is logged with its message id and remaining
 * extras as JSON. The other callbacks do nothing.
 */
package com.renvivex.library.push.core;

import android.content.Context;

import com.renvivex.library.push.internal.PushLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 接收小米平台提供的消息
 * </p>
 */
public class PluginXiaomiPlatformsReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Only the "register" command yields an id; any other command is logged with its result
        // code and reason.
        if ("register".equals(miPushCommandMessage.getCommand())) {
            List<String> arguments = miPushCommandMessage.getCommandArguments();
            // A null or empty argument list forwards nothing, while a null first argument is
            // forwarded as an empty string.
            if (arguments != null && arguments.size() > 0) {
                String regId = arguments.get(0);
                regId = regId == null ? "" : regId;
                PushLog.logInfo("Get Xiaomi Push regId: " + regId);
                p.onVendorTokenReceived(regId);
            }
        } else if (miPushCommandMessage != null){
            PushLog.logError("[" + miPushCommandMessage.getCommand() + "] " + miPushCommandMessage.getResultCode() + " : " + miPushCommandMessage.getReason());
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Map<String, String> extras = miPushMessage.getExtra();
        // The id stays -1 when extras have no "_s_msgId" key, and content stays "" if building the
        // JSON throws.
        long messageId = -1L;
        String content = "";
        try {
            JSONObject jsonMessages = new JSONObject();
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                // The "_s_msgId" entry is parsed into messageId and kept out of the JSON, so
                // extras {_s_msgId: "42", k: "v"} log as id 42 with extras {"k":"v"}.
                if ("_s_msgId".equals(key)) {
                    messageId = Long.valueOf(extras.get(key));
                    continue;
                }
                jsonMessages.put(key, (Object) extras.get(key));
            }
            content = jsonMessages.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushLog.logInfo("Xiaomi Push notification clicked with id: " + messageId + ", extras: " + content);
    }
}
