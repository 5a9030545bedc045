/*
 * Mirrors eraser gestures between this board and its peers. Local gestures run the base eraser and
 * send eraser start, move and end messages, through RemoteMarkSender when remoteMode is set and
 * through DefaultSender otherwise. The end message carries the shapes the base erase added and the
 * uids it removed. Peer commands arrive through startErase, processErase and endErase, which set
 * erasing and drive the base eraser directly. While erasing is true every outgoing send returns
 * early, so a replayed gesture is not sent back, and collectShapeChanges returns the peer's added
 * and deleted shapes instead of the base result.
 */
package com.synevel.remoteboard.note.remote.state;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK;
import com.syviza.libeasinote.brush.DrawingSurface;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.PencilStroke;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.eraser.FrameBufferEraserState;
import com.synevel.remoteboard.note.remote.command.DefaultSender;
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender;
import com.synevel.remoteboard.screen.ScreenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemoteEraserState extends FrameBufferEraserState {
    /**
     * Shapes rebuilt from a peer's eraser end. Together with deletedShapes, they are what
     * collectShapeChanges returns while erasing is true.
     */
    private ArrayList<InkElement> addedShapes = new ArrayList<>();
    /**
     * Added and removed shapes captured from the base result on a local erase, then sent by
     * sendEraserEnd. They are set back to null only after a send that did not throw.
     */
    private List<InkElement> addList;
    private ArrayList<InkElement> deletedShapes = new ArrayList<>();
    /**
     * True while a peer gesture is being replayed. It suppresses every outgoing eraser message.
     */
    private boolean erasing = false;
    private boolean remoteMode;
    private List<InkElement> removeList;
    /**
     * The last pointer id and point given to this class's eraseSegment. commitErase uses them as
     * the end of the gesture.
     */
    private int lastPointerId;
    private float lastX;
    private float lastY;

    public RemoteEraserState(DrawingSurface drawingSurface, boolean remoteMode) {
        super(drawingSurface);
        this.remoteMode = remoteMode;
    }

    /**
     * Shapes without a uid are logged and left out of the removed ids. Nothing is sent while
     * erasing is true.
     */
    private void sendEraserEnd(int pointerId, float x, float y) {
        if (erasing) {
            return;
        }
        ArrayList<String> removedIds = new ArrayList<>();
        List<InkElement> removed = removeList;
        if (removed != null) {
            for (InkElement shape : removed) {
                if (TextUtils.isEmpty(shape.getUid())) {
                    Logger.debug("RMGestureEraserState", "a shape hasn't id in eraser : " + shape, new Object[0]);
                } else {
                    removedIds.add(shape.getUid());
                }
            }
        }
        try {
            if (remoteMode) {
                RemoteMarkSender.INSTANCE.sendEraserEnd(board.getPage().getPageId(), String.valueOf(pointerId), x, y, addList, removedIds);
            } else {
                DefaultSender.INSTANCE.sendEraserEnd(board.getPage().getPageId(), String.valueOf(pointerId), x, y, addList, removedIds);
            }
            // The captured lists are cleared only after a successful send. On
            // IllegalArgumentException they stay set.
            removeList = null;
            addList = null;
        } catch (IllegalArgumentException e) {
            Logger.debug("RMGestureEraserState", "remote whiteboard eraser end error: " + e.getMessage(), new Object[0]);
        }
    }

    /**
     * Returns to local mode: the peer's shapes are cleared and the default 32 by 48 eraser is
     * restored, converted to board units.
     */
    private void resetState() {
        erasing = false;
        addedShapes.clear();
        deletedShapes.clear();
        setEraserSize(ScreenHelper.toBoardX(32.0f), ScreenHelper.toBoardY(48.0f));
    }

    @Override
    protected void beginErase(int pointerId, float x, float y) {
        // The base erase always runs; only the message depends on erasing. startErase and
        // processErase call the super methods directly, so they never reach this send.
        super.beginErase(pointerId, x, y);
        if (erasing) {
            return;
        }
        try {
            if (remoteMode) {
                RemoteMarkSender.INSTANCE.sendEraserStart(board.getPage().getPageId(), String.valueOf(pointerId), x, y, eraserWidth, eraserHeight);
            } else {
                DefaultSender.INSTANCE.sendEraserStart(board.getPage().getPageId(), String.valueOf(pointerId), x, y, eraserWidth, eraserHeight);
            }
        } catch (IllegalArgumentException e) {
            Logger.debug("RMGestureEraserState", "remote whiteboard eraser start error: " + e.getMessage(), new Object[0]);
        }
    }

    @Override
    protected void eraseSegment(int pointerId, float x, float y) {
        super.eraseSegment(pointerId, x, y);
        // Recorded before the erasing check. Replayed segments go straight to super.eraseSegment
        // and so never update these values.
        lastPointerId = pointerId;
        lastX = x;
        lastY = y;
        if (erasing) {
            return;
        }
        try {
            if (remoteMode) {
                RemoteMarkSender.INSTANCE.sendEraserMove(board.getPage().getPageId(), String.valueOf(pointerId), x, y);
            } else {
                DefaultSender.INSTANCE.sendEraserMove(board.getPage().getPageId(), String.valueOf(pointerId), x, y);
            }
        } catch (IllegalArgumentException e) {
            Logger.debug("RMGestureEraserState", "remote whiteboard eraser processing error: " + e.getMessage(), new Object[0]);
        }
    }

    public boolean isErasing() {
        return erasing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A local touch during a peer gesture ends it. erasing goes false, and the peer's shapes
        // and the eraser size are reset before the base handling runs.
        if (erasing) {
            resetState();
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Uses only the first point, with pointer id 1 and the peer's eraser size converted to board
     * units. The image element is cleared and any pending refresh is cancelled first. A command
     * without points is only logged.
     */
    public synchronized void startErase(WhiteboardSDK.WBGestureEraserStartCmd cmd) {
        if (cmd.getPointsCount() > 0) {
            erasing = true;
            board.setImageElement(null);
            WhiteboardSDK.WBPoint point = cmd.getPoints(0);
            setEraserSize(ScreenHelper.toBoardX(cmd.getSize().getWidth()), ScreenHelper.toBoardY(cmd.getSize().getHeight()));
            super.cancelPendingRefresh();
            super.beginErase(1, ScreenHelper.toBoardX(point.getX()), ScreenHelper.toBoardY(point.getY()));
        } else {
            Logger.wtf("RMGestureEraserState", "cannot found any points in touchDownManual.", new Object[0]);
        }
    }

    @Override
    public void commitErase() {
        // The end is sent only when collectShapeChanges has captured both lists, which happens
        // only while erasing is false.
        super.commitErase();
        if (addList == null || removeList == null) {
            return;
        }
        sendEraserEnd(lastPointerId, lastX, lastY);
    }

    @Override
    protected Map<String, ArrayList<InkElement>> collectShapeChanges() {
        // During a replay the base result is replaced by copies of the peer's lists under the keys
        // add and remove, so later clears of the fields don't empty the returned map.
        if (erasing) {
            Map<String, ArrayList<InkElement>> map = new HashMap<>();
            map.put("add", new ArrayList<>(addedShapes));
            map.put("remove", new ArrayList<>(deletedShapes));
            return map;
        }
        Map<String, ArrayList<InkElement>> changes = super.collectShapeChanges();
        // Outside a replay the base result is returned unchanged, and its remove and add lists are
        // kept for sendEraserEnd.
        removeList = changes.get("remove");
        addList = changes.get("add");
        return changes;
    }

    /**
     * Continues a replayed gesture at the first point only, with pointer id 1. A command without
     * points is only logged and changes nothing.
     */
    public synchronized void processErase(WhiteboardSDK.WBGestureEraserProcessingCmd cmd) {
        if (cmd.getPointsCount() <= 0) {
            Logger.wtf("RMGestureEraserState", "cannot found any points in touchMoveManual.", new Object[0]);
            return;
        }
        erasing = true;
        WhiteboardSDK.WBPoint point = cmd.getPoints(0);
        super.eraseSegment(1, ScreenHelper.toBoardX(point.getX()), ScreenHelper.toBoardY(point.getY()));
    }

    public synchronized void endErase(WhiteboardSDK.WBGestureEraserEndCmd cmd) {
        if (cmd.getPointsCount() > 0) {
            erasing = true;
            // Each deleted id is matched by uid against the current page, first match only. Ids
            // not found on the page are skipped.
            deletedShapes.clear();
            addedShapes.clear();
            Iterator<String> idIterator = cmd.getDelShapeIdsList().iterator();
            while (idIterator.hasNext()) {
                String shapeId = idIterator.next();
                Logger.verbose("del shape id:" + shapeId, new Object[0]);
                Iterator<InkElement> shapeIterator = board.getPage().iterator();
                while (shapeIterator.hasNext()) {
                    InkElement shape = shapeIterator.next();
                    if (shapeId.equals(shape.getUid())) {
                        deletedShapes.add(shape);
                        break;
                    }
                }
            }
            Iterator<WhiteboardSDK.WBShape> infoIterator = cmd.getAddShapesList().iterator();
            while (infoIterator.hasNext()) {
                WhiteboardSDK.WBShape info = infoIterator.next();
                // Only Path shapes are rebuilt; other shape types in the add list are dropped. A
                // path's first point starts the stroke, its last point extends it and the points
                // between are added. With 3 points that is startStroke, addPoint, extendTo, and a
                // single point only starts the stroke.
                if (info.getType() == WhiteboardSDK.WBShapeType.Path) {
                    WhiteboardSDK.WBShapePath path = info.getPath();
                    PencilStroke pencilStroke = new PencilStroke(Color.parseColor(path.getColor()), ScreenHelper.toPx(path.getPenSize()));
                    pencilStroke.setUid(info.getShapeId());
                    Logger.verbose("add shape id:" + info.getShapeId(), new Object[0]);
                    for (int i = 0; i < path.getPointsCount(); i++) {
                        WhiteboardSDK.WBPoint point = path.getPoints(i);
                        if (i == 0) {
                            pencilStroke.startStroke(ScreenHelper.toBoardX(point.getX()), ScreenHelper.toBoardY(point.getY()), point.getPressure());
                        } else if (i == path.getPointsCount() - 1) {
                            pencilStroke.extendTo(ScreenHelper.toBoardX(point.getX()), ScreenHelper.toBoardY(point.getY()), point.getPressure());
                        } else {
                            pencilStroke.addPoint(ScreenHelper.toBoardX(point.getX()), ScreenHelper.toBoardY(point.getY()), point.getPressure());
                        }
                    }
                    addedShapes.add(pencilStroke);
                }
            }
            Logger.error("RMGestureEraserState", "receiver remove del shape size = " + deletedShapes.size() + " add shape size = " + addedShapes.size(), new Object[0]);
        } else {
            Logger.wtf("RMGestureEraserState", "cannot found any points in touchUpManual.", new Object[0]);
        }
        // super.commitErase runs while erasing is still true, so any collectShapeChanges call it
        // makes gets the peer's lists, and this class's end send is bypassed. With no points,
        // erasing is not set here, yet the commit, refresh and reset still run.
        super.commitErase();
        super.scheduleRefresh();
        clearRegion();
        // The same reset to local mode as resetState, done inline after the commit.
        erasing = false;
        addedShapes.clear();
        deletedShapes.clear();
        setEraserSize(ScreenHelper.toBoardX(32.0f), ScreenHelper.toBoardY(48.0f));
    }
}
