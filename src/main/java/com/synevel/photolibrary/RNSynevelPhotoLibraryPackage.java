/*
 * A React Native package, listed in PackageList, that gives the bridge one native module per
 * application context and no view managers.
 */
package com.synevel.photolibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers RNSynevelPhotoLibraryModule ("RNSynevelPhotoLibrary"); it adds no views.
 */
public class RNSynevelPhotoLibraryPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module bound to the given context and returns it in an immutable
        // one-element list.
        return Collections.<NativeModule>singletonList(new RNSynevelPhotoLibraryModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
