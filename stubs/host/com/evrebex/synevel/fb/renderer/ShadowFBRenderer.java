// Stand-in for the native framebuffer renderer libraries (Hisi510FB0Renderer-1.0, Rk3399FB0Renderer-1.0,
// Rk3399DRMRenderer-1.0, CursorFBRenderer-1.0) behind FBRenderer's natives: keeps the layers it is given and
// composes them into an in-memory screen bitmap on render; every call reports success.
package com.evrebex.synevel.fb.renderer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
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
        Rect area = area(rect);
        int w = screen.getWidth();
        int[] frame = new int[w * screen.getHeight()];
        for (Integer type : layers.keySet()) {
            Bitmap layer = layers.get(type);
            Point at = offsets.get(type);
            for (int y = 0; y < layer.getHeight(); y++) {
                for (int x = 0; x < layer.getWidth(); x++) {
                    int px = layer.getPixel(x, y);
                    if (Color.alpha(px) != 0 && area.contains(at.x + x, at.y + y)) {
                        frame[(at.y + y) * w + at.x + x] = px;
                    }
                }
            }
        }
        for (int y = area.top; y < area.bottom; y++) {
            screen.setPixels(frame, y * w + area.left, w, area.left, y, area.width(), 1);
        }
        return true;
    }

    @Implementation
    public boolean clean(Rect rect) {
        Rect area = area(rect);
        for (int y = area.top; y < area.bottom; y++) {
            screen.setPixels(new int[area.width()], 0, area.width(), area.left, y, area.width(), 1);
        }
        return true;
    }

    /** The part of the screen a call covers: all of it for a null rect. */
    private Rect area(Rect rect) {
        Rect area = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        if (rect != null && !area.intersect(rect)) area.setEmpty();
        return area;
    }

    @Implementation
    public boolean destroy() {
        offsets.clear();
        layers.clear();
        return true;
    }
}
