package com.renvivex.library.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvivex.library.push.PushConfig;

/**
 * Registered by PushCore.init for PUSH_INITIALIZED: the push link is ready, so the vendor push
 * registers and its token is reported.
 */
class PushInitializedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        p.init(PushConfig.getVendorDeviceToken());
    }
}
