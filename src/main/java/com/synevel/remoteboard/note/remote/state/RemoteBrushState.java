/*
 * Mirrors pen strokes between this board and its peers. Local touch callbacks run the base pen
 * state and then send pen start, move and end messages keyed by the page id and the stroke uid.
 * These go through RemoteMarkSender when remoteMode is set and through DefaultSender otherwise.
 * Peer commands arrive through startStroke, moveStroke and endStroke, which rebuild a PencilStroke
 * in remoteStrokes, draw it point by point, and on end queue it in the pending items. A local
 * touch down and every startStroke empty remoteStrokes, so a peer stroke still arriving at that
 * moment is dropped.
 */
package com.synevel.remoteboard.note.remote.state;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK;
import com.syviza.libeasinote.brush.BaseBrushState;
import com.syviza.libeasinote.brush.DrawingSurface;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.InkStroke;
import com.syviza.libeasinote.element.PencilStroke;
import com.syviza.libeasinote.util.ScreenMetrics;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.callback.BoardConstants;
import com.synevel.remoteboard.display.FrameBufferRenderer;
import com.synevel.remoteboard.eraser.FrameBufferPenState;
import com.synevel.remoteboard.note.remote.command.DefaultSender;
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender;
import com.synevel.remoteboard.screen.ScreenHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class RemoteBrushState extends FrameBufferPenState {
    private static final String TAG = "c";
    /**
     * Picks the outgoing channel for every local pen event: RemoteMarkSender when true,
     * DefaultSender when false. It is set only in the constructor.
     */
    private boolean remoteMode = false;
    /**
     * Strokes received from peers that have started but not yet ended, found by uid in
     * findStrokeById. Every access in this class locks on the list itself.
     */
    private ArrayList<PencilStroke> remoteStrokes = new ArrayList<>();

    public RemoteBrushState(DrawingSurface drawingSurface, boolean remoteMode) {
        super(drawingSurface);
        this.remoteMode = remoteMode;
    }

    /**
     * Drops in-progress peer strokes without drawing them. Later move or end commands for their
     * ids then find nothing and return.
     */
    private void clearStrokes() {
        synchronized (remoteStrokes) {
            if (!remoteStrokes.isEmpty()) {
                remoteStrokes.clear();
            }
        }
    }

    @Override
    protected void onTouchDown(MotionEvent motionEvent) {
        // Cleared before the base touch down, so a local touch abandons any peer stroke that is
        // still being received.
        clearStrokes();
        super.onTouchDown(motionEvent);
        try {
            int actionIndex = motionEvent.getActionIndex();
            int pointerId = motionEvent.getPointerId(actionIndex);
            // After the base touch down, this pointer's slot should hold the new stroke. A null or
            // already finished stroke means nothing is sent.
            InkStroke inkStroke = strokes[pointerId];
            if (inkStroke == null || inkStroke.isFinished()) {
                return;
            }
            if (remoteMode) {
                // The colour is sent as "#" plus the lowercase hex of the ARGB int, so opaque red
                // (0xFFFF0000) becomes #ffff0000. The pen type is Pressure when velocity is used,
                // else Pencil. Start coordinates are sent as read, without clampX or clampY.
                RemoteMarkSender.INSTANCE.sendPenStart(String.valueOf(host.getPage().getPageId()), inkStroke.getUid(), motionEvent.getX(actionIndex), motionEvent.getY(actionIndex), motionEvent.getPressure(actionIndex), "#" + Integer.toHexString(getBrushColor()), getBrushWidth(), usesVelocity() ? WhiteboardSDK.WBPenType.Pressure : WhiteboardSDK.WBPenType.Pencil);
            } else {
                DefaultSender.INSTANCE.sendPenStart(String.valueOf(host.getPage().getPageId()), inkStroke.getUid(), motionEvent.getX(actionIndex), motionEvent.getY(actionIndex), motionEvent.getPressure(actionIndex), "#" + Integer.toHexString(getBrushColor()), getBrushWidth(), usesVelocity() ? WhiteboardSDK.WBPenType.Pressure : WhiteboardSDK.WBPenType.Pencil);
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "remote brush touch down event start error " + e.getMessage(), new Object[0]);
        }
    }

    @Override
    protected void onTouchMove(MotionEvent motionEvent) {
        super.onTouchMove(motionEvent);
        // With more than 10 pointers the base class still handles the move, but nothing is sent
        // for it.
        if (motionEvent.getPointerCount() > 10) {
            return;
        }
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            int pointerId = motionEvent.getPointerId(i);
            InkStroke[] strokes = this.strokes;
            // Pointer ids past the end of the strokes array have no stroke and are skipped.
            if (pointerId <= strokes.length - 1) {
                InkStroke inkStroke = strokes[pointerId];
                if (inkStroke != null && !inkStroke.isFinished()) {
                    // When history is used, the batched samples are sent in order before the
                    // current position, so peers get every intermediate point rather than one
                    // point per event.
                    if (usesHistory()) {
                        try {
                            int historySize = motionEvent.getHistorySize();
                            // lastTime, lastX and lastY start at zero, but the historyPos <= 0
                            // test always lets the first sample through.
                            float lastTime = 0.0f;
                            float lastX = 0.0f;
                            float lastY = 0.0f;
                            for (int historyPos = 0; historyPos < historySize; historyPos++) {
                                float x = clampX(motionEvent.getHistoricalX(i, historyPos));
                                float y = clampY(motionEvent.getHistoricalY(i, historyPos));
                                float historicalPressure = motionEvent.getHistoricalPressure(i, historyPos);
                                long historicalEventTime = motionEvent.getHistoricalEventTime(historyPos);
                                // Skip a sample that repeats the last sent point within 200 ms
                                if (historyPos <= 0 || ((float) (historicalEventTime - lastTime)) >= 200.0f || y != lastY || x != lastX) {
                                    // For example, a sample at (10, 20) at 1000 ms is sent, and a
                                    // repeat of (10, 20) at 1050 ms is skipped. The same point at
                                    // 1250 ms is sent, since 250 >= 200. lastTime moves only when
                                    // a sample is sent.
                                    lastTime = (float) historicalEventTime;
                                    if (remoteMode) {
                                        RemoteMarkSender.INSTANCE.sendPenMove(String.valueOf(host.getPage().getPageId()), inkStroke.getUid(), x, y, historicalPressure);
                                    } else {
                                        DefaultSender.INSTANCE.sendPenMove(String.valueOf(host.getPage().getPageId()), inkStroke.getUid(), x, y, historicalPressure);
                                    }
                                    lastX = x;
                                    lastY = y;
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            Logger.debug(TAG, "remote brush event processing error " + e.getMessage(), new Object[0]);
                        }
                    }
                    // The current position is always sent after the history, even when it equals
                    // the last historical sample.
                    if (remoteMode) {
                        RemoteMarkSender.INSTANCE.sendPenMove(String.valueOf(host.getPage().getPageId()), inkStroke.getUid(), clampX(motionEvent.getX(i)), clampY(motionEvent.getY(i)), motionEvent.getPressure(i));
                    } else {
                        DefaultSender.INSTANCE.sendPenMove(String.valueOf(host.getPage().getPageId()), inkStroke.getUid(), clampX(motionEvent.getX(i)), clampY(motionEvent.getY(i)), motionEvent.getPressure(i));
                    }
                }
            }
        }
    }

    @Override
    protected void onPointerDown(MotionEvent motionEvent) {
        super.onPointerDown(motionEvent);
        try {
            int actionIndex = motionEvent.getActionIndex();
            int pointerId = motionEvent.getPointerId(actionIndex);
            // An id outside the strokes array is logged and ignored, so no start is sent for that
            // pointer.
            if (pointerId > strokes.length - 1) {
                Logger.wtf(TAG, "can not found target brushes in touch pointer down .", new Object[0]);
                return;
            }
            InkStroke inkStroke = strokes[pointerId];
            if (inkStroke == null || inkStroke.isFinished()) {
                return;
            }
            Logger.verbose("TraceLog", "brush state touch pointer down : " + inkStroke.getUid() + ", pointerId : " + pointerId, new Object[0]);
            if (remoteMode) {
                RemoteMarkSender.INSTANCE.sendPenStart(String.valueOf(host.getPage().getPageId()), strokes[pointerId].getUid(), motionEvent.getX(actionIndex), motionEvent.getY(actionIndex), motionEvent.getPressure(actionIndex), "#" + Integer.toHexString(getBrushColor()), getBrushWidth(), usesVelocity() ? WhiteboardSDK.WBPenType.Pressure : WhiteboardSDK.WBPenType.Pencil);
            } else {
                DefaultSender.INSTANCE.sendPenStart(String.valueOf(host.getPage().getPageId()), strokes[pointerId].getUid(), motionEvent.getX(actionIndex), motionEvent.getY(actionIndex), motionEvent.getPressure(actionIndex), "#" + Integer.toHexString(getBrushColor()), getBrushWidth(), usesVelocity() ? WhiteboardSDK.WBPenType.Pressure : WhiteboardSDK.WBPenType.Pencil);
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "remote brush touch pointer down event start error " + e.getMessage(), new Object[0]);
        }
    }

    @Override
    protected void onPointerUp(MotionEvent motionEvent) {
        // Sends a pen end for the pointer at the action index, using the stroke read after
        // super.onPointerUp.
        super.onPointerUp(motionEvent);
        try {
            int actionIndex = motionEvent.getActionIndex();
            int pointerId = motionEvent.getPointerId(actionIndex);
            // Only an out-of-range id or a null slot stops the end message. Unlike the other
            // callbacks, a finished stroke is not filtered out here.
            if (pointerId > strokes.length - 1) {
                return;
            }
            InkElement inkElement = strokes[pointerId];
            if (inkElement == null) {
                Logger.verbose("ink is null when touch pointer up", new Object[0]);
                return;
            }
            Logger.verbose("TraceLog", "brush state touch pointer up : " + inkElement.getUid() + ", pointerId : " + pointerId, new Object[0]);
            if (remoteMode) {
                // The end coordinates add velocityX and velocityY before clamping.
                RemoteMarkSender.INSTANCE.sendPenEnd(String.valueOf(host.getPage().getPageId()), inkElement.getUid(), clampX(motionEvent.getX(actionIndex) + velocityX), clampY(motionEvent.getY(actionIndex) + velocityY), motionEvent.getPressure(actionIndex));
            } else {
                DefaultSender.INSTANCE.sendPenEnd(String.valueOf(host.getPage().getPageId()), inkElement.getUid(), clampX(motionEvent.getX(actionIndex) + velocityX), clampY(motionEvent.getY(actionIndex) + velocityY), motionEvent.getPressure(actionIndex));
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "remote brush touch pointer up event end error " + e.getMessage(), new Object[0]);
        }
    }

    @Override
    protected void onTouchUp(MotionEvent motionEvent) {
        // The stroke is fetched and checked before super.onTouchUp, so the test sees its state
        // before the base class handles the up. When the test fails, neither the base handling nor
        // the end message runs.
        int actionIndex = motionEvent.getActionIndex();
        int pointerId = motionEvent.getPointerId(actionIndex);
        InkStroke inkStroke = strokes[pointerId];
        if (inkStroke == null || inkStroke.isFinished()) {
            Logger.verbose("ink is null when touch up", new Object[0]);
            return;
        }
        super.onTouchUp(motionEvent);
        try {
            Logger.verbose("touch up:" + inkStroke.getUid(), new Object[0]);
            if (remoteMode) {
                RemoteMarkSender.INSTANCE.sendPenEnd(String.valueOf(host.getPage().getPageId()), inkStroke.getUid(), clampX(motionEvent.getX(actionIndex) + velocityX), clampY(motionEvent.getY(actionIndex) + velocityY), motionEvent.getPressure(actionIndex));
            } else {
                DefaultSender.INSTANCE.sendPenEnd(String.valueOf(host.getPage().getPageId()), inkStroke.getUid(), clampX(motionEvent.getX(actionIndex) + velocityX), clampY(motionEvent.getY(actionIndex) + velocityY), motionEvent.getPressure(actionIndex));
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "remote brush touch up event end error " + e.getMessage(), new Object[0]);
        }
    }

    /**
     * A linear scan that returns the first stroke whose uid equals shapeId, or null when none
     * match.
     */
    private PencilStroke findStrokeById(String shapeId) {
        synchronized (remoteStrokes) {
            Iterator<PencilStroke> iterator = remoteStrokes.iterator();
            while (iterator.hasNext()) {
                PencilStroke stroke = iterator.next();
                if (stroke.getUid().equals(shapeId)) {
                    return stroke;
                }
            }
        }
        return null;
    }

    /**
     * Clamps x into [0, screenWidth]. With a width of 1920, -5 becomes 0, 2000 becomes 1920 and
     * 300.5 stays as it is.
     */
    private float clampX(float f) {
        if (f < 0.0f) {
            return 0.0f;
        }
        int width = ScreenMetrics.screenWidth;
        return f > ((float) width) ? width : f;
    }

    /**
     * Applies the same clamp to y against screenHeight. With a height of 1080, -3 becomes 0 and
     * 1200 becomes 1080.
     */
    private float clampY(float f) {
        if (f < 0.0f) {
            return 0.0f;
        }
        int height = ScreenMetrics.screenHeight;
        return f > ((float) height) ? height : f;
    }

    public void startStroke(WhiteboardSDK.WBPenStartCmd cmd) {
        // Any earlier unfinished peer stroke is dropped, so at most one peer stroke is tracked
        // right after a start.
        clearStrokes();
        if (cmd.getPointsCount() > 0) {
            // Color.parseColor throws IllegalArgumentException on an unrecognised colour string,
            // and it is not caught here. The pen size goes through ScreenHelper.toPx, and point
            // coordinates go through toBoardX and toBoardY.
            PencilStroke pencilStroke = new PencilStroke(Color.parseColor(cmd.getColor()), ScreenHelper.toPx(cmd.getPenSize()));
            pencilStroke.setUid(cmd.getShapeId());
            handler.removeCallbacks(refreshRunnable);
            FrameBufferRenderer.INSTANCE.disableFrameBufferPost();
            // Only the first point of the start command is used. Any further points in it are
            // ignored.
            WhiteboardSDK.WBPoint point = cmd.getPoints(0);
            // A pressure pen is switched to pressure mode, given the drawing canvas and started
            // with the sent pressure. Any other pen type starts with a fixed pressure of 1.0.
            if (cmd.getPenType() == WhiteboardSDK.WBPenType.Pressure) {
                pencilStroke.setPressurePencil();
                pencilStroke.setCanvas(host.getDrawingCanvas());
                pencilStroke.startStroke(ScreenHelper.toBoardX(point.getX()), ScreenHelper.toBoardY(point.getY()), point.getPressure());
            } else {
                pencilStroke.startStroke(ScreenHelper.toBoardX(point.getX()), ScreenHelper.toBoardY(point.getY()), 1.0f);
            }
            synchronized (remoteStrokes) {
                remoteStrokes.add(pencilStroke);
            }
            return;
        }
        // A start command without points creates no stroke, so the later moves and end for its id
        // are ignored.
        Logger.wtf(TAG, "cannot found any points in touchDownManual.", new Object[0]);
    }

    @Override
    public void release() {
        // Draws each unfinished peer stroke onto the drawing canvas. On the target board it first
        // renders the stroke's bounds through the frame buffer. The list itself is not emptied.
        synchronized (remoteStrokes) {
            Iterator<PencilStroke> iterator = remoteStrokes.iterator();
            while (iterator.hasNext()) {
                PencilStroke stroke = iterator.next();
                if (BoardConstants.isTargetBoard) {
                    FrameBufferRenderer.INSTANCE.render2(stroke.getBounds());
                }
                stroke.draw(host.getDrawingCanvas());
            }
        }
    }

    public void moveStroke(WhiteboardSDK.WBPenProcessingCmd cmd) {
        // For each point, the point is added, the path redrawn and the returned dirty rectangle
        // passed to the host. An unknown id, including one dropped by a local touch down or a
        // later start, is ignored, and so is a finished stroke.
        if (cmd.getPointsCount() > 0) {
            PencilStroke stroke = findStrokeById(cmd.getShapeId());
            if (stroke == null || stroke.isFinished()) {
                return;
            }
            for (int i = 0; i < cmd.getPointsCount(); i++) {
                WhiteboardSDK.WBPoint point = cmd.getPoints(i);
                Rect dirty = stroke.addPoint(ScreenHelper.toBoardX(point.getX()), ScreenHelper.toBoardY(point.getY()), point.getPressure());
                stroke.drawPath(host.getDrawingCanvas());
                host.addDirtyRect(dirty);
            }
        } else {
            Logger.wtf(TAG, "cannot found any points in touchMoveManual.", new Object[0]);
        }
    }

    /**
     * Only the first point is used. The stroke is finished and added to pendingItems before it
     * leaves the in-progress list.
     */
    public void endStroke(WhiteboardSDK.WBPenEndCmd cmd) {
        if (cmd.getPointsCount() > 0) {
            WhiteboardSDK.WBPoint point = cmd.getPoints(0);
            PencilStroke stroke = findStrokeById(cmd.getShapeId());
            if (stroke == null || stroke.isFinished()) {
                return;
            }
            // The end point is added with extendTo and the path is drawn before the stroke is
            // finished and queued.
            stroke.extendTo(ScreenHelper.toBoardX(point.getX()), ScreenHelper.toBoardY(point.getY()), point.getPressure());
            stroke.drawPath(host.getDrawingCanvas());
            stroke.finish();
            // pendingItems is guarded by the shared BaseBrushState.LOCK, not by remoteStrokes.
            synchronized (BaseBrushState.LOCK) {
                pendingItems.add(stroke);
            }
            flushPending();
            // Removed last, so findStrokeById can still return the stroke until this point.
            // Because it is already finished, moveStroke and endStroke skip it.
            synchronized (remoteStrokes) {
                remoteStrokes.remove(stroke);
            }
            return;
        }
        Logger.wtf(TAG, "cannot found any points in touchUpManual.", new Object[0]);
    }
}
