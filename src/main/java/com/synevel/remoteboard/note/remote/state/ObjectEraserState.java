/*
 * Runs an object eraser that both reports local erasing to a peer and replays a peer's erasing.
 * Local strokes go through beginStroke, extendStroke and finishSelection, which run the superclass
 * lasso logic and then send start, move and end messages with the page id, stroke uid and touch
 * point. The handleEraser methods turn the first point of each received command into a synthetic
 * MotionEvent in board coordinates and call the superclass methods directly, so nothing is echoed
 * back. handleEraserEnd also fills pendingShapes, which onFinish uses as the selection in place of
 * the lasso's own hits.
 */
package com.synevel.remoteboard.note.remote.state;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK;
import com.syviza.libeasinote.brush.DrawingSurface;
import com.syviza.libeasinote.brush.LassoTool;
import com.syviza.libeasinote.element.InkElement;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.note.remote.command.DefaultSender;
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender;
import com.synevel.remoteboard.screen.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

public class ObjectEraserState extends LassoTool {
    /**
     * Synthetic event built from the latest remote command; handleEraserEnd recycles it after the
     * end step.
     */
    private MotionEvent lastEvent;
    /**
     * Picks the sender for outgoing messages: true uses RemoteMarkSender, false uses
     * DefaultSender. It is fixed at construction.
     */
    private boolean isSecondary = false;

    private static final String logTag = "i";
    /**
     * Shapes named by a remote end command. The list is non-null only while handleEraserEnd runs,
     * and onFinish reads it.
     */
    private ArrayList<InkElement> pendingShapes;

    public ObjectEraserState(DrawingSurface surface, boolean fromSecondary) {
        super(surface);
        this.isSecondary = fromSecondary;
    }

    @Override
    protected void beginStroke(final MotionEvent event) {
        super.beginStroke(event);
        // Only IllegalArgumentException from the sender is caught and logged. The superclass has
        // already begun the stroke, so a failed send does not undo local erasing.
        try {
            if (isSecondary) {
                RemoteMarkSender.INSTANCE.sendObjectEraserStart(String.valueOf(host.getPage().getPageId()), currentStroke.getUid(), event.getX(), event.getY());
            } else {
                DefaultSender.INSTANCE.sendObjectEraserStart(String.valueOf(host.getPage().getPageId()), currentStroke.getUid(), event.getX(), event.getY());
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(logTag, "remote object eraser event start error " + e.getMessage());
        }
    }

    @Override
    protected void extendStroke(final MotionEvent event) {
        super.extendStroke(event);
        try {
            if (isSecondary) {
                RemoteMarkSender.INSTANCE.sendObjectEraserProcessing(String.valueOf(host.getPage().getPageId()), currentStroke.getUid(), event.getX(), event.getY());
            } else {
                DefaultSender.INSTANCE.sendObjectEraserProcessing(String.valueOf(host.getPage().getPageId()), currentStroke.getUid(), event.getX(), event.getY());
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(logTag, "remote object eraser event start error " + e.getMessage());
        }

    }

    @Override
    protected void finishSelection(final MotionEvent event) {
        // The end message is sent after super.finishSelection, so it carries selectedIds as that
        // call left it.
        super.finishSelection(event);
        try {
            if (isSecondary) {
                RemoteMarkSender.INSTANCE.sendObjectEraserEnd(String.valueOf(host.getPage().getPageId()), currentStroke.getUid(), event.getX(), event.getY(), this.selectedIds);
            } else {
                DefaultSender.INSTANCE.sendObjectEraserEnd(String.valueOf(host.getPage().getPageId()), currentStroke.getUid(), event.getX(), event.getY(), this.selectedIds);
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(logTag, "remote object eraser event start error " + e.getMessage());
        }
    }

    /**
     * Starts a peer's erase stroke from the command's first point; any later points are ignored.
     * Coordinates are mapped into board space by ScreenHelper. Calling super.beginStroke skips
     * this class's override, so no start message is sent back. A command with no points is only
     * logged.
     */
    public void handleEraserStart(WhiteboardSDK.WBPointEraserStartCmd eraserStart) {
        if (eraserStart.getPointsCount() > 0) {
            WhiteboardSDK.WBPoint point = eraserStart.getPoints(0);
            lastEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    ScreenHelper.toBoardX(point.getX()),
                    ScreenHelper.toBoardY(point.getY()),
                    0);

            super.beginStroke(lastEvent);
        } else {
            Logger.wtf(logTag, "cannot found any points in touchDownManual.");
        }
    }

    /**
     * Does not call the superclass reset. It only redraws the current eraser stroke's overlay onto
     * the drawing canvas, and does nothing when no stroke exists.
     */
    @Override
    public void reset() {
        if (currentStroke != null)
            currentStroke.drawOverlay(host.getDrawingCanvas());
    }

    /**
     * When pendingShapes is set, the selection is replaced by it, so a remote end erases exactly
     * the shapes the peer listed. For local strokes pendingShapes is null and the superclass
     * result stands.
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        if (pendingShapes != null) {
            selected.clear();
            selected.addAll(pendingShapes);
        }
    }

    public void handleEraserProcessing(WhiteboardSDK.WBPointEraserProcessingCmd eraserProcessing) {
        if (eraserProcessing.getPointsCount() > 0) {
            WhiteboardSDK.WBPoint point = eraserProcessing.getPoints(0);
            lastEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE,
                    ScreenHelper.toBoardX(point.getX()),
                    ScreenHelper.toBoardY(point.getY()),
                    0);
            super.extendStroke(lastEvent);
        } else {
            Logger.wtf(logTag, "cannot found any points in touchMoveManual.");
        }
    }

    public void handleEraserEnd(WhiteboardSDK.WBPointEraserEndCmd eraserEnd) {
        if (eraserEnd.getPointsCount() > 0) {
            // Ids are matched against the page by linear search, and the first match wins. Ids
            // with no shape on the page are skipped, and a repeated id adds the same shape twice.
            // Example: ids [a, c] on a page holding a and b give [a].
            pendingShapes = new ArrayList<>();
            List<String> shapesIds = eraserEnd.getDelShapeIdsList();
            for (String id : shapesIds) {
                for (InkElement shape : host.getPage()) {
                    if (id.equals(shape.getUid())) {
                        pendingShapes.add(shape);
                        break;
                    }
                }
            }
            WhiteboardSDK.WBPoint point = eraserEnd.getPoints(0);
            lastEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    ScreenHelper.toBoardX(point.getX()),
                    ScreenHelper.toBoardY(point.getY()),
                    0);

            // After the superclass finish, the event is recycled and pendingShapes is set to null,
            // so later local strokes keep their own hits. currentStroke is cleared so reset draws
            // nothing for this stroke.
            super.finishSelection(lastEvent);
            lastEvent.recycle();
            pendingShapes.clear();
            pendingShapes = null;
            this.currentStroke = null;
        } else {
            Logger.wtf(logTag, "cannot found any points in touchUpManual.");
        }
    }

    /**
     * Removes shapes by id directly from the page, with no lasso and no message sent. An empty
     * list, or ids matching no shape on the page, leave the page untouched.
     */
    public void eraseShapesById(List<String> ids) {
        if (ids.size() > 0) {
            ArrayList<InkElement> shapes = new ArrayList<>();
            for (String id : ids) {
                for (InkElement shape : host.getPage()) {
                    if (id.equals(shape.getUid())) {
                        shapes.add(shape);
                        break;
                    }
                }
            }
            if (shapes.size() > 0) {
                host.getPage().removeItems(shapes);
            }
        }
    }

}
