// Stand-in for the native framebuffer renderer libraries (Hisi510FB0Renderer-1.0, Rk3399FB0Renderer-1.0,
// Rk3399DRMRenderer-1.0, CursorFBRenderer-1.0) behind FBRenderer's natives: keeps the layers it is given and
// composes them into an in-memory screen bitmap on render; every call reports success.
package com.evrebex.synevel.fb.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.TreeMap;

@Implements(FBRenderer.class)
public class ShadowFBRenderer {
    /** Layers by type: offset and bitmap, drawn in type order. */
    public final TreeMap<Integer, Point> offsets = new TreeMap<>();
    public final TreeMap<Integer, Bitmap> layers = new TreeMap<>();
    /** What the framebuffer shows. */
    public Bitmap screen;

    @Implementation
    public boolean init(int screenWidth, int screenHeight) {
        screen = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        return true;
    }

    @Implementation
    public boolean setLayer(int type, int offsetX, int offsetY, Bitmap bitmap) {
        offsets.put(type, new Point(offsetX, offsetY));
        layers.put(type, bitmap);
        return true;
    }

    @Implementation
    public boolean recycleLayer(int type) {
        offsets.remove(type);
        layers.remove(type);
        return true;
    }

    @Implementation
    public boolean render(Rect rect) {
        Canvas canvas = new Canvas(screen);
        if (rect != null) canvas.clipRect(rect);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Integer type : layers.keySet()) {
            canvas.drawBitmap(layers.get(type), offsets.get(type).x, offsets.get(type).y, null);
        }
        return true;
    }

    @Implementation
    public boolean clean(Rect rect) {
        Canvas canvas = new Canvas(screen);
        if (rect != null) canvas.clipRect(rect);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        return true;
    }

    @Implementation
    public boolean destroy() {
        offsets.clear();
        layers.clear();
        return true;
    }
}
