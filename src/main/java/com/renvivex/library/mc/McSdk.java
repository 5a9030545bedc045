/*
 * Static entry point that forwards each call to MessageCenter, covering initialization, connection
 * state, HTTP protocol toggling and connection-result listeners. getDomain and getAppId read
 * AppConfig only after MessageCenter reports it is initialized and throw IllegalStateException
 * otherwise.
 */
package com.renvivex.library.mc;

import android.content.Context;

import com.renvivex.library.mc.callback.ResultCallback;
import com.renvivex.library.mc.config.AppConfig;
import com.renvivex.library.mc.connection.MessageCenter;

import java.util.Map;

public class McSdk {

    public static void init(Context context) {
        MessageCenter.init(context);
    }

    @Deprecated
    public static String getConnectData(Context context, Map<String, String> config) {
        return MessageCenter.getConnectData(context, config);
    }

    /**
     * Call only after MessageCenter is initialized; before that, this throws instead of returning
     * a value.
     */
    public static String getDomain(){
        if (!MessageCenter.isInitialized()) {
            throw new IllegalStateException("RenvivexMessageCenter need to be initialized");
        }
        return AppConfig.getDomain();
    }

    public static boolean isConnected() {
        return MessageCenter.isConnected();
    }

    /**
     * Forwards to MessageCenter.start with the supplied config map, unlike init, which calls
     * MessageCenter.init with the context alone.
     */
    public static void initWithConfig(Context context, Map<String, String> config) {
        MessageCenter.start(context, config);
    }

    public static String getAppId(){
        if (!MessageCenter.isInitialized()) {
            throw new IllegalStateException("RenvivexMessageCenter need to be initialized");
        }
        return AppConfig.getAppId();
    }

    /**
     * Forwards to MessageCenter.disconnect; connection listeners are not removed here.
     */
    public static void destroy() {
        MessageCenter.disconnect();
    }

    public static void setHttpProtocolEnabled(boolean enabled) {
        MessageCenter.setHttpProtocolEnabled(enabled);
    }

    public static void addListener(ResultCallback listener) {
        MessageCenter.addConnectionListener(listener);
    }

    public static void removeListener(ResultCallback callback) {
        MessageCenter.removeConnectionListener(callback);
    }
}
