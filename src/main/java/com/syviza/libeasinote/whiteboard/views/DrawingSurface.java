/*
 * Drawing operations other components call on the whiteboard view: queuing dirty rectangles,
 * redrawing regions into the off-screen bitmap, pushing it to the surface synchronously or on a
 * worker thread, and switching erase, transform and shape modes.
 */
package com.syviza.libeasinote.whiteboard.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.syviza.libeasinote.brush.RepaintCallback;
import com.syviza.libeasinote.element.ImageElement;

import java.util.ArrayList;

public interface DrawingSurface {

    void refresh(boolean refreshDirty);

    /**
     * 把整个屏幕加入脏区域
     */
    void addScreenDirty();

    void setFullRedraw(boolean fullRedraw);

    void setPartialErase(boolean partialErase);

    void setTransforming(boolean transforming);

    void requestFullRedraw();

    void redrawRectAsync(Rect areaToRedraw);

    void setRedrawErasedArea(ArrayList<Rect> rects);

    void setRepaintCallback(RepaintCallback callback);

    void redrawBackgroundOnly();

    void setImageEditShape(ImageElement shape);

    Bitmap getDrawingBitmap();

    Canvas getDrawingCanvas();

    boolean getSurfaceDrawEnabled();

    void drawAllShapes();

    void addDirtyRect(Rect r);

    /**
     * A null area redraws everything; refreshDirty also pushes the result to the surface.
     */
    void redrawRegion(Rect areaToRedraw, boolean refreshDirty);

    void flushToSurface(Rect area);

    void clearCanvas();

    void setShapeDrawing(boolean shapeDrawing);
}
