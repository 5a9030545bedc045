/*
 * Bridges the floating window to JavaScript under the name RNFloatWindow.
 * checkFloatWindowPermission answers with an event rather than a promise: it emits
 * WINDOW_PERMISSION carrying an isOpenWindowPermission boolean, and getConstants exports that
 * event name. requestFloatWindowPermission opens the system overlay-permission screen for this
 * package. setFloatWindowVisiable and stopService forward to FloatService's static start and stop.
 */
package com.evrebex.scorpion.teams.module.window;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evrebex.scorpion.teams.module.log.RNLog;
import com.evrebex.scorpion.teams.util.RnEventSender;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

public class RNFloatWindowModule extends ReactContextBaseJavaModule {
    private static final String IS_OPEN_WINDOW_PERMISSION = "isOpenWindowPermission";
    private static final String TAG = "RNFloatWindowModule";
    private static final int SETTING_FLOAT_WINDOW_CODE = 1;
    private static final String WINDOW_PERMISSION = "WINDOW_PERMISSION";
    private static final String HEAD_PACKAGE = "package:";

    public RNFloatWindowModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void checkFloatWindowPermission() {
        boolean permission = false;
        // Before Android 6, overlay permission comes with installation, so the check reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = Settings.canDrawOverlays(getReactApplicationContext());
        } else {
            permission = true;
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean(IS_OPEN_WINDOW_PERMISSION, permission);
        RnEventSender.sendMap(getReactApplicationContext(), WINDOW_PERMISSION, writableMap);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(WINDOW_PERMISSION, WINDOW_PERMISSION);
        return constants;
    }

    @ReactMethod
    public void requestFloatWindowPermission() {
        Activity activity = getCurrentActivity();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Opens the settings screen only when an activity exists to launch from and
                // permission is still missing; otherwise the call does nothing.
                if (activity != null && !Settings.canDrawOverlays(activity)) {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse(HEAD_PACKAGE + activity.getPackageName())
                    );
                    // JavaScript can call checkFloatWindowPermission again after returning from
                    // settings to learn the outcome.
                    activity.startActivityForResult(intent, SETTING_FLOAT_WINDOW_CODE);
                }
            }
        } catch (Exception e) {
            // Devices without that settings screen throw when it is launched; the failure is only
            // logged.
            RNLog.w(TAG, "permission activity not found");
        }
    }

    @ReactMethod
    public void setFloatWindowVisiable(boolean visible) {
        if (getReactApplicationContext() != null) {
            // Starting also carries the visibility; if the service already runs, startFloatService
            // returns without applying the new value.
            FloatService.startFloatService(getReactApplicationContext(), visible);
        }
    }

    @ReactMethod
    public void stopService() {
        if (getReactApplicationContext() != null) {
            // Ignored while a start is still pending, because stopFloatService checks its starting
            // flag.
            FloatService.stopFloatService(getReactApplicationContext());
        }
    }

    @Override
    public String getName() {
        return "RNFloatWindow";
    }
}
