/*
 * Handles an orientation broadcast: it reads the current orientation from the shared
 * OrientationModule, records it on that module, logs it and sends it to JavaScript as an
 * orientationDidChange event.
 */
package org.obrotia.orientation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import timber.log.Logger;

class OrientationReceiver extends BroadcastReceiver {

    final OrientationModule module;

    OrientationReceiver(OrientationModule module) {
        this.module = module;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String orientation = module.getCurrentOrientation();

        // Stored on the module so that later reads there see the value from the latest broadcast.
        module.lastOrientationValue = orientation;

        Logger.tag("ReactNative").debug("Orientation changed to " + orientation);

        WritableMap params = Arguments.createMap();
        params.putString("orientation", orientation);

        // The event is emitted only while a JavaScript instance is active; otherwise the change is
        // recorded but not sent.
        if (module.ctx.hasActiveCatalystInstance()) {
            module.ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("orientationDidChange", params);
        }
    }
}
