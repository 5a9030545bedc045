/*
 * Forwards the DrawingSurface calls made by the tools to the ToolController it wraps. Most calls
 * go to its drawingBoard, while page access and image edit state go through hostView. The
 * controller's fields are read on every call, so the bridge follows whatever page, board or model
 * the controller holds at that moment. Calls that reach boardView or canvasModel do nothing when
 * those are null, while hostView and drawingBoard are used without a check.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.syviza.libeasinote.action.Action2;
import com.syviza.libeasinote.element.ImageElement;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.model.Page;
import com.syviza.libeasinote.imageedit.ImageEditView.EditMode;

class ToolHostBridge implements DrawingSurface {
    final ToolController context;

    ToolHostBridge(ToolController view) {
        context = view;
    }

    @Override
    public void addElement(InkElement item) {
        // Adds the item to whichever page is current at the time of the call.
        context.hostView.getCurrentPage().addItem(item);
    }

    /**
     * A null area clears the overlay instead of invalidating a region; the tools rely on
     * addDirtyRect(null) for this.
     */
    @Override
    public void addDirtyRect(Rect area) {
        if (area == null)
            context.drawingBoard.addScreenDirty();
        else
            context.drawingBoard.addDirtyRect(area);
    }

    @Override
    public void setFullRedraw(boolean reset) {
        context.drawingBoard.setFullRedraw(reset);
    }

    @Override
    public void requestFullRedraw() {
        context.drawingBoard.requestFullRedraw();
    }

    @Override
    public void notifyTouchDown() {
        // With no boardView, touch-down feedback is skipped, as are the eraser calls below.
        if (context.boardView != null) {
            context.boardView.onTouchDown();
        }
    }

    @Override
    public void finishTransform() {
        // Restarts the controller through onStart, then passes null to the board's erased-area
        // setting.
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
    public void addAction(Action2 action) {
        // With no canvasModel the action is dropped and nothing records it.
        if (context.canvasModel != null)
            context.canvasModel.onActionAdded(action);
    }

    @Override
    public void flushDrawing() {
        // Passes null to flushToSurface instead of a region.
        context.drawingBoard.flushToSurface(null);
    }

    @Override
    public void hideEraser() {
        if (context.boardView != null)
            context.boardView.hideEraser();
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        // The overlay flag maps onto the board's shape-drawing mode.
        context.drawingBoard.setShapeDrawing(visible);
    }

    @Override
    public Page getPage() {
        // Tools iterate this for hit tests, so each call sees the page current at that moment.
        return context.hostView.getCurrentPage();
    }

    @Override
    public void redrawRegion(Rect bounds, boolean SelectedObjectChanged) {
        context.drawingBoard.redrawRegion(bounds, SelectedObjectChanged);
    }

    /**
     * A null area repaints the whole view instead of a region.
     */
    @Override
    public void redrawRect(Rect area) {
        if (area == null) {
            context.drawingBoard.requestFullRedraw();
        } else
            context.drawingBoard.redrawRectAsync(area);
    }

    @Override
    public void setImageElement(ImageElement element) {
        context.drawingBoard.setImageEditShape(element);
    }

    @Override
    public void setEditMode(EditMode mode) {
        context.hostView.setImageEditState(mode);
    }

    @Override
    public void showEraser(int width, int height) {
        if (context.boardView != null)
            context.boardView.showEraser(width, height);
    }

    @Override
    public void moveEraserTo(float x, float y) {
        if (context.boardView != null)
            context.boardView.moveEraserTo(x, y);
    }

    @Override
    public void setErasing(boolean scrolling) {
        // The flag is forwarded as the board's partial-erase setting.
        context.drawingBoard.setPartialErase(scrolling);
    }
};
