package com.syviza.libeasinote.util;

import android.content.Context;

import com.renvivex.commons.imageloader.ImageCache;
import com.renvivex.commons.imageloader.ImageLoader;

/**
 * Holds the application context for the library. getContext returns null until init has been
 * called.
 */
public class AppContext {

    private static AppContext instance = null;
    private Context appContext;

    private AppContext(){}

    /**
     * Returns the singleton instance of the class.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * Stores the application context of the given context to avoid a possible memory leak.
     */
    public void init(Context context) {
        // Keeps the application context rather than the given one, so an Activity is not held.
        this.appContext = context.getApplicationContext();
        ImageLoader.getInstance().init(appContext, new ImageCache.ImageCacheParams(appContext, "easinote-images"));
    }

    /**
     * Returns the application context.
     */
    public Context getContext() {
        return this.appContext;
    }
}
