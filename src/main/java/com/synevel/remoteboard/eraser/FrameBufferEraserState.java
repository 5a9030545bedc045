/*
 * Erases ink by sweeping an eraser rectangle along the touch path. onTouchEvent routes down, move
 * and up to pointerDown, pointerMove and pointerUp, and eraseSegment fills the gaps between move
 * points with eraseAt calls. On the target board eraseAt draws through NativeEraser and render2;
 * elsewhere it moves the board's eraser overlay. Framebuffer posting stays off from beginErase
 * until commitErase on the target board. commitErase turns the collected region into stroke
 * removals and splits and resets the per-gesture state, and the final repaint is handed to
 * DelayedRefreshHandler.
 */
package com.synevel.remoteboard.eraser;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.view.MotionEvent;

import com.evrebex.synevel.graphics.eraser.NativeEraser;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.InkStroke;
import com.syviza.libeasinote.brush.DrawingSurface;
import com.syviza.libeasinote.brush.GestureHandler;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.display.FrameBufferRenderer;
import com.synevel.remoteboard.display.HwcReserveHelper;
import com.synevel.remoteboard.undo.ShapeChangeCommand;
import com.synevel.remoteboard.callback.BoardConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Eraser tool. During a gesture the board is in erasing mode and the erased area builds up in
 * region and dirtyRects. On pointer up, strokes are removed or split and recorded as one undo
 * action. finishErasing then redraws and ends the erasing mode 50 ms later.
 */
public class FrameBufferEraserState implements GestureHandler {
    protected DrawingSurface board;
    /**
     * Cleared in beginErase; each eraseAt call appends one rect.
     */
    protected ArrayList<RectF> dirtyRects;
    /**
     * When null, clampX and clampY return coordinates unchanged. Otherwise coordinates are clamped
     * to 0 and the rect's width or height.
     */
    protected Rect clipRect;
    private Paint paint;
    private float lastX;
    private float lastY;
    /**
     * -1 until the first gesture begins. pointerMove erases along this pointer's slot whatever
     * pointer id the event carries.
     */
    private int startPointerId = -1;
    /**
     * Union of every erased rect in the gesture. collectShapeChanges tests strokes against it, and
     * commitErase empties it.
     */
    private Region region;
    private int lastPointerId;
    /**
     * Last position per pointer id, with -1 meaning none yet. Because the array is indexed
     * directly by pointer id, ids must be below 15.
     */
    private PointF[] points = new PointF[15];

    /**
     * Default eraser size in px. It sets the interpolation step in eraseSegment and the size of
     * the fallback dirty rect.
     */
    public float eraserWidth =32;
    public float eraserHeight =48;

    /**
     * Keeps beginErase from restarting an active gesture and tells onEnd whether a commit is still
     * owed.
     */
    private volatile boolean drawing = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new DelayedRefreshHandler(this);

    public FrameBufferEraserState(DrawingSurface board) {
        dirtyRects = new ArrayList<>();

        this.board = board;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        region = new Region();

        // Every slot starts at (-1,-1) so eraseSegment treats the first point of a pointer as
        // having no predecessor.
        final int len = points.length;
        Logger.warn("FrameBufferEraserState init ");
        for (int i = 0; i < len; ++i) {
            points[i] = new PointF(-1, -1);
        }
    }

    private void stopBoardErasing() {
        board.setErasing(false);
    }

    private void startBoardErasing() {
        board.setErasing(true);
    }

    /**
     * Full invalidate, full-redraw copy off and a full repaint; the board's erasing mode ends last.
     */
    final void finishErasing() {
        board.redrawRegion(null, true);
        board.setFullRedraw(false);
        board.requestFullRedraw();
        stopBoardErasing();
    }

    protected void eraseSegment(int pointerId, float x, float y) {
        lastPointerId = pointerId;
        // With no previous point for this pointer, nothing is erased; the position is only
        // recorded.
        if (points[pointerId].x != -1) {
            double distance = Math.sqrt(Math.pow(points[pointerId].x - x, 2) + Math.pow(points[pointerId].y - y, 2));
            if (distance > eraserWidth) {
                // Splits long moves into equal steps no longer than eraserWidth. With the last
                // point at (0,0), a new point at (100,0) and a width of 32, spacing is 100/32 → 3,
                // +1 = 4, so eraseAt runs at x 25, 50, 75 and 100.
                int spacing = (int) (distance / eraserWidth) + 1;
                float partX = (x - points[pointerId].x) / spacing;
                float partY = (y - points[pointerId].y) / spacing;
                float tmpX = points[pointerId].x;
                float tmpY = points[pointerId].y;

                for (int j = 0; j < spacing; ++j) {
                    tmpX += partX;
                    tmpY += partY;
                    eraseAt(tmpX, tmpY);
                }
            } else {
                eraseAt(x, y);
            }
        }
        // The new point becomes the start of the next segment.
        points[pointerId].x = x;
        points[pointerId].y = y;
    }

    protected void pointerDown(int pointerId, float x, float y) {
        // Cancels a pending finishErasing so it cannot end the erasing mode during the new gesture.
        cancelPendingRefresh();
        beginErase(pointerId, x, y);
    }

    /**
     * Also cancels the renderer's queued clean, so it cannot clear the board during the next
     * gesture.
     */
    protected void cancelPendingRefresh() {
        FrameBufferRenderer.INSTANCE.cancelClean();
        handler.removeMessages(1);
    }

    protected void pointerUp(int pointerId, float x, float y) {
        // The commit runs at once; only the full repaint and the end of erasing mode wait 50 ms.
        commitErase();
        scheduleRefresh();
    }

    /**
     * Only InkStroke elements are checked. A stroke whose bounds lie inside region is removed;
     * otherwise splitByRegion returning null means the stroke is kept, and a list means the stroke
     * is replaced by the pieces.
     */
    protected Map<String, ArrayList<InkElement>> collectShapeChanges() {
        ArrayList<InkElement> removeShapes = new ArrayList<>();
        ArrayList<InkElement> addShapes = new ArrayList<>();
        for (InkElement element : board.getPage()) {
            if (!(element instanceof InkStroke)) {
                continue;
            }
            InkStroke stroke = (InkStroke) element;
            if (stroke.isBoundsInside(region)) {
                removeShapes.add(stroke);
            } else {
                ArrayList<InkStroke> newStrokes = stroke.splitByRegion(region);
                if (newStrokes != null) {
                    removeShapes.add(stroke);
                    addShapes.addAll(newStrokes);
                }
            }
        }
        // Both keys are always present, possibly with empty lists, so the map is never empty.
        Map<String, ArrayList<InkElement>> map = new HashMap<>();
        map.put("add", addShapes);
        map.put("remove", removeShapes);
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For ACTION_MOVE the action index is 0, so the first pointer's coordinates are used.
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        float x = clampX(event.getX(pointerIndex));
        float y = clampY(event.getY(pointerIndex));

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP fall through the switch, so extra fingers
        // neither start nor end erasing. The event is always consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerDown(pointerId, x, y);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerUp(pointerId, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                pointerMove(pointerId, x, y);
                break;
        }
        return true;
    }

    protected void beginErase(int pointerId, float x, float y) {
        // On the target board, posting is turned off before NativeEraser.beginErase renders its
        // first rect. Other boards show the eraser overlay at the truncated int size.
        if (!drawing) {
            drawing = true;
            dirtyRects.clear();
            lastPointerId = pointerId;
            startBoardErasing();
            startPointerId = pointerId;
            points[pointerId].x = x;
            points[pointerId].y = y;
            if (BoardConstants.isTargetBoard) {
                FrameBufferRenderer.INSTANCE.disableFrameBufferPost();
                Point point = new Point((int)x, (int)y);
                Rect dirtyRect = NativeEraser.getInstance().beginErase(point);
                FrameBufferRenderer.INSTANCE.render2(dirtyRect);
            } else {
                board.showEraser((int) eraserWidth, (int) eraserHeight);
            }
            // Erases at the start point as well, so a tap with no move still erases.
            eraseAt(x, y);
        }
    }

    protected void scheduleRefresh() {
        // Message 1 reaches DelayedRefreshHandler, which calls finishErasing. cancelPendingRefresh
        // removes it if a new touch starts within the 50 ms.
        handler.sendEmptyMessageDelayed(1, 50);
    }

    protected void pointerMove(int pointerId, float x, float y) {
        // A move with no prior down starts the gesture at the move point.
        if (startPointerId == -1) {
            beginErase(pointerId, x, y);
        } else {
            eraseSegment(startPointerId, x, y);
        }
    }

    protected void clearRegion() {
        if (region != null && !region.isEmpty()) {
            region.setEmpty();
        }
    }

    /**
     * Each call adds one rect to region and dirtyRects and marks it dirty on the board. The first
     * rect sets region and later rects are unioned into it.
     */
    private void eraseAt(float x, float y) {
        if (BoardConstants.isTargetBoard) {
            Point point = new Point((int)x, (int)y);
            Rect dirtyRect = NativeEraser.getInstance().continueErase(point);
            FrameBufferRenderer.INSTANCE.render2(dirtyRect);
            // The fallback rect is centred on the point: at (100,100) with size 32x48 it is
            // (84,76,116,124). render2 has already run with the native rect by this point.
            if (dirtyRect.isEmpty()) {//原生橡皮擦返回空区域时,按橡皮擦尺寸计算脏区域
                dirtyRect = new Rect(Math.round(x - eraserWidth / 2),
                        Math.round(y - eraserHeight / 2),
                        Math.round(x + eraserWidth / 2),
                        Math.round(y + eraserHeight / 2));
            }
            if (region.isEmpty()) {
                region.set(dirtyRect);
            } else {
                region.union(dirtyRect);
            }
            dirtyRects.add(new RectF(dirtyRect));
            board.addDirtyRect(dirtyRect);
        } else {
            Rect dirtyRect = new Rect(Math.round(x - eraserWidth / 2),
                    Math.round(y - eraserHeight / 2),
                    Math.round(x + eraserWidth / 2),
                    Math.round(y + eraserHeight / 2));
            if (region.isEmpty()) {
                region.set(dirtyRect);
            } else {
                region.union(dirtyRect);
            }
            dirtyRects.add(new RectF(dirtyRect));
            board.moveEraserTo(x, y);
            board.addDirtyRect(dirtyRect);
        }
        lastX = x;
        lastY = y;
    }

    /**
     * Removals are applied before additions, and a single ShapeChangeCommand is recorded only if
     * either list is non-empty, so an erase that touches no stroke adds no undo step.
     */
    protected void commitShapeChanges(ArrayList<InkElement> addedShapes, ArrayList<InkElement> removedShapes) {
        Logger.error("FrameBufferEraserState", "eraser remove shapes size = " + removedShapes.size() + " add shape size = " + addedShapes.size());
        if (removedShapes.size() != 0) {
            board.getPage().removeItems(removedShapes);
        }
        if (addedShapes.size() != 0) {
            board.getPage().addItems(addedShapes);
        }
        if (removedShapes.size() > 0 || addedShapes.size() > 0) {
            board.addAction(new ShapeChangeCommand(board.getPage(), addedShapes, removedShapes));
        }
    }

    @Override
    public void setNext(GestureHandler next) {
        HwcReserveHelper.INSTANCE.setMotionTouch(false);
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
    }

    @Override
    public void switchTo(GestureHandler next, boolean clear) {
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
    }

    @Override
    public void onEnd() {
        // A gesture still open when the tool ends is committed and repainted at once, without the
        // 50 ms delay.
        if (drawing) {
            commitErase();
            finishErasing();
        }
        drawing = false;
    }

    private float clampX(float x) {
        if (clipRect == null) {
            return x;
        }
        // With a clipRect 1920 wide, x = -5 becomes 0 and x = 2000 becomes 1920.
        if (x < 0) {
            x = 0;
        } else if (x > clipRect.width()) {
            x = clipRect.width();
        }
        return x;
    }

    /**
     * On the target board the native erase is ended and rendered before posting comes back; other
     * boards hide the overlay.
     */
    protected void commitErase() {
        if (BoardConstants.isTargetBoard) {
                Rect dirtyRect = NativeEraser.getInstance().endErase();
                FrameBufferRenderer.INSTANCE.render2(dirtyRect);
                FrameBufferRenderer.INSTANCE.enableFrameBufferPost();
        } else {
            board.hideEraser();
        }
        // Shape changes are collected while region still holds the erased area; region is only
        // cleared after this.
        Map<String, ArrayList<InkElement>> map = collectShapeChanges();
        if (map != null && !map.isEmpty()) {

            commitShapeChanges(map.get("add"), map.get("remove"));
        }
        // Clearing region and resetting every point slot to -1 ensures the next gesture starts
        // without stale positions.
        clearRegion();
        for (PointF point : points) {
            point.x = -1;
            point.y = -1;
        }
        drawing = false;
        board.setErasing(false);
    }

    public void setEraserSize(float width, float height) {
        eraserWidth = width;
        eraserHeight = height;
        if(BoardConstants.isTargetBoard){
            // The native eraser gets truncated int sizes, so 32.7 × 48.9 becomes 32 × 48.
            NativeEraser.getInstance().setSize((int) eraserWidth,(int) eraserHeight);
        }
    }

    private float clampY(float y) {
        if (clipRect == null) {
            return y;
        }
        if (y < 0) {
            y = 0;
        } else if (y > clipRect.height()) {
            y = clipRect.height();
        }
        return y;
    }
}
