/*
 * Operations the brush tools run against the drawing view: redraws, dirty regions, the transform
 * overlay, the eraser cursor, page access and undo history. The transform controllers here call it
 * after moving elements, usually redrawRegion(null, false) followed by addDirtyRect(null) or an
 * overlay toggle.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.syviza.libeasinote.action.Action2;
import com.syviza.libeasinote.element.ImageElement;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.imageedit.ImageEditView;
import com.syviza.libeasinote.model.Page;

/**
 * 绘图平面接口
 */
public interface DrawingSurface {
    /**
     * Callers in this package pass null right after a full redrawRegion call.
     */
    public void addDirtyRect(Rect dirtyRect);

    public void setTransforming(boolean val);

    public Bitmap getDrawingBitmap();

    public void setFullRedraw(boolean val);

    public void addElement(InkElement element);

    /**
     * Passing null unregisters the callback; TransformEndCallback does this from its own onEnd.
     */
    public void setRepaintCallback(RepaintCallback callback);

    public boolean getSurfaceDrawEnabled();

    public void setOverlayVisible(boolean val);

    public void requestFullRedraw();

    public void notifyTouchDown();

    public void flushDrawing();

    public Canvas getDrawingCanvas();

    public void redrawRect(Rect bounds);

    public void redrawRegion(Rect bounds, boolean useClip);

    public void finishTransform();

    public void setEditMode(ImageEditView.EditMode mode);

    public void setImageElement(ImageElement bg_image_element);

    public void moveEraserTo(float x, float y);

    public void showEraser(int w, int h);

    public Page getPage();

    public void setErasing(boolean val);

    public void addAction(Action2 action);

	void hideEraser();
}
