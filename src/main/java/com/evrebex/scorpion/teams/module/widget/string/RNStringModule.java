/*
 * Exposes one string helper to JavaScript under the name StringModule. getFirstWord resolves its
 * promise with whatever CodePointUtils.firstCodePoint returns for the given word.
 */
package com.evrebex.scorpion.teams.module.widget.string;

import com.evrebex.scorpion.teams.util.CodePointUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * the module to deal with string
 */

public class RNStringModule extends ReactContextBaseJavaModule {

    public RNStringModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getFirstWord(String word, Promise promise) {
        promise.resolve(CodePointUtils.firstCodePoint(word));
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this name, not by the class name.
        return "StringModule";
    }
}
