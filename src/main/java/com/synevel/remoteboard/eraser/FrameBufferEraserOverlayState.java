/*
 * Lasso transform tool wired to the framebuffer: touches cancel a queued clean, and the lasso runs
 * inside a disable/enable posting bracket. Previews go through render2 on the target board and
 * through host.addDirtyRect elsewhere. onEnd, setNext and switchTo each re-enable posting, which
 * is harmless when posting is already on because enableFrameBufferPost unlocks only once per
 * pause.
 */
package com.synevel.remoteboard.eraser;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.syviza.libeasinote.brush.DrawingSurface;
import com.syviza.libeasinote.brush.GestureHandler;
import com.syviza.libeasinote.brush.TransformTool;
import com.synevel.remoteboard.display.FrameBufferRenderer;
import com.synevel.remoteboard.display.HwcReserveHelper;
import com.synevel.remoteboard.callback.BoardConstants;

/**
 * Transform tool that keeps framebuffer posting off while a lasso runs and renders its
 * previews through the framebuffer on the target board.
 */
public class FrameBufferEraserOverlayState extends TransformTool {

    public FrameBufferEraserOverlayState(DrawingSurface host) {
        super(host);
    }

    @Override
    protected void beginTouch(MotionEvent event) {
        // Stops a queued full-board clean from wiping the screen just as a new touch starts.
        FrameBufferRenderer.INSTANCE.cancelClean();
        super.beginTouch(event);
    }

    @Override
    protected void startLasso(int id, float x, float y, float scale) {
        // Posting is disabled before the base lasso begins.
        FrameBufferRenderer.INSTANCE.disableFrameBufferPost();

        super.startLasso(id, x, y, scale);
    }

    @Override
    protected void finishLasso(MotionEvent event) {
        super.finishLasso(event);

        // Posting comes back only after the base class has finished the lasso.
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
    }

    @Override
    protected Rect previewRect(int id, float x, float y, float pressure) {
        Rect rect = super.previewRect(id, x, y, pressure);

        // previewRect may return null, in which case nothing is rendered and null is returned.
        if (rect != null) {
            if (BoardConstants.isTargetBoard) {
                // Grows the rect by 30 px on each side, so (100,100,200,150) is rendered as
                // (70,70,230,180).
                Rect dirtyRect = new Rect(rect.left - 30,rect.top - 30,rect.right + 30,rect.bottom + 30);
                FrameBufferRenderer.INSTANCE.render2(dirtyRect);
            } else {
                host.addDirtyRect(rect);
            }
        }
        return rect;
    }

    @Override
    protected Rect previewBounds(float x, float y, float pressure) {
        // Unlike previewRect, this path does not check the rect for null before using it.
        Rect rect = super.previewBounds(x, y, pressure);
        if (BoardConstants.isTargetBoard) {
            FrameBufferRenderer.INSTANCE.render2(rect);
        } else {
            host.addDirtyRect(rect);
        }
        return rect;
    }

    @Override
    public void onEnd() {
        super.onEnd();

        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
    }

    @Override
    public void setNext(GestureHandler next) {
        super.setNext(next);
        // The motion-touch flag is cleared before posting is re-enabled on handover.
        HwcReserveHelper.INSTANCE.setMotionTouch(false);
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
    }

    @Override
    public void switchTo(GestureHandler next, boolean clear) {
        super.switchTo(next, clear);
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
    }
}
