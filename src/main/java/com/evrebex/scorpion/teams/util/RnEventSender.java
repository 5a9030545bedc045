/*
 * Sends native events to JavaScript through React Native's device event emitter. The four typed
 * send methods all funnel into emitEvent, which drops the event when no Catalyst instance is
 * active and otherwise emits it later on the native modules queue thread.
 */
package com.evrebex.scorpion.teams.util;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RnEventSender {

    public static void sendBoolean(ReactContext context, String eventName, boolean param) {
        emitEvent(context, eventName, param);
    }

    public static void sendInt(ReactContext context, String eventName, int param) {
        emitEvent(context, eventName, param);
    }

    public static void sendString(ReactContext context, String eventName, String param) {
        emitEvent(context, eventName, param);
    }

    public static void sendMap(ReactContext context, String eventName, WritableMap param) {
        emitEvent(context, eventName, param);
    }

    /**
     * Returns before the event is emitted; eventName and param are captured by the Runnable and
     * read only when it runs on the queue thread.
     */
    private static void emitEvent(final ReactContext context, final String eventName, final Object param) {
        // Without an active instance there is no JS module to reach, so the event is dropped
        // without any error.
        if (!context.hasActiveCatalystInstance()) {
            return;
        }
        context.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, param);
            }
        });
    }
}
