/*
 * Receives HMS push tokens, logs each one, and passes it to p's onVendorTokenReceived, with a null
 * token replaced by an empty string.
 */
package com.renvivex.library.push.core;

import com.huawei.hms.push.HmsMessageService;
import com.renvivex.library.push.internal.PushLog;

public class PluginHmsMessageService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        PushLog.logInfo("Get Huawei Push token: " + token);
        p.onVendorTokenReceived(token == null ? "" : token);
    }
}
