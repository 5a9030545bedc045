/*
 * Registers the chat native module with React Native: createNativeModules builds a ChatModule for
 * the given context, and no view managers are exposed.
 */
package com.evrebex.scorpion.teams.module.chat;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class ChatReactPackage implements ReactPackage {
    public ChatReactPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Nothing is cached, so every call yields a new ChatModule.
        return Collections.singletonList(new ChatModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
