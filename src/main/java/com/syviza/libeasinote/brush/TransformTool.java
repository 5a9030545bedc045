/*
 * Selects strokes and images with a lasso, then lets the selection be dragged or zoomed inside a
 * box. ACTION_DOWN starts panning when it lands in the visible box; otherwise it clears the
 * selection and starts a lasso. Moves only draw the lasso, and the release runs the polygon test
 * and the closing-segment test and then places the box. After a release, events in a short hold
 * window only recompute the box, and moves and ups are ignored until the next down. selected is
 * shared with the drag controller, while the lock, hold window and gesture state are static and
 * shared by all instances.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.syviza.easinoteio.model.StylusPoint;
import com.syviza.libeasinote.element.DefaultTask;
import com.syviza.libeasinote.element.ImageElement;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.InkStroke;
import com.syviza.libeasinote.element.PolygonHitTest;
import com.syviza.libeasinote.element.PolygonTester;
import com.syviza.libeasinote.element.SelectionOverlay;

import java.util.ArrayList;

public class TransformTool implements GestureHandler {

    public DrawingSurface host;
    /**
     * 当前活跃的指针ID，用于追踪多点触控
     */
    protected int activePointerId;

    /**
     * 集合边界，用于限制绘制范围
     */
    protected Rect bounds;

    /**
     * 拖拽选择处理器
     */
    protected ObjectTransformController dragHelper;
    /**
     * 缩放选择处理器
     */
    public TransformController scaleHelper;

    /**
     * True while a lasso is being drawn; refreshSelection leaves the box alone while it is set.
     */
    protected boolean drawing = false;
    /**
     * The drag controller gets this same list at construction; in this class the list is only
     * cleared and refilled, never replaced.
     */
    public ArrayList<InkElement> selected = new ArrayList<InkElement>();
    /**
     * Box around the selection; its visibility decides whether a down pans or starts a new lasso.
     */
    protected SelectionOverlay selectionBox = new SelectionOverlay();
    /**
     * Repaint area gathered by the hit passes; emptied on each down.
     */
    protected Rect selectionBounds = new Rect();
    /**
     * 当前操作的笔画
     */
    protected DefaultTask lassoStroke;
    protected long touchDownTime = System.currentTimeMillis();
    protected PolygonTester lassoPath;
    /**
     * Either flag puts the host in transforming mode; see setPanning and setZooming.
     */
    public boolean panning = false;
    public boolean zooming = false;

    /**
     * Static: set to STATE_3 on release and reset to STATE_NORMAL on the next down handled outside
     * the hold window; while it is not normal, moves, ups and cancels are ignored.
     */
    private static int gestureState = 0;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_3 = 3;

    /**
     * Static release time; events within holdDelay ms of it go to timedMove only. It starts at 0,
     * so events are not held until a first release.
     */
    private static long lastReleaseTime = 0;

    /**
     * Length of the hold window in ms; reset at each release to the finishing time plus 50, then
     * grown by each held event's timedMove run time.
     */
    private static long holdDelay = 500L;

    /**
     * Public and static, so all instances and outside callers share one monitor. Java monitors are
     * reentrant, so deselectAll and hasSelection can take it again inside blocks that already hold
     * it.
     */
    public static final Object lock = new Object();

    /**
     * Returns its own run time in ms so the caller can stretch the hold window. With the box
     * visible it only recomputes the box. Otherwise it extends the lasso, reruns the
     * closing-segment test and then updates the box. Without a lassoStroke it does nothing.
     */
    private long timedMove(MotionEvent e) {
        long t = System.currentTimeMillis();
        float x = clampX(e.getX());
        float y = clampY(e.getY());
        float pressure = e.getPressure();

        if (selectionBox.isVisible()) {
            selectAt(x, y); // 更新控件边框
        } else {
            if (lassoStroke == null) {
                return System.currentTimeMillis() - t;
            }
            lassoStroke.addPoint(x, y, pressure); // 更新套索路径
            lassoStroke.extendTo(x, y, pressure);

            StylusPoint start = lassoStroke.getFirstPoint();
            // Assumes the lassoStroke has a first point; a null here would throw.
            appendPoint(start.x, start.y); // 更新选中图片或笔画
            selectAt(x, y); // 更新控件边框
        }

        return System.currentTimeMillis() - t;
    }

    /**
     * Same clamping as the lasso tool: to [0, bounds.width()], or none when bounds is null.
     */
    private float clampX(float x) {
        if (bounds == null)
            return x;
        else if (x < 0)
            return 0;
        else if (x > bounds.width())
            return bounds.width();

        return x;
    }

    private float clampY(float y) {
        if (bounds == null)
            return y;
        else if (y < 0)
            return 0;
        else if (y > bounds.height())
            return bounds.height();

        return y;
    }

    public TransformTool(DrawingSurface host) {
        this.host = host;
        // The drag controller receives the same selected list and selection box objects, so its
        // changes and this tool's work on one shared state.
        dragHelper = new ObjectTransformController(host, selected, selectionBox);
        scaleHelper = new TransformController(host);
        lassoPath = new PolygonTester();
    }

    /**
     * The host stays in transforming mode while either panning or zooming is set; clearing one
     * flag keeps the mode on if the other is still set.
     */
    public void setZooming(boolean zooming) {
        this.zooming = zooming;
        host.setTransforming(panning || zooming);
    }

    public void setPanning(boolean panning) {
        this.panning = panning;
        host.setTransforming(panning || zooming);
    }

    /**
     * Everything is reset under the lock. Only a cancelled switch repaints: first the whole
     * surface, then the overlay is cleared through a null dirty rect.
     */
    @Override
    public void switchTo(GestureHandler nextTool, boolean cancelled) {
        synchronized (lock) {
            deselectAll();
            selected.clear();
            selectionBox.setVisible(false);
            setPanning(false);
            setZooming(false);
        }

        if (cancelled) {
            host.redrawRegion(null, false);
            host.addDirtyRect(null);
        }
    }

    @Override
    public void setNext(GestureHandler next) {
    }

    /**
     * Rebuilds selected from every page element flagged selected. The box is shown only when no
     * lasso, pan or zoom is in progress.
     */
    public void refreshSelection() {
        ArrayList<InkElement> sel = new ArrayList<InkElement>();
        for (InkElement element : host.getPage()) {
            if (element.isSelected()) {
                sel.add(element);
            }
        }
        selected.clear();
        selected.addAll(sel);

        // While a lasso, pan or zoom is in progress the box is left alone, and the release path
        // shows it instead.
        if (drawing || panning || zooming) {
            return;
        }

        commitSelection();
    }

    /**
     * The box is shown only if an element in selected is still flagged. Order: refresh, draw the
     * box on the canvas, then clear the overlay.
     */
    public void commitSelection() {
        synchronized (lock) {
            if (hasSelection()) {
                selectionBox.setVisible(true);
                host.redrawRegion(null, false);
                selectionBox.draw(host.getDrawingCanvas());
                host.addDirtyRect(null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hold window example: if finishing took 30 ms, holdDelay is 80, so events within 80 ms of
        // the release go to timedMove only, and one that runs 10 ms stretches the window to 90 ms.
        long current1 = System.currentTimeMillis();
        long delta1 = current1 - lastReleaseTime;

        // 抬起后的短时间内，事件只用于更新选择
        if (delta1 < holdDelay) {
            holdDelay += timedMove(event);
            return true;
        }

        // Panning is checked before the switch, so the down that starts panning inside beginTouch
        // reaches the drag controller once, through beginTouch.
        if (panning)
            dragHelper.onTouchEvent(event);

        // Zooming switches panning off before the scale controller sees the event.
        if (zooming) {
            setPanning(false);
            scaleHelper.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                gestureState = STATE_NORMAL;
                beginTouch(event);
                touchDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (gestureState != STATE_NORMAL) {
                    return true;
                }

                // current3 marks the start of the finishing work, so its duration can size the
                // next hold window.
                long current3 = System.currentTimeMillis();
                // A release during zoom skips the lasso finish.
                if (activePointerId != -1 && !zooming) {
                    finishLasso(event);
                }
                drawing = false;
                if (panning)
                    setPanning(false);
                if (zooming)
                    setZooming(false);
                // lassoStroke is dropped here, so during the hold window timedMove either reaches
                // its box branch or returns early.
                lassoStroke = null;
                lastReleaseTime = System.currentTimeMillis();
                holdDelay = lastReleaseTime - current3 + 50;
                gestureState = STATE_3;

                break;

            case MotionEvent.ACTION_MOVE:
                if (gestureState != STATE_NORMAL)
                    return true;

                if (activePointerId != -1) {
                    if (!panning && !zooming) { // 防止双指操作重复选择
                        extendLasso(event);
                    }
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * pointerId is not used; the stroke begins at the down point with its pressure.
     */
    protected void startLasso(int pointerId, float x1, float y1, float pressure) {
        lassoStroke = new DefaultTask();
        lassoStroke.startStroke(x1, y1, pressure);
    }

    /**
     * Moves only extend and draw the path; hit-testing happens in timedMove and finishLasso.
     */
    protected void extendLasso(MotionEvent e) {
        drawing = true;
        float x = clampX(e.getX());
        float y = clampY(e.getY());
        if (lassoStroke != null) {
            previewRect(activePointerId, x, y, 1.0f);
            Canvas clip = host.getDrawingCanvas();
            lassoStroke.drawPath(clip);
        }
    }

    /**
     * Order: the polygon test on the closed lasso runs first. timedMove then appends the release
     * point, tests the closing segment and places the box. Finally the surface is repainted, the
     * box is drawn and the overlay is cleared. With no lassoStroke, as after a down that started
     * panning, only the box step in timedMove can run.
     */
    protected void finishLasso(MotionEvent e) {
        float x = clampX(e.getX());
        float y = clampY(e.getY());
        if (lassoStroke != null) {
            lassoPath.addPoint(x, y);
            lassoPath.closePolygon();
            Rect r = lassoStroke.getBounds();
            selectByPath(r, lassoPath);
        }
        timedMove(e);
        drawing = false;
        host.redrawRegion(null, false);
        selectionBox.draw(host.getDrawingCanvas());
        host.addDirtyRect(null);
    }

    /**
     * Pan, zoom and the box are always switched off. Selection clearing and repaint happen only if
     * something is flagged selected.
     */
    @Override
    public void onEnd() {
        setZooming(false);
        setPanning(false);
        selectionBox.setVisible(false);
        if (!hasSelection())
            return;
        synchronized (lock) {
            deselectAll();
            selected.clear();
        }
        host.redrawRegion(null, true);
    }

    /**
     * Recomputes the box from selected. A press of at most 200 ms whose point lies on an image
     * first replaces the selection with the last such image in page order. An empty selection
     * hides the box. Otherwise the box spans the union of the item bounds, and the host is given
     * the image only when it is the sole selected item.
     */
    private void selectAt(float x, float y) {
        InkElement selectedImage = null;
        // 检查是否点击在图片上
        synchronized (lock) {
            if (System.currentTimeMillis() - touchDownTime <= 200) {
                for (InkElement element : host.getPage()) {
                    if (element instanceof ImageElement) {
                        ImageElement imageElement = (ImageElement) element;
                        RectF rect = imageElement.getRectF();
                        if (rect.contains(x,y))
                            selectedImage = imageElement;
                    }
                }
                if (selectedImage != null) {
                    // 强制选中图片
                    deselectAll();
                    selected.clear();
                    selectedImage.setSelected(true);
                    selected.add(selectedImage);
                }
            }
            
            if (selected.isEmpty()) {
                selectionBox.setVisible(false);
                host.setImageElement((ImageElement) null);
                return;
            } else {
                // Items at (0, 0, 50, 50) and (40, 20, 120, 80) give a box of (0, 0, 120, 80).
                selectionBounds.setEmpty();
                for (InkElement item : selected)
                    selectionBounds.union(item.getBounds());

                selectionBox.setBounds(new RectF(selectionBounds));
                selectionBox.setVisible(true);

                if (selected.size() == 1) {
                    InkElement item = selected.get(0);
                    if (item instanceof ImageElement) {
                        host.setImageElement((ImageElement) item); // 设置选中图片
                    } else {
                        host.setImageElement((ImageElement) null); // 清除图片选择
                    }
                } else {
                    host.setImageElement((ImageElement) null); // 多选时清除图片选择
                }
            }
        }
    }

    /**
     * True only while some item in selected is still flagged; an item unflagged elsewhere no
     * longer counts.
     */
    public boolean hasSelection() {
        synchronized (lock) {
            for (InkElement item : selected) {
                if (item.isSelected())
                    return true;
            }

            return false;
        }
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * A down inside the visible box starts panning and hands this event to the drag controller
     * without starting a lasso. A down outside the box clears the selection, repaints the box's
     * inflated area and then starts a lasso, as does any down when no box is showing.
     */
    protected void beginTouch(MotionEvent e) {
        drawing = true;
        activePointerId = e.getPointerId(0);
        float x = clampX(e.getX());
        float y = clampY(e.getY());
        float pressure = e.getPressure();

        selectionBounds.setEmpty();
        lassoPath.clear();
        lassoPath.addPoint(x, y);

        if (selectionBox.isVisible()) {
            if (selectionBox.containsPoint(x, y)) {
                setPanning(true);
                dragHelper.onTouchEvent(e);
                return;
            } else {
                // The inflated box rect becomes the repaint area for the old box.
                selectionBounds = selectionBox.getInflatedRect();
                selectionBox.setVisible(false);
                synchronized (lock) {
                    deselectAll();
                    selected.clear();
                    selectionBox.setBounds(new RectF());
                }
                host.setImageElement((ImageElement) null);
                host.redrawRegion(selectionBounds, false);
                host.addDirtyRect(selectionBounds);
            }
            startLasso(activePointerId, x, y, pressure);
        } else {
            startLasso(activePointerId, x, y, pressure);
        }
    }

    /**
     * Takes the lock itself, so it can be called with or without the lock already held; it clears
     * flags but leaves the list as it is.
     */
    public void deselectAll() {
        synchronized (lock) {
            for (InkElement item : selected)
                item.setSelected(false);
        }
    }

    /**
     * pointerId is not used; returns the area that addPoint reports.
     */
    protected Rect previewRect(int pointerId, float x, float y, float pressure) {
        return lassoStroke.addPoint(x, y, pressure);
    }

    /**
     * The pressure argument is ignored and 1.0 is used.
     */
    protected Rect previewBounds(float x, float y, float pressure) {
        return lassoStroke.extendTo(x, y, 1.0f);
    }

    /**
     * Same stroke-only polygon test as the lasso tool, but hits widen selectionBounds rather than
     * a separate dirty rect, and new items join selected without taking the lock.
     */
    protected void selectByPath(Rect rect, PolygonTester lasso_polygon) {
        ArrayList<InkElement> sel_items = new ArrayList<InkElement>();
        for (InkElement target : host.getPage()) {
            if (selected.contains(target))
                continue;
            if (target instanceof InkStroke) {
                InkStroke stroke = (InkStroke) target;
                Rect r = target.getBounds();
                if (!Rect.intersects(rect, r))
                    continue;
                StylusPoint[] pts = stroke.getPoints();
                for (StylusPoint point : pts) {
                    if (point == null)
                        break;
                    if (lasso_polygon.contains(point.x, point.y)) {
                        stroke.setSelected(true);
                        sel_items.add(stroke);
                        selectionBounds.union(stroke.getBounds());
                        Canvas clip = host.getDrawingCanvas();
                        stroke.drawOverlay(clip);
                        break;
                    }
                }
            }
        }
        if (sel_items.size() > 0) {
            selected.addAll(sel_items);
        }

        host.addDirtyRect(selectionBounds);
    }

    /**
     * Same hit rules as the lasso tool. The point is also added to the lassoStroke, and new items
     * join selected under the lock.
     */
    protected void selectByStroke(Rect rect, StylusPoint[] pts, StylusPoint previous, float x, float y) {
        ArrayList<InkElement> sel_items = new ArrayList<InkElement>();

        for (InkElement target : host.getPage()) {
            if (selected.contains(target))
                continue;
            if (target instanceof InkStroke) {
                InkStroke stroke = (InkStroke) target;

                if (stroke.intersects(previous.x, previous.y, x, y)) {
                    stroke.setSelected(true);
                    sel_items.add(stroke);
                    selectionBounds.union(stroke.getBounds());
                    Canvas clip = host.getDrawingCanvas();
                    stroke.drawOverlay(clip);
                } else if (pts != null) {
                    Rect r = target.getBounds();
                    if (!Rect.intersects(rect, r))
                        continue;
                    PolygonHitTest hitTest = new PolygonHitTest(pts);
                    StylusPoint[] points = stroke.getPoints();
                    for (StylusPoint point : points) {
                        if (point == null)
                            break;
                        if (hitTest.contains(point.x, point.y)) {
                            stroke.setSelected(true);
                            sel_items.add(stroke);
                            selectionBounds.union(stroke.getBounds());
                            Canvas clip = host.getDrawingCanvas();
                            stroke.drawOverlay(clip);
                            break;
                        }
                    }
                }
            } else if (target instanceof ImageElement) {
                ImageElement imageElement = (ImageElement) target;
                Rect imageRect = imageElement.getBounds();

                boolean isClicked = imageRect.contains((int) x, (int) y);
                boolean isIntersectingLasso = rect.contains(imageRect);

                if (isClicked || isIntersectingLasso) {
                    target.setSelected(true);
                    sel_items.add(target);

                    Canvas clip = host.getDrawingCanvas();
                    target.drawOverlay(clip);
                    selectionBounds.union(target.getBounds());
                }
            }
        }
        // previewRect adds the point to lassoStroke, so a non-null lassoStroke is needed; the
        // redrawn path's bounds then join the repaint area.
        previewRect(activePointerId, x, y, 1.0f);
        selectionBounds.union(lassoStroke.getBounds());
        Canvas clip = host.getDrawingCanvas();
        lassoStroke.drawPath(clip);
        synchronized (lock) {
            if (sel_items.size() > 0) {
                selected.addAll(sel_items);
            }
        }
        host.addDirtyRect(selectionBounds);
    }

    /**
     * Requires a non-null lassoStroke.
     */
    protected void appendPoint(float x, float y) {
        StylusPoint previous = lassoStroke.getPreviousPoint();
        previewBounds(x, y, 1.0f);
        StylusPoint[] pts = lassoStroke.getPointsCopy();
        Rect bounds = lassoStroke.getBounds();
        selectByStroke(bounds, pts, previous, x, y);
    }
}
