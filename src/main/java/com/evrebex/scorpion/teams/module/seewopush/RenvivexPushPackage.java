/*
 * Gives React Native the push module as its single native module, with no view managers. Each call
 * builds a new module over the context passed in.
 */
package com.evrebex.scorpion.teams.module.seewopush;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the push channel module (JS name RenvivexPush).
 */
public class RenvivexPushPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument makes the singleton list a List<NativeModule> rather than a
        // list of the module's own class.
        return Collections.<NativeModule>singletonList(new RenvivexPushModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
