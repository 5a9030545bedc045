/*
 * Bridges display rotation to React Native JS under the module name returned by getName. The
 * constructor builds one OrientationReceiver holding this module and subscribes the module to host
 * lifecycle events. The receiver is registered on the current activity at each resume and
 * unregistered at each pause, so it hears broadcasts only while the host is in the foreground.
 * getCurrentOrientation turns the default display's rotation into one of the text values, and
 * lastOrientationValue is package-visible state kept on the module.
 */
package org.obrotia.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * RN module "Orientation": while the app is in the foreground, OrientationReceiver listens for the
 * "onConfigurationChanged" broadcast (sent by MainActivity) and emits "orientationDidChange"
 * {orientation} to JS.
 */
public class OrientationModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    final ReactApplicationContext ctx;
    final OrientationReceiver receiver;
    /**
     * Starts empty, so it never equals any value getCurrentOrientation returns.
     */
    String lastOrientationValue = "";

    public OrientationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        ctx = reactContext;
        // One receiver for the module's lifetime; the same object must reach registerReceiver and
        // unregisterReceiver for a pause to undo the resume.
        receiver = new OrientationReceiver(this);
        // Without this subscription onHostResume and onHostPause are never called and the receiver
        // is never registered.
        ctx.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "Orientation";
    }

    /** PORTRAIT, LANDSCAPE-LEFT, PORTRAIT-UPSIDEDOWN or LANDSCAPE-RIGHT, from the display's rotation. */
    String getCurrentOrientation() {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // The four Surface constants cover every rotation; default only catches a value outside
        // them.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                return "PORTRAIT";
            case Surface.ROTATION_90:
                return "LANDSCAPE-LEFT";
            case Surface.ROTATION_180:
                return "PORTRAIT-UPSIDEDOWN";
            case Surface.ROTATION_270:
                return "LANDSCAPE-RIGHT";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public void onHostResume() {
        Activity activity = getCurrentActivity();
        // getCurrentActivity can return null when no activity is attached; the resume then
        // registers nothing.
        if (activity != null) {
            IntentFilter filter = new IntentFilter("onConfigurationChanged");
            // the app's own broadcast: from Android 13 a receiver registered at run time says so
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, filter);
            }
        }
    }

    @Override
    public void onHostPause() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            try {
                // A pause with no matching registration, such as one after a resume that found no
                // activity, makes this throw IllegalArgumentException, which is swallowed below.
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
    }

    @Override
    public void onHostDestroy() {
    }
}
