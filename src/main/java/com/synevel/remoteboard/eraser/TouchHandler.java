/*
 * Routes the board's touch stream to one of several tool handlers and decides, per gesture,
 * between ordinary drawing, a wide-contact eraser and a two-finger zoom mode. Every event re-arms
 * a two-second timeout in TouchTimeoutHandler and stores an up-copy of itself in lastEvent, so a
 * stroke left open can be closed later. ACTION_DOWN records position and time and, through
 * checkTouchSize and then updateToolMode, may switch to wide-touch erasing. A second finger within
 * 200 ms sets penDown, after which the selector handler gets every event until endPointerStroke
 * clears it on up, cancel or timeout. Other events go to the eraser when wideTouch is set and
 * otherwise to activeHandler, unless skipEvents has been raised.
 */
package com.synevel.remoteboard.eraser;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;

import com.syviza.commons.helper.DeviceHelper;
import com.syviza.libeasinote.brush.GestureHandler;
import com.syviza.libeasinote.brush.LassoTool;
import com.syviza.libeasinote.brush.ToolController;
import com.syviza.libeasinote.whiteboard.views.BoardContent;
import com.syviza.libeasinote.whiteboard.views.DrawingSurface;
import com.synevel.remoteboard.display.FrameBufferRenderer;
import com.synevel.remoteboard.screen.ScreenHelper;
import com.synevel.remoteboard.callback.BoardChecks;
import com.synevel.remoteboard.callback.BoardConstants;
import com.synevel.remoteboard.note.remote.LockHelper;

public class TouchHandler extends ToolController {
    /**
     * Set by handleWideTouch when a contact is broad enough to erase; within this class only
     * onStart clears it, so while it is set checkTouchSize no longer measures later downs.
     */
    protected boolean wideTouch = false;
    protected FrameBufferEraserState eraser;

    /**
     * True while a quick second finger has turned the gesture into a zoom on the selector handler;
     * endPointerStroke clears it.
     */
    private boolean penDown = false;
    private long lastClickTime;
    /**
     * Throttles pencil flushes together with lastClickTime: it starts at 300 ms and is then
     * replaced by how long the last flush call took.
     */
    private long doubleTapWindow = 300;

    protected boolean ignoreTouch = false;
    protected boolean multiTouch = false;

    private float downX;
    private float downY;
    private long lastDownTime;//手指按下的时间和位置记录
    /**
     * Copy of the latest event with its action forced to ACTION_UP; TouchTimeoutHandler replays it
     * to close a stroke, and the previous copy is recycled before each replacement.
     */
    MotionEvent lastEvent;
    /**
     * Receives message 1000, which onTouchEvent reposts on every event and removes on up or
     * cancel.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new TouchTimeoutHandler(this);

    public TouchHandler(BoardContent drawingBoard, DrawingSurface drawingSurface) {
        super(drawingBoard, drawingSurface);
    }

    private void checkTouchSize(MotionEvent ev) {
        if (!this.wideTouch) {
            handleWideTouch(ev.getTouchMajor());
        }
    }

    private void notifyTouchDown() {
        if (boardView != null) {
            boardView.onTouchDown();
        }
    }

    @Override
    protected void initHandlers() {
        // OBJECT_ERASER maps to the LassoTool in eraserHandler, while the gesture eraser is the
        // separate eraser field; onViewSize relies on pencilHandler staying a FrameBufferPenState.
        pencilHandler = new FrameBufferPenState(surface);
        eraserHandler = new LassoTool(surface);
        selectorHandler = new FrameBufferEraserOverlayState(surface);
        eraser = new FrameBufferEraserState(surface);
        activeHandler = pencilHandler;
        tool = ToolType.PENCIL;
    }

    @Override
    protected void onStart() {
        // Each start drops wide-touch mode and any leftover selection, so the next ACTION_DOWN
        // measures contact size afresh.
        this.wideTouch = false;
        if (this.selectorHandler.hasSelection()) {
            this.selectorHandler.deselectAll();
        }
    }

    @Override
    protected void onGestureEraserSelected() {
        switchHandler(eraser);
    }

    @Override
    public void onPrepare() {
        boardView.onPenReset();
    }

    protected void updateToolMode() {
        // The object eraser with a normal contact only signals touch-down; otherwise the
        // null-checked notice is sent, and the object eraser or selector also turn frame-buffer
        // posting back on, which handleWideTouch switches off at its end.
        if (this.tool == ToolType.OBJECT_ERASER && !this.wideTouch) {
            boardView.onTouchDown();
        } else {
            notifyTouchDown();
            if (this.tool == ToolType.OBJECT_ERASER || this.tool == ToolType.SELECTOR) {
                FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
            }
        }
    }

    /**
     * Re-enables the toolbar; if penDown is set it hands the up event to the pointer view and
     * selector and returns true so callers stop routing it, otherwise it only leaves zoom mode and
     * returns false so the event still reaches the drawing handlers.
     */
    boolean endPointerStroke(MotionEvent event) {
        if (boardView != null) {
            boardView.setToolbarClickable(true);
        }
        if (penDown) {
            if (pointerView != null) {
                pointerView.onTouchEvent(event);
            }
            selectorHandler.onTouchEvent(event);
            penDown = false;
            return true;
        }
        selectorHandler.setZooming(false);
        return false;
    }

    @Override
    public void onViewSize(int width, int height) {
        boardView.onSurfaceResized(width, height);
        if (BoardConstants.isTargetBoard) {
            ((FrameBufferPenState) pencilHandler).refreshDrawing();
        }
    }
    /**
     * Raised when a multi-touch second finger ends the stroke; later events are then swallowed
     * until the next ACTION_DOWN resets it.
     */
    protected boolean skipEvents = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        timeoutHandler.removeMessages(1000);
        timeoutHandler.sendEmptyMessageDelayed(1000, 2000);
        if (lastEvent != null && lastEvent != event) {
            lastEvent.recycle();
        }
        // Kept as an up event so the timeout can end the stroke even when no real up arrives.
        lastEvent = MotionEvent.obtain(event);
        lastEvent.setAction(MotionEvent.ACTION_UP);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                skipEvents = false;
                downX = event.getX();
                downY = event.getY();
                if (boardView != null) {
                    boardView.setToolbarClickable(false);
                }
                lastDownTime = System.currentTimeMillis();
                if (tool != ToolType.SELECTOR) {
                    // A new touch with any tool but the selector drops the current selection.
                    selectorHandler.deselectAll();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                if (multiTouch) {
                    // In multi-touch mode a further finger ends the current stroke with an up event
                    MotionEvent upEvent = MotionEvent.obtain(event);
                    upEvent.setAction(MotionEvent.ACTION_UP);
                    // If penDown was set the synthetic up only ends the zoom; otherwise it closes
                    // the wide eraser stroke, when there is one, and the active handler's stroke.
                    skipEvents = true;
                    if (endPointerStroke(upEvent)) {
                        return false;
                    }
                    if (wideTouch) {
                        eraser.onTouchEvent(upEvent);
                    }
                    boolean handled = activeHandler.onTouchEvent(upEvent);
                    LockHelper.INSTANCE.scheduleUnlock();
                    return handled;
                }

                if (!ignoreTouch) {
                    if (!penDown) {
                        float touchX = event.getX(event.getActionIndex());
                        float touchY = event.getY(event.getActionIndex());

                        if (tool != ToolType.GESTURE_ERASER) {
                            // With the selector, zoom starts only if neither the first down point
                            // nor the new finger lies inside the selection box.
                            if ((tool != ToolType.SELECTOR || (!getSelectionBox().containsPoint(downX, downY) && !getSelectionBox().containsPoint(touchX, touchY)))) {

                                // Only a second finger arriving within 200 ms of the first starts
                                // a zoom; later ones fall through to normal routing.
                                if (System.currentTimeMillis() - lastDownTime <= 200) {
                                    FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
                                    if (!wideTouch) {
                                        activeHandler.onEnd();
                                        // Skip the flush if the previous one was too recent
                                        if (tool == ToolType.PENCIL) {
                                            long now = System.currentTimeMillis();
                                            // Example: if the previous flush took 120 ms,
                                            // doubleTapWindow becomes 120 and the next flush runs
                                            // only once more than 170 ms have passed since that
                                            // flush ended; lastClickTime starts at zero, so the
                                            // first one runs.
                                            if (now - lastClickTime > doubleTapWindow + 50) {
                                                drawingBoard.flushToSurface(null);
                                                lastClickTime = System.currentTimeMillis();
                                                doubleTapWindow = lastClickTime - now;
                                            }
                                        }

                                        clearSelection();
                                        selectorHandler.setZooming(true);
                                        penDown = true;
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                timeoutHandler.removeMessages(1000);
                // When a zoom is ending the up is consumed here and the drawing handlers never see
                // it.
                if (endPointerStroke(event)) {
                    return false;
                }

                break;
        }

        // While zooming, every event goes to the pointer view and selector instead of the drawing
        // tools.
        if (penDown) {
            if (pointerView != null)
                pointerView.onTouchEvent(event);
            return selectorHandler.onTouchEvent(event);
        } else {
            if (action == MotionEvent.ACTION_DOWN)
            {
                // Contact size is measured before updateToolMode because the tool mode reads
                // wideTouch.
                checkTouchSize(event);
                updateToolMode();
            }
        }

        if (wideTouch) {
            // Wide-touch erasing hides any selection overlay before the eraser gets the event.
            if (this.selectorHandler.hasSelection()) {
                this.selectorHandler.deselectAll();
                surface.setOverlayVisible(false);
            }
            if (skipEvents)
                return false;
            return eraser.onTouchEvent(event);
        } else {
            if (skipEvents)
                return false;
            return activeHandler.onTouchEvent(event);
        }
    }

    /**
     * Returns null for tool types that have no case here.
     */
    public GestureHandler getToolHandler(ToolType toolType){
        switch (toolType){
            case PENCIL:
                return pencilHandler;
            case GESTURE_ERASER:
                return eraser;
            case OBJECT_ERASER:
                return eraserHandler;
            case SELECTOR:
            case GLOBAL_ROAM_RESIZER:
                return selectorHandler;
        }
        return null;
    }

    private void handleWideTouch(float major) {
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
        float borderOffset;
        // On an MTK5508 board the major is doubled and the threshold is 25, elsewhere the
        // threshold is 50; a major of 30 becomes 60 and passes there but not elsewhere.
        if (DeviceHelper.getBoardType() == DeviceHelper.BoardType.MTK5508) {
            major *= 2;
            borderOffset = 25F;
        } else {
            borderOffset = 50F;
        }
        // The gesture-eraser tool always enters wide mode; other tools stay normal under
        // multi-touch, on TC01 or when the contact is no wider than the threshold, and
        // frame-buffer posting is then left enabled.
        if ((multiTouch || BoardChecks.isTc01() || major <= borderOffset) && tool != ToolType.GESTURE_ERASER) {
            return;
        }
        activeHandler.onEnd();
        wideTouch = true;
        float minW = 32 * ScreenHelper.getScaleFactor();
        float minH = 48 * ScreenHelper.getScaleFactor();
        float maxW = 160 * ScreenHelper.getScaleFactor();
        float maxH = 240 * ScreenHelper.getScaleFactor();

        float majorX = 1.0f * major;
        float majorY = (1.0f * major / BoardConstants.scaleFactor);

        // Clamped as a pair: if either axis is under its minimum both take the minimums, else if
        // either exceeds its maximum both take the maximums; with a scale factor of 1 a major of
        // 20 gives 32 by 48.
        if (majorX < minW || majorY < minH) {
            majorX = minW;
            majorY = minH;
        } else if (majorX > maxW || majorY > maxH) {
            majorX = maxW;
            majorY = maxH;
        }
        // Reached under multi-touch or TC01 only with the gesture eraser, which then gets the
        // smallest size.
        if (multiTouch || BoardChecks.isTc01()) {
            majorX = minW;
            majorY = minH;
        }

        eraser.setEraserSize(majorX, majorY);
        clearSelection();
        FrameBufferRenderer.INSTANCE.disableFrameBufferPost();
    }

    /**
     * Also changes how ACTION_POINTER_DOWN is handled and keeps handleWideTouch from entering wide
     * mode for tools other than the gesture eraser.
     */
    public void setMultiTouch(boolean multiTouch) {
        this.multiTouch = multiTouch;
    }
}
