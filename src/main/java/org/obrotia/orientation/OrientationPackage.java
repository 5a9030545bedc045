/*
 * Exposes the orientation bridge to a React Native host: each call to createNativeModules builds a
 * new OrientationModule for the given context, and createViewManagers contributes nothing.
 */
package org.obrotia.orientation;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers OrientationModule ("Orientation"); it adds no views.
 */
public class OrientationPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module per call; its constructor subscribes it to reactContext's lifecycle events.
        return Collections.<NativeModule>singletonList(new OrientationModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
