package com.syviza.libeasinote.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.syviza.libeasinote.action.Action2;
import com.syviza.libeasinote.element.ImageElement;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.model.Page;
import com.syviza.libeasinote.tools.imageedit.ImageEditor.EditMode;

/**
 * Forwards DrawingSurface calls to the controller's drawingBoard, hostView, boardView and
 * canvasModel. Calls through boardView or canvasModel are skipped while they are null.
 */
class ToolHostBridge implements DrawingSurface {
    final ToolController context;

    ToolHostBridge(ToolController view) {
        context = view;
    }

    @Override
    public void addObject(InkElement item) {
        context.hostView.getPageModel().addItem(item);
    }

    /**
     * A null area clears the overlay instead of invalidating a region; the tools rely on
     * invalidateArea(null) for this.
     */
    @Override
    public void invalidateArea(Rect area) {
        if (area == null)
            context.drawingBoard.clearOverlay();
        else
            context.drawingBoard.invalidateArea(area);
    }

    @Override
    public void setRedrawFlag(boolean reset) {
        context.drawingBoard.setRedrawFlag(reset);
    }

    @Override
    public void redraw() {
        context.drawingBoard.redraw();
    }

    /**
     * Goes through boardView.onTouchDown and does nothing without a boardView.
     */
    @Override
    public void clearOverlay() {
        if (context.boardView != null) {
            context.boardView.onTouchDown();
        }
    }

    /**
     * context.onStart runs before the erased area is set to null.
     */
    @Override
    public void finishErase() {
        context.onStart();
        context.drawingBoard.setRedrawErasedArea(null);
    }

    @Override
    public Bitmap getDrawingBitmap() {
        return context.drawingBoard.getDrawingBitmap();
    }

    @Override
    public Canvas getDrawingCanvas() {
        return context.drawingBoard.getDrawingCanvas();
    }

    @Override
    public boolean getSurfaceDrawEnabled() {
        return context.drawingBoard.getSurfaceDrawEnabled();
    }

    @Override
    public void setRepaintCallback(RepaintCallback callback) {
        context.drawingBoard.setRepaintCallback(callback);
    }

    @Override
    public void setTransforming(boolean enable) {
        context.drawingBoard.setTransforming(enable);
    }

    @Override
    public void notifyChange(Action2 action) {
        if (context.canvasModel != null)
            context.canvasModel.onStrokeAdded(action);
    }

    @Override
    public void commitChanges() {
        context.drawingBoard.commitChanges();
    }

    @Override
    public void resetView() {
        if (context.boardView != null)
            context.boardView.onRedrawRequested();
    }

    @Override
    public Page getPageModel() {
        return context.hostView.getPageModel();
    }

    @Override
    public void refreshRect(Rect bounds, boolean SelectedObjectChanged) {
        context.drawingBoard.refreshRect(bounds, SelectedObjectChanged);
    }

    @Override
    public void setLocked(boolean lock) {
        context.drawingBoard.setLocked(lock);
    }

    /**
     * A null area resets the whole view instead of setting a region.
     */
    @Override
    public void setRedrawArea(Rect area) {
        if (area == null) {
            context.drawingBoard.resetView();
        } else
            context.drawingBoard.setRedrawArea(area);
    }

    @Override
    public void setSelection(ImageElement element) {
        context.drawingBoard.setSelection(element);
    }

    @Override
    public void registerCallback(EditMode mode) {
        context.hostView.registerCallback(mode);
    }

    @Override
    public void setViewSize(int width, int height) {
        if (context.boardView != null)
            context.boardView.onSizeChanged(width, height);
    }

    /**
     * Both offsets are passed to onPointAdded as a point.
     */
    @Override
    public void setViewOffset(float left, float right) {
        if (context.boardView != null)
            context.boardView.onPointAdded(left, right);
    }

    @Override
    public void setScrolling(boolean scrolling) {
        context.drawingBoard.setScrolling(scrolling);
    }
};
