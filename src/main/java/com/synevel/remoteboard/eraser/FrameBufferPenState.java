/*
 * Pencil brush that draws each point straight to the framebuffer on the target board and marks
 * host dirty rects elsewhere. Touch down sets the motion-touch flag and cancels a queued clean,
 * and startStroke turns posting off. Each flushPending queues refreshRunnable, which redraws, sets
 * a 200 ms clean delay and turns posting back on. onEnd finishes any open stroke and re-enables
 * posting directly.
 */
package com.synevel.remoteboard.eraser;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.syviza.libeasinote.element.PencilStroke;
import com.syviza.libeasinote.brush.BaseBrushState;
import com.syviza.libeasinote.brush.DrawingSurface;
import com.syviza.libeasinote.brush.GestureHandler;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.display.FrameBufferRenderer;
import com.synevel.remoteboard.display.HwcReserveHelper;
import com.synevel.remoteboard.callback.BoardConstants;

public class FrameBufferPenState extends BaseBrushState {
    private Rect dirtyRect = new Rect();
    protected Handler handler = new Handler();
    /**
     * postDelay is set before enabling, so the clean queued by enableFrameBufferPost waits 200 ms.
     */
    protected Runnable refreshRunnable = () -> {
        host.redrawRegion(dirtyRect, true);
        dirtyRect.setEmpty();
        FrameBufferRenderer.INSTANCE.setPostDelay(200);
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
    };

    public FrameBufferPenState(DrawingSurface board) {
        super(board);
    }

    private void drawLayerBitmap(int layerId, Bitmap bitmap) {
        if (bitmap != null) {
            if (clipBounds == null) {
                // Without clipBounds the bitmap is centred on a 1920x1080 area: a 2000x1200 bitmap
                // is placed at (-40,-60).
                FrameBufferRenderer.INSTANCE.setLayer2(layerId, -(bitmap.getWidth() - 1920) / 2, -(bitmap.getHeight() - 1080) / 2, bitmap);
            } else {
                FrameBufferRenderer.INSTANCE.setLayer2(layerId, clipBounds.left, clipBounds.top, bitmap);
            }
        }
    }

    @Override
    protected Rect endPoint(int pointerId, float x, float y, float pressure) {
        Rect dirtyRect = super.endPoint(pointerId, x, y, pressure);
        if (BoardConstants.isTargetBoard) {
            FrameBufferRenderer.INSTANCE.render2(dirtyRect);
        } else {
            host.addDirtyRect(dirtyRect);
        }
        return dirtyRect;
    }

    @Override
    protected void startStroke(int pointerId, float x, float y, float pressure) {
        // A refresh left over from the last stroke is dropped so it cannot turn posting back on in
        // the middle of this stroke.
        handler.removeCallbacks(refreshRunnable);
        FrameBufferRenderer.INSTANCE.disableFrameBufferPost();
        super.startStroke(pointerId, x, y, pressure);
    }

    /**
     * Left empty so an extra pointer going down does not start a stroke here.
     */
    @Override
    protected void onPointerDown(MotionEvent event) {
    }

    @Override
    public boolean usesVelocity() {
        return false;
    }

    @Override
    protected void onPointerUp(MotionEvent event) {
        // The action index is that of the pointer going up.
        int idx = event.getActionIndex();
        float x = event.getX(idx);
        float y = event.getY(idx);
        float p = event.getPressure(idx);

        int id = event.getPointerId(idx);
        // Only this pointer's unfinished stroke is ended, and a stroke already finished is left
        // alone.
        if (strokes[id] != null && !strokes[id].isFinished()) {
            endPoint(id, x, y, p);
            flushPending();
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        super.onTouchUp(event);
        HwcReserveHelper.INSTANCE.setMotionTouch(false);
    }

    @Override
    protected boolean isErasing() {
        return false;
    }

    @Override
    protected void flushPending() {
        super.flushPending();

        // Each flush replaces any queued refresh with one 100 ms later. startStroke and onEnd remove
        // the queued one.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 100);
    }

    @Override
    public void setNext(GestureHandler next) {
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
    }

    @Override
    public void switchTo(GestureHandler next, boolean clear) {
        HwcReserveHelper.INSTANCE.setMotionTouch(false);
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
    }

    @Override
    public void onEnd() {
        super.onEnd();

        // An open stroke is closed at the last recorded position with pressure 1.0.
        if (strokes[pointerId] != null && !strokes[pointerId].isFinished()) {
            super.endPoint(pointerId, lastX, lastY, 1.0f);
        }

        flushPending();
        HwcReserveHelper.INSTANCE.setMotionTouch(false);
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
        // flushPending has just queued a refresh; it is removed because posting was already
        // re-enabled above.
        handler.removeCallbacks(refreshRunnable);
    }


    public void refreshDrawing() {
        drawLayerBitmap(1, host.getDrawingBitmap());
    }

    @Override
    protected void createStroke(int id) {
        // Each stroke slot gets a PencilStroke with the brush colour and width current at
        // creation.
        strokes[id] = new PencilStroke(brushColor, brushWidth);
    }

    @Override
    protected Rect drawPoint(int id, float x, float y, float p) {
        Rect rect = super.drawPoint(id, x, y, p);
        if (rect != null) {
            if (BoardConstants.isTargetBoard) {
                FrameBufferRenderer.INSTANCE.render2(rect);
            } else {
                host.addDirtyRect(rect);
            }
        }
        return rect;
    }

    /**
     * History is not used while the motion-touch flag is set; onTouchDown sets the flag and touch
     * up clears it.
     */
    @Override
    protected boolean usesHistory() {
        return !HwcReserveHelper.INSTANCE.isMotionTouch();
    }


    @Override
    protected void onTouchDown(MotionEvent event) {
        // The flag is set and any queued clean is cancelled before the base class handles the
        // down.
        HwcReserveHelper.INSTANCE.setMotionTouch(true);
        FrameBufferRenderer.INSTANCE.cancelClean();

        int id = event.getActionIndex();
        Logger.warn("touch x: " + event.getX(id) + " y: " + event.getY(id));
        super.onTouchDown(event);
    }
}
