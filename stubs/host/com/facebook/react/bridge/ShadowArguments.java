// Stand-in for the JNI maps of React Native's Arguments (WritableNativeMap/Array need
// libreactnativejni.so, which can't load on the JVM): Arguments.createMap()/createArray() give the
// Java-only maps, under Robolectric.
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
