/*
 * Turns a single-pointer drag into a lasso. Each move tests the newest segment and the trailing
 * points against the page's strokes and images. The release runs a polygon test on the closed loop
 * and then a closing segment back to the start point. Hits are flagged selected, drawn as overlays
 * on the host canvas and collected in selected, while dirtyRect gathers the area to repaint.
 * beginStroke must run first, because every later step reads currentStroke and activePointerId.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.syviza.easinoteio.model.StylusPoint;
import com.syviza.libeasinote.action.MoveAction;
import com.syviza.libeasinote.element.ImageElement;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.InkStroke;
import com.syviza.libeasinote.element.PathStroke;
import com.syviza.libeasinote.element.PolygonHitTest;
import com.syviza.libeasinote.element.PolygonTester;

import java.util.ArrayList;

/**
 * Lasso selection tool. Strokes inside the drawn loop, or crossed by one of its segments, and
 * images touched by a segment are flagged selected. On release they are removed from
 * the page model and reported through a MoveAction.
 */
public class LassoTool implements GestureHandler {

    protected DrawingSurface host;
    protected PathStroke currentStroke;
    /**
     * Vertices for the containment test at release; cleared on each new stroke and closed only in
     * finishSelection.
     */
    protected PolygonTester lassoPath;
    /**
     * Accumulated repaint area: hit items and the drawn stroke are unioned into it, and it is
     * passed to the host after every hit pass.
     */
    protected Rect dirtyRect;
    /**
     * Clamp region for incoming coordinates; only its width and height are used, and null turns
     * clamping off.
     */
    protected Rect bounds;
    protected ArrayList<InkElement> selected;
    /**
     * Uids of the items handed to the last MoveAction, cleared and refilled on every completed
     * release.
     */
    protected ArrayList<String> selectedIds;
    /**
     * Pointer that began the stroke; -1 means no stroke is active, so moves are ignored and
     * ACTION_UP skips finishing.
     */
    protected int activePointerId;
    /**
     * Static, so every LassoTool instance shares this one monitor; it guards selected in onEnd and
     * hasSelection.
     */
    private static final Object lock = new Object();
    /**
     * Time of the last ACTION_DOWN, compared at release to detect a press of at most 200 ms on an
     * image.
     */
    protected long touchDownTime = System.currentTimeMillis();

    public LassoTool(DrawingSurface host) {
        this.host = host;
        selected = new ArrayList<InkElement>();
        selectedIds = new ArrayList<String>();
        dirtyRect = new Rect();
        lassoPath = new PolygonTester();
    }

    /**
     * Clamps to [0, bounds.width()] without regard to bounds.left; with width 800, -5 becomes 0
     * and 900 becomes 800.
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

    /**
     * Same rule against bounds.height(); with height 600, 650 becomes 600 and -3 becomes 0.
     */
    private float clampY(float y) {
        if (bounds == null)
            return y;
        else if (y < 0)
            return 0;
        else if (y > bounds.height())
            return bounds.height();
        return y;
    }

    /**
     * This only clears the selected flag; callers that drop the items must also clear selected.
     */
    private void deselectAll() {
        for (InkElement item : selected)
            item.setSelected(false);
    }

    /**
     * Drops the selection without repainting; nextTool and cancelled are not consulted.
     */
    @Override
    public void switchTo(GestureHandler nextTool, boolean cancelled) {
        deselectAll();
        selected.clear();
    }

    public void reset() {
    }

    @Override
    public void setNext(GestureHandler next) {
    }

    /**
     * The index of the lifted pointer is packed into the action bits, and only the lift of the
     * pointer that began the stroke finishes it. Setting activePointerId to -1 afterwards makes
     * later moves and the final ACTION_UP skip the finished stroke.
     */
    protected void handlePointerUp(MotionEvent e) {
        int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = e.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            finishSelection(e);
            activePointerId = -1;
        }
    }

    /**
     * The release point goes into both the drawn stroke and the polygon before the polygon is
     * closed. The polygon pass then selects strokes with any point inside. appendPoint next runs a
     * segment back to the first point, so strokes and images crossed by the closing edge are
     * caught too. Requires currentStroke, which beginStroke sets.
     */
    protected void finishSelection(MotionEvent e) {
        float x = clampX(e.getX());
        float y = clampY(e.getY());
        float pressure = e.getPressure();

        currentStroke.addPoint(x, y, pressure);
        lassoPath.addPoint(x, y);
        lassoPath.closePolygon();

        Rect r = currentStroke.getBounds();
        selectByPath(r, lassoPath);

        // With no first point, nothing is removed or refreshed, and selected items keep their
        // selected flag.
        StylusPoint start = currentStroke.getFirstPoint();
        if (start == null)
            return;

        appendPoint(start.x, start.y);

        ImageElement selectedImage = null;

        // 检查是否点击在图片上
        boolean isClickOnImage = false;
        // A release within 200 ms of ACTION_DOWN on an image replaces the whole lasso result with
        // that image. The loop keeps the last image in page order whose rectangle contains the
        // release point, so overlapping images resolve to the later one.
        if (System.currentTimeMillis() - touchDownTime <= 200) {

            for (InkElement element : host.getPage()) {
                if (element instanceof ImageElement) {
                    ImageElement imageElement = (ImageElement) element;
                    RectF rect = imageElement.getRectF();
                    if (rect.contains(x, y)) {
                        selectedImage = imageElement;
                    }
                }
            }

            if (selectedImage != null) {
                // 强制选中图片
                deselectAll();
                selected.clear();
                selectedImage.setSelected(true);
                selected.add(selectedImage);

                isClickOnImage = true;
            }
        }
        // Every item loses its selected flag before it is removed from the page and handed to
        // MoveAction.
        deselectAll();
        onFinish();
        host.getPage().removeItems(selected);
        host.addAction(new MoveAction(host.getPage(), selected));

        // dirtyRect is rebuilt from the stroke and the moved items, and selectedIds records their
        // uids before selected is emptied.
        dirtyRect.setEmpty();
        if (currentStroke != null && currentStroke.getBounds() != null)
            dirtyRect.union(currentStroke.getBounds());
        selectedIds.clear();
        for (InkElement item : selected) {
            dirtyRect.union(item.getBounds());
            selectedIds.add(item.getUid());
        }
        selected.clear();
        // An image press repaints the whole surface, since null is passed as the region.
        if (isClickOnImage) {
            host.redrawRegion(null, true);
        } else {
            // Pads the area by 10 px on every side, so (100, 100, 200, 150) becomes (90, 90, 210,
            // 160).
            dirtyRect.left -= 10;
            dirtyRect.top -= 10;
            dirtyRect.right += 10;
            dirtyRect.bottom += 10;
            host.redrawRegion(dirtyRect, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, and secondary pointer downs fall through the switch without
        // effect.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                beginStroke(event);
                // Set after beginStroke, so the 200 ms check in finishSelection measures from this
                // down event.
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1)
                    extendStroke(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activePointerId != -1)
                    finishSelection(event);
                // After this, a move that arrives without a new down finds currentStroke null and
                // takes the new-stroke branch of extendStroke.
                currentStroke = null;
                break;
        }
        return true;
    }

    /**
     * A flagged selection is dropped and the whole surface repainted; with nothing flagged,
     * nothing is repainted.
     */
    @Override
    public void onEnd() {
        if (!hasSelection())
            return;
        synchronized (lock) {
            deselectAll();
            selected.clear();
        }
        host.redrawRegion(null, true);
    }

    /**
     * Each move tests only the segment from the previous point to the new one, plus the polygon of
     * the trailing points. selectByStroke itself appends the point to currentStroke, so here it is
     * added only to lassoPath.
     */
    protected void extendStroke(MotionEvent event) {
        float x = clampX(event.getX());
        float y = clampY(event.getY());
        float pressure = event.getPressure();

        if (currentStroke != null) {
            StylusPoint previous = currentStroke.getPreviousPoint();
            StylusPoint[] pts = currentStroke.getTrailingPoints(x, y, previous.x, previous.y);
            Rect r = currentStroke.getBounds();
            selectByStroke(r, pts, previous, x, y);
        } else {
            // With no current stroke, the move starts a fresh one and restarts the polygon, so
            // this point becomes the first vertex.
            currentStroke = new PathStroke();
            currentStroke.startStroke(x, y, pressure);
            lassoPath.clear();
        }
        lassoPath.addPoint(x, y);
    }

    /**
     * True only while at least one selected item is still flagged selected.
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

    /**
     * Null disables clamping in clampX and clampY.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Subclass hook, run after the flags are cleared and before the items leave the page.
     */
    protected void onFinish() {
    }

    /**
     * At ACTION_DOWN index 0 is the only pointer, so its id becomes the stroke owner. dirtyRect
     * and the polygon restart here, with this point as the first vertex.
     */
    protected void beginStroke(MotionEvent event) {
        activePointerId = event.getPointerId(0);
        float x = clampX(event.getX());
        float y = clampY(event.getY());
        float pressure = event.getPressure();
        currentStroke = new PathStroke();
        currentStroke.startStroke(x, y, pressure);
        dirtyRect.setEmpty();
        lassoPath.clear();
        lassoPath.addPoint(x, y);
    }

    /**
     * Only strokes are tested. A bounding-box check against the lasso bounds comes first, and then
     * the first point found inside the polygon selects the stroke. Items already in selected are
     * skipped, so a stroke is never added twice.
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
                    // Point arrays may end in null slots; the scan stops at the first one.
                    if (point == null)
                        break;
                    if (lasso_polygon.contains(point.x, point.y)) {
                        stroke.setSelected(true);
                        sel_items.add(stroke);
                        dirtyRect.union(stroke.getBounds());
                        stroke.drawOverlay(host.getDrawingCanvas());
                        break;
                    }
                }
            }
        }
        if (sel_items.size() > 0) {
            selected.addAll(sel_items);
        }

        // dirtyRect keeps its earlier unions, so the host receives the whole area covered since
        // beginStroke.
        host.addDirtyRect(dirtyRect);
    }

    /**
     * A stroke is hit if it crosses the segment from previous to (x, y), or failing that, if pts
     * is given and one of the stroke's points lies in the polygon those points form. An image is
     * hit if (x, y), truncated to ints, lies in its bounds, or if rect wholly contains its bounds;
     * (150.7, 80.2) is tested as (150, 80).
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
                    dirtyRect.union(stroke.getBounds());
                    stroke.drawOverlay(host.getDrawingCanvas());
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
                            dirtyRect.union(stroke.getBounds());

                            stroke.drawOverlay(host.getDrawingCanvas());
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

                    target.drawOverlay(host.getDrawingCanvas());
                    dirtyRect.union(target.getBounds());
                }
            }
        }
        // The new point is appended here with pressure fixed at 1.0; the stroke is then redrawn on
        // the canvas and its bounds join the repaint area.
        currentStroke.addPoint(x, y, 1.0f);
        dirtyRect.union(currentStroke.getBounds());
        currentStroke.drawOverlay(host.getDrawingCanvas());
        if (sel_items.size() > 0) {
            selected.addAll(sel_items);
        }
        host.addDirtyRect(dirtyRect);
    }

    /**
     * previous is read before extendTo, so the tested segment runs from the old last point to (x,
     * y); the full point copy serves as the polygon for the containment test.
     */
    protected void appendPoint(float x, float y) {
        StylusPoint previous = currentStroke.getPreviousPoint();
        currentStroke.extendTo(x, y, 1.0f);
        StylusPoint[] pts = currentStroke.getPointsCopy();
        Rect bounds = currentStroke.getBounds();
        selectByStroke(bounds, pts, previous, x, y);
    }
}
