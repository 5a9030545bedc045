/*
 * Registers WhiteboardModule with React Native, keeping the first instance it builds and returning
 * that instance on later calls.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class WhiteboardReactPackage implements ReactPackage {

    private WhiteboardModule mWhiteboardModule;

    public WhiteboardReactPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Created once per package object; later calls get the module bound to the first context,
        // even if they pass a different one.
        if(null == mWhiteboardModule) {
            mWhiteboardModule = new WhiteboardModule(reactContext);
        }
        return Collections.singletonList(mWhiteboardModule);
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
