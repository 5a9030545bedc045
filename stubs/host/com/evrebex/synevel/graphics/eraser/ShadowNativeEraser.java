// Stand-in for the native library eraser-1.0 behind NativeEraser: the dirty rectangle of an erased path is
// the eraser's box (its size, centred on each point) swept from point to point.
package com.evrebex.synevel.graphics.eraser;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeEraser.class)
public class ShadowNativeEraser {
    private static int width;
    private static int height;
    private static Point last;
    private static final Rect path = new Rect();

    private static Rect box(Point p) {
        return new Rect(p.x - width / 2, p.y - height / 2, p.x - width / 2 + width, p.y - height / 2 + height);
    }

    @Implementation
    protected static boolean nativeSetBitmap(Bitmap cursorBitmap) {
        width = cursorBitmap.getWidth();
        height = cursorBitmap.getHeight();
        return true;
    }

    @Implementation
    protected static boolean nativeSetSize(int w, int h) {
        width = w;
        height = h;
        return true;
    }

    @Implementation
    protected static boolean nativeBeginErase(Point point, Rect rect) {
        last = new Point(point);
        rect.set(box(point));
        path.set(rect);
        return true;
    }

    @Implementation
    protected static boolean nativeContinueErase(Point point, Rect rect) {
        if (last == null) return nativeBeginErase(point, rect);
        rect.set(box(last));
        rect.union(box(point));
        path.union(rect);
        last = new Point(point);
        return true;
    }

    @Implementation
    protected static boolean nativeEndErase(Rect rect) {
        if (last == null) return false;
        rect.set(path);
        path.setEmpty();
        last = null;
        return true;
    }

    @Implementation
    protected static boolean nativeRecycleContentBitmap() {
        return true;
    }
}
