/*
 * Selection and transform tool that reports its own actions to a peer and replays the peer's
 * actions. Local lassos and drags run through the superclass and are reported from beginTouch,
 * extendLasso and finishLasso. Local drag and zoom matrices are reported by the
 * RemoteTransformListener that the constructor installs on both gesture helpers. Remote commands
 * enter through startSelect, processSelect and endSelect, which drive the lasso with synthetic
 * board-space events, and through the three transform methods, which feed the received matrices to
 * the same helpers. The transforming flag stays true during a remote transform, so the listener
 * does not send those matrices back.
 */
package com.synevel.remoteboard.note.remote.state;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK;
import com.syviza.libeasinote.config.Settings2;
import com.syviza.libeasinote.brush.DrawingSurface;
import com.syviza.libeasinote.brush.TransformTool;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.model.Page;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.display.FrameBufferRenderer;
import com.synevel.remoteboard.eraser.FrameBufferEraserOverlayState;
import com.synevel.remoteboard.note.remote.command.DefaultSender;
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender;
import com.synevel.remoteboard.screen.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

public class RemoteSelectState extends FrameBufferEraserOverlayState {
    static final String logTag = "k";
    /**
     * True from startTransform until the end of endTransform. RemoteTransformListener sends
     * nothing while it is set.
     */
    boolean transforming = false;

    /**
     * Limits onTouchEvent to one global transform start per zoom gesture. onTouchEvent clears it
     * after the send, and the listener sets it again when the zoom finishes.
     */
    boolean needsGlobalStart = true;

    /**
     * Set by startTransform so the host enters transforming mode once per remote transform.
     * Whichever of startTransform or processTransform first finds surface drawing enabled does the
     * switch.
     */
    private boolean surfaceDrawPending = false;
    /**
     * True sends through RemoteMarkSender, false through DefaultSender.
     */
    boolean useRemoteSender = false;

    /**
     * Counts the forced flushes in the current remote transform; processTransform stops flushing
     * at three.
     */
    private int transformFrames = 0;

    public RemoteSelectState(DrawingSurface surface, boolean remote) {
        super(surface);
        useRemoteSender = remote;
        // One listener serves both helpers and tells a drag from a zoom by reading this object's
        // panning and zooming flags.
        RemoteTransformListener listener = new RemoteTransformListener(this);
        dragHelper.callback = listener;
        scaleHelper.callback = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        // 5 is ACTION_POINTER_DOWN, meaning another finger went down. The superclass runs first,
        // so zooming already reflects this touch. The start is sent with null shape ids, as a
        // global transform.
        if (5 == (event.getAction() & MotionEvent.ACTION_MASK)) {
            try {
                if (zooming && needsGlobalStart) {
                    if (useRemoteSender) {
                        RemoteMarkSender.INSTANCE.sendTransformStart(host.getPage().getPageId(), null,null);
                    } else {
                        DefaultSender.INSTANCE.sendTransformStart(host.getPage().getPageId(), null, null);
                    }
                    needsGlobalStart = false;
                }
            } catch (IllegalArgumentException e) {
                Logger.debug(logTag, "remote whiteboard global transform start error: " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Collects the uids of the current selection in order. Shapes with a null or empty uid are
     * logged and left out, so the list can be shorter than the selection.
     */
    final List<String> getShapeIds() {
        ArrayList<String> shapeIds = new ArrayList<>();
        for (InkElement shape : selected) {
            if (TextUtils.isEmpty(shape.getUid())) {
                Logger.wtf(logTag, "there is a shape hasn't id");
            } else {
                shapeIds.add(shape.getUid());
            }
        }
        return shapeIds;
    }

    /**
     * Sends each lasso point after the superclass has extended the path, tagged with the lasso
     * stroke's uid so the peer can match it to the start message.
     */
    @Override
    protected void extendLasso(MotionEvent event) {
        super.extendLasso(event);
        try {
            if (useRemoteSender) {
                RemoteMarkSender.INSTANCE.sendSelectProcessing(host.getPage().getPageId(), lassoStroke.getUid(), event.getX(), event.getY());
            } else {
                DefaultSender.INSTANCE.sendSelectProcessing(host.getPage().getPageId(), lassoStroke.getUid(), event.getX(), event.getY());
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(logTag, "remote whiteboard select processing error: " + e.getMessage());
        }
    }

    @Override
    protected void finishLasso(MotionEvent event) {
        // Read before super.finishLasso, so the check uses the flags as they were during this
        // stroke.
        boolean isTransforming = zooming || panning;
        super.finishLasso(event);
        // No select end is sent for a drag or zoom, because the listener reports those.
        // getShapeIds runs after super.finishLasso, so it lists the selection that call produced.
        if (!isTransforming) {
            try {
                if (useRemoteSender) {
                    RemoteMarkSender.INSTANCE.sendSelectEnd(host.getPage().getPageId(), lassoStroke.getUid(), event.getX(), event.getY(), getShapeIds());
                } else {
                    DefaultSender.INSTANCE.sendSelectEnd(host.getPage().getPageId(), lassoStroke.getUid(), event.getX(), event.getY(), getShapeIds());
                }
            } catch (IllegalArgumentException e) {
                Logger.debug(logTag, "remote whiteboard select end error: " + e.getMessage());
            }
        }
    }

    @Override
    protected void beginTouch(MotionEvent event) {
        super.beginTouch(event);
        try {
            // panning is read after super.beginTouch has decided whether this touch drags the
            // selection or starts a lasso. A drag with nothing selected sends nothing.
            if (panning) {
                // get ids
                if (!selected.isEmpty()) {
                    if (useRemoteSender) {
                        RemoteMarkSender.INSTANCE.sendTransformStart(host.getPage().getPageId(), getShapeIds(), null);
                    } else {
                        DefaultSender.INSTANCE.sendTransformStart(host.getPage().getPageId(), getShapeIds(), null);
                    }
                }
            } else {
                if (useRemoteSender) {
                    RemoteMarkSender.INSTANCE.sendSelectStart(host.getPage().getPageId(), lassoStroke.getUid(), event.getX(), event.getY());
                } else {
                    DefaultSender.INSTANCE.sendSelectStart(host.getPage().getPageId(), lassoStroke.getUid(), event.getX(), event.getY());
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(logTag, "remote whiteboard select or transform start error: " + e.getMessage());
        }
    }

    @Override
    public void refreshSelection() {
        // Also redraws the in-progress lasso outline on top of the refreshed selection.
        super.refreshSelection();
        if (lassoStroke != null) {
            lassoStroke.drawOverlay(host.getDrawingCanvas());
        }
    }

    private MotionEvent selectEvent;

    /**
     * Begins a peer's lasso at the command's first point in board coordinates. Calling
     * super.beginTouch sends no select start back. A command with no points is only logged.
     */
    public void startSelect(WhiteboardSDK.WBSelectStartCmd selectStartCmd) {
        if (selectStartCmd.getPointsCount() > 0) {
            WhiteboardSDK.WBPoint point = selectStartCmd.getPoints(0);
            selectEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    ScreenHelper.toBoardX(point.getX()),
                    ScreenHelper.toBoardY(point.getY()),
                    0);

            super.beginTouch(selectEvent);
        } else {
            Logger.wtf(logTag, "cannot found any points in touchDownManual.");
        }
    }

    /**
     * The previous synthetic event is recycled before the new one replaces it. The super call
     * avoids sending a processing message back.
     */
    public void processSelect(WhiteboardSDK.WBSelectProcessingCmd selectProcessing) {
        if (selectProcessing.getPointsCount() > 0) {
            WhiteboardSDK.WBPoint wbPoint = selectProcessing.getPoints(0);
            if (selectEvent != null) {
                selectEvent.recycle();
            }
            selectEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE,
                    ScreenHelper.toBoardX(wbPoint.getX()),
                    ScreenHelper.toBoardY(wbPoint.getY()),
                    0);

            super.extendLasso(selectEvent);
        } else {
            Logger.wtf(logTag, "cannot found any points in touchMoveManual.");
        }
    }

    /**
     * Finishes a peer's lasso by taking the selection from the command's shape ids rather than
     * hit-testing the path, so both sides end up with the same shapes. Ids that are not on the
     * page are skipped. drawing is cleared even when the command has no points.
     */
    public void endSelect(WhiteboardSDK.WBSelectEndCmd selectEndCmd) {
        if (selectEvent != null) {
            selectEvent.recycle();
            // release
            selectEvent = null;
        }

        if (selectEndCmd.getPointsCount() > 0) {
            WhiteboardSDK.WBPoint wbPoint = selectEndCmd.getPoints(0);
            // The final point closes the path only if a lasso was begun. The stroke is then
            // dropped so refreshSelection stops drawing it.
            if (lassoStroke != null) {
                lassoPath.addPoint(
                        ScreenHelper.toBoardX(wbPoint.getX()),
                        ScreenHelper.toBoardY(wbPoint.getY())
                );
                lassoPath.closePolygon();
            }
            selectionBounds.setEmpty();

            lassoStroke = null;

            ArrayList<InkElement> shapes = new ArrayList<>();
            List<String> shapeIds = selectEndCmd.getSelectShapeIdsList();

            Page page = host.getPage();
            for (String id : shapeIds) {
                for (InkElement shape : page) {
                    if (id.equals(shape.getUid())) {
                        shapes.add(shape);
                        break;
                    }
                }
            }

            // Old selection is deselected before the swap. Shapes that are in both the old and new
            // selection are selected again by the loop below.
            for (InkElement shape : selected) {
                shape.setSelected(false);
            }

            // The swap holds TransformTool.lock, so code synchronized on it never sees a
            // half-filled list.
            synchronized (TransformTool.lock) {
                selected.clear();
                selected.addAll(shapes);
            }

            // The bounds are the union of the chosen shapes' bounds. With no shapes, the box still
            // becomes visible with empty bounds.
            for (InkElement shape : selected) {
                shape.setSelected(true);
                shape.draw(host.getDrawingCanvas());
                selectionBounds.union(shape.getBounds());
            }

            selectionBox.setBounds(new RectF(selectionBounds));
            selectionBox.setVisible(true);

            // just re-draw selection for the final selection
            host.redrawRegion(null, false);
            selectionBox.draw(host.getDrawingCanvas());
            host.addDirtyRect((Rect) null);
            host.setTransforming(false);
            FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
        } else {
            Logger.wtf(logTag, "cannot found any points in touchUpManual.");
        }
        drawing = false;
    }

    /**
     * Builds the peer's transform onto m: scale by a and d, then skew by c and b, then a
     * translation converted to board space. Example with a = d = 2 and no skew: x maps to 2x +
     * toBoardX(tx).
     */
    private void applyTransform(Matrix m, WhiteboardSDK.WBTransform transform) {
        m.postScale(transform.getA(), transform.getD());
        m.postSkew(transform.getC(), transform.getB());
        m.postTranslate(
                ScreenHelper.toBoardX(transform.getTx()),
                ScreenHelper.toBoardY(transform.getTy())
        );
    }

    public void startTransform(WhiteboardSDK.WBTransformStartCmd transformStart) {
        // Set before onEnd and the helper calls, so any listener callbacks they trigger are not
        // sent back. With shape ids, the named shapes join the selection and are drawn, and the
        // drag helper is used. Without ids, the scale helper runs a page-wide zoom.
        transforming = true;
        surfaceDrawPending = true;
        transformFrames = 0;

        onEnd();

        // get selected elements
        if (transformStart.getShapeIdsCount() > 0) {
            selectionBounds.setEmpty();
            ArrayList<InkElement> shapes = new ArrayList<>();
            for (String id : transformStart.getShapeIdsList()) {
                for (InkElement shape : host.getPage()) {
                    if (id.equals(shape.getUid())) {
                        shape.setSelected(true);
                        shapes.add(shape);
                        shape.draw(host.getDrawingCanvas());
                        selectionBounds.union(shape.getBounds());
                        break;
                    }
                }
            }
            if (shapes.size() > 0) {
                selected.addAll(shapes);
            }

            host.addDirtyRect(selectionBounds);
            selectionBox.setBounds(new RectF(selectionBounds));
            refreshSelection();
        }

        // Switches the host into transforming mode only if surface drawing is on and Settings2 is
        // enabled. Otherwise, when surface drawing is off, surfaceDrawPending stays set and
        // processTransform tries again.
        if (surfaceDrawPending && host.getSurfaceDrawEnabled()) {
            surfaceDrawPending = false;
            if (Settings2.getInstance().getEnabled()) {
                host.setTransforming(true);
                host.flushDrawing();
            }
        }

        if (transformStart.getShapeIdsCount() > 0) {
            setPanning(true);
            // 14 steps a batch with no view check; each batch starts from the step's own matrix.
            dragHelper.setPendingSteps(14);
        } else {
            setZooming(true);
            scaleHelper.setPendingSteps(14);
        }
    }

    /**
     * Each step builds a fresh matrix from the command and passes it to the helper chosen by
     * whether shape ids are present, matching the choice made in startTransform.
     */
    public void processTransform(WhiteboardSDK.WBTransformProcessingCmd processCmd) {
        if (surfaceDrawPending && host.getSurfaceDrawEnabled()) {
            surfaceDrawPending = false;
            if (Settings2.getInstance().getEnabled())
                host.setTransforming(true);
        }

        //转换过程多刷几帧
        if (host.getSurfaceDrawEnabled() && transformFrames < 3) {
            host.flushDrawing();
            transformFrames += 1;
        }

        Matrix m = new Matrix();
        applyTransform(m, processCmd.getTransform());

        if (processCmd.getShapeIdsCount() > 0) {
            dragHelper.matrixListener.onMatrixChange(m);
        } else {
            scaleHelper.matrixListener.onMatrixChange(m);
        }
    }

    /**
     * The final matrix goes to the same helper as the steps, and then the mode flag is cleared.
     * transforming is reset last, so the whole sequence still runs as a remote replay.
     */
    public void endTransform(WhiteboardSDK.WBTransformEndCmd transformEnd) {
        Matrix m = new Matrix();
        applyTransform(m, transformEnd.getTransform());

        if (transformEnd.getShapeIdsCount() > 0) {
            dragHelper.matrixListener.onMatrixFinished(m);
            setPanning(false);
        } else {
            scaleHelper.matrixListener.onMatrixFinished(m);
            setZooming(false);
        }
        transforming = false;
    }
}
