/*
 * Global screen size, defaulting to 1920×1080. screenRect is built once from these defaults;
 * setScreenSize does not update it.
 */
package com.syviza.libeasinote.util;

import android.graphics.Rect;

public class ScreenMetrics {

    public static int screenWidth = 1920;
    public static int screenHeight = 1080;

    private static Rect screenRect = new Rect(0, 0, screenWidth, screenHeight);

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static void setScreenRect(Rect rect) {
        // Keeps the caller's Rect object itself, which getScreenRect hands back unchanged.
        screenRect = rect;
    }

    public static Rect getScreenRect() {
        return screenRect;
    }
}
