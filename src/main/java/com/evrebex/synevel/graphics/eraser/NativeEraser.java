/*
 * Single shared Java front end to the native eraser library, which loads when the class
 * initializes. init must run first: it creates the cursor drawer and an ARGB_8888 bitmap, then
 * hands the bitmap to native code. setSize draws the cursor into that bitmap and passes the size
 * on. Each erase call hands native code an empty Rect and returns it after the call.
 */
package com.evrebex.synevel.graphics.eraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class NativeEraser implements EraserApi {
    private static NativeEraser instance = new NativeEraser();
    private Bitmap bitmap;
    private EraserCursor cursor;
    /**
     * These defaults hold only until init replaces them; setSize does not update these fields.
     */
    private int width = 160;
    private int height = 240;

    static {
        System.loadLibrary("eraser-1.0");
    }

    private NativeEraser(){}

    public static NativeEraser getInstance() {
        return instance;
    }

    public boolean init(int width, int height) {
        this.width = width;
        this.height = height;
        cursor = new EraserCursor();
        bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        return nativeSetBitmap(bitmap);
    }

    public boolean recycle() {
        return nativeRecycleContentBitmap();
    }

    public Rect continueErase(Point point) {
        Rect rect = new Rect();
        nativeContinueErase(point, rect);
        return rect;
    }

    public boolean setSize(int width, int height) {
        // This uses the bitmap and cursor that init creates, so init must be called first; the
        // drawing is clipped to the bitmap size given to init.
        Canvas canvas = new Canvas(bitmap);
        cursor.draw(canvas, width, height);
        return nativeSetSize(width, height);
    }

    public Rect beginErase(Point point) {
        Rect rect = new Rect();
        // The native boolean result is dropped, so callers see only the Rect, which stays empty
        // unless native code writes to it.
        nativeBeginErase(point, rect);
        return rect;
    }

    public Rect endErase() {
        Rect rect = new Rect();
        nativeEndErase(rect);
        return rect;
    }

    private static native boolean nativeBeginErase(Point point, Rect rect);

    private static native boolean nativeContinueErase(Point point, Rect rect);

    private static native boolean nativeEndErase(Rect rect);

    private static native boolean nativeIsErased(Point point);

    private static native boolean nativeRecycleBitmap();

    private static native boolean nativeRecycleContentBitmap();

    private static native boolean nativeSetBitmap(Bitmap cursorBitmap);

    private static native boolean nativeSetContentBitmap(Bitmap contentBitmap);

    private static native boolean nativeSetSize(int width, int height);
}
