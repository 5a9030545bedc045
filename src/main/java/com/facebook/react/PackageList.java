package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.synevel.photolibrary.RNSynevelPhotoLibraryPackage;
import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.obrotia.orientation.OrientationPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The list React Native's Gradle autolinking writes on a real build: the core package, then the
 * package of each React Native library the app links (npm libraries and the ones kept in this tree).
 */
public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new SplashScreenReactPackage(),
                new RNGestureHandlerPackage(),
                new ReactNativeExceptionHandlerPackage(),
                new RNSynevelPhotoLibraryPackage(),
                new OrientationPackage()
        ));
    }
}
