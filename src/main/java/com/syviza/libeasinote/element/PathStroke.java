/*
 * A stroke that records points like a pencil stroke but always draws as a dashed outline in
 * BoardConfig.HIGHLIGHT_COLOR at width 2. getTrailingPoints finds the last of its segments crossed
 * by a given segment and returns the points from there to the end.
 */
package com.syviza.libeasinote.element;

import android.graphics.Paint;
import android.graphics.Rect;

import com.syviza.easinoteio.model.StylusPoint;
import com.syviza.libeasinote.util.BoardConfig;
import com.syviza.libeasinote.util.Intersections;

public class PathStroke extends PencilStroke {
    public PathStroke() {
        super(BoardConfig.HIGHLIGHT_COLOR, 2.0f);
    }

    @Override
    public Rect addPoint(float x, float y, float pressure) {
        // The point feeds both smoothing and the stored point list. The returned rect is the whole
        // stroke's recomputed bounds.
        addSmoothPoint(x, y);
        appendPoint(x, y, pressure, false);
        return computeBounds();
    }

    public StylusPoint[] getTrailingPoints(float x1, float y1, float x2, float y2) {
        int i = -1;
        // The scan runs backwards from index pointCount-3, so the newest segment is never tested.
        // With 10 points, segments 7–8 down to 0–1 are checked. All coordinates are truncated to
        // int before the test.
        for (int j = this.points.pointCount - 3; j >= 0; j--) {
            if (Intersections.segmentsIntersect((int) x1, (int) y1, (int) x2, (int) y2, (int) this.points.points[j].x, (int) this.points.points[j].y, (int) this.points.points[j + 1].x, (int) this.points.points[j + 1].y)) {
                i = j;
                break;
            }
        }
        // Returns null when no segment crosses, including when there are fewer than 3 points.
        if (i < 0) {
            return null;
        }
        // The copy holds the same point objects from the crossing index to the end; a crossing at
        // index 4 of 10 points yields 6.
        StylusPoint[] stylusPointArr = new StylusPoint[(this.points.pointCount - i)];
        System.arraycopy(this.points.points, i, stylusPointArr, 0, stylusPointArr.length);
        return stylusPointArr;
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setPathEffect(BoardConfig.DASH_EFFECT);
    }
}
