/*
 * Ties a BaseWhiteboardView's drawing resources to its surface's lifecycle. Creation notifies the
 * owner's callback and clears the suspended flag. A change clears suspended, allocates buffers if
 * the drawing bitmap is missing or recycled, restarts the drawing thread when drawing is enabled,
 * and flushes to the surface. Destruction suspends the owner, stops the thread, recycles both
 * bitmaps and releases the state holder, all under BaseWhiteboardView.LOCK.
 */
package com.syviza.libeasinote.whiteboard.views;

import android.view.SurfaceHolder;

import com.synevel.logger.Logger;

class SurfaceCallback implements SurfaceHolder.Callback {


    SurfaceCallback(BaseWhiteboardView whiteboardView) {
        owner = whiteboardView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized(BaseWhiteboardView.LOCK) {
            owner.suspended = false;
        }
        // Buffers are rebuilt only when absent, so a size change with a live bitmap keeps the old
        // buffer size.
        if (owner.drawingBitmap == null || owner.drawingBitmap.isRecycled()) {
            owner.resizeBuffers(width, height);
        }

        if (owner.drawEnabled) {
            Logger.error("surfaceChanged startDrawingThread ");
            owner.startDrawingThread();
        }
        owner.flushToSurface(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The callback hears of the new surface before suspended is cleared.
        if (owner.callback != null) {
            owner.callback.onSurfaceCreated();
        }
        synchronized(BaseWhiteboardView.LOCK) {

            owner.suspended = false;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.error("surfaceDestroyed stopDrawingThread");
        // The whole teardown runs under LOCK, so other holders of the lock see suspended set and
        // the bitmaps released in one step.
        synchronized(BaseWhiteboardView.LOCK) {
            owner.suspended = true;
            owner.stopDrawingThread();
            if (owner.drawingBitmap != null && !owner.drawingBitmap.isRecycled()) {
                owner.drawingBitmap.recycle();
                // Nulled after recycling so the next surfaceChanged reallocates the buffers.
                owner.drawingBitmap = null;
            }
            if (owner.eraseBitmap != null && !owner.eraseBitmap.isRecycled()) {
                owner.eraseBitmap.recycle();
                owner.eraseBitmap = null;
            }
            owner.stateHolder.release();
        }
    }

    private final BaseWhiteboardView owner;
}
