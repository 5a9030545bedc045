/*
 * Computes endpoint segments for building stroke outlines. Each Segment runs through a centre
 * point across the stroke, reaching width on either side. offsetLine does this square to a line;
 * bisector places it midway along a line with averaged width; roundJoinPoints places it along the
 * angle bisector at a corner.
 */
package com.syviza.libeasinote.util;

import com.syviza.libeasinote.geometry.Point2;
import com.syviza.libeasinote.geometry.Segment;

public class StrokeGeometry {

    public static Segment offsetLine(float x1, float y1, float width, float x2, float y2) {
        float dx = x2 - x1, dy = y2 - y1, distance = (float) Math.sqrt(dx * dx + dy * dy);
        // Endpoints are (x1, y1) plus and minus width times the unit normal. From (0,0) toward
        // (3,4) with width 5, the offsets are 4 and 3, giving (4,-3) and (-4,3). If the points
        // coincide, distance is 0 and the results are NaN.
        float widthX = Math.abs(dy) * width / distance;
        float widthY = width * Math.abs(dx) / distance;
        // The two branches pick the normal's sign pair. When dx or dy is 0, the else branch runs:
        // a horizontal line gives (x1, y1-w) and (x1, y1+w).
        if (dx * dy < 0) {
            return new Segment(new Point2(x1 - widthX, y1 - widthY), new Point2(x1 + widthX, y1 + widthY));
        } else {
            return new Segment(new Point2(x1 + widthX, y1 - widthY), new Point2(x1 - widthX, y1 + widthY));
        }
    }

    public static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) < 1e-6f;
    }

    public static Segment bisector(float x1, float y1, float width1, float x2, float y2, float width2) {
        Segment s1 = StrokeGeometry.offsetLine(x1, y1, width1, x2, y2);
        // Looking back from the second point negates both dx and dy, so the sign test matches and
        // the endpoints pair up in the same order.
        Segment s2 = StrokeGeometry.offsetLine(x2, y2, width2, x1, y1);
        Point2 p1 = s1.start;
        Point2 p2 = s1.end;
        Point2 p3 = s2.start;
        Point2 p4 = s2.end;
        // Gives a segment square to the line at its midpoint, with half-length (width1+width2)/2:
        // (0,0) width 2 to (4,0) width 4 gives (2,-3) and (2,3).
        return new Segment(new Point2((p1.x + p3.x) / 2.0f, (p1.y + p3.y) / 2.0f), new Point2((p2.x + p4.x) / 2.0f, (p2.y + p4.y) / 2.0f));
    }

    public static Segment pointToSegment(float x1, float y1) {
        return new Segment(new Point2(x1, y1), new Point2(x1, y1));
    }

    public static Segment roundJoinPoints(float x1, float y1, float x2, float y2, float x3, float y3, float width) {
        float distance1 = distance(x2, y2, x1, y1);
        float distance2 = distance(x2, y2, x3, y3);
        // Adds the unit vectors from the corner toward the previous and next points, which points
        // along the corner's angle bisector.
        float bisectorX = ((x3 - x2) / distance2) + ((x1 - x2) / distance1);
        float bisectorY = ((y3 - y2) / distance2) + ((y1 - y2) / distance1);
        float bisectorLength = StrokeGeometry.distance(0, 0, bisectorX, bisectorY);
        if (StrokeGeometry.nearlyEqual(bisectorLength, 0.0f)) {
            // the incoming line and the outgoing line have exactly the opposite directions
            return StrokeGeometry.offsetLine(x2, y2, width, x1, y1);
        } else {
            // Scales to length width: for (0,0), (1,0), (1,1) with width √2, the sum is (-1,1),
            // giving (0,1) and (2,-1).
            float widthX = width * bisectorX / bisectorLength;
            float widthY = width * bisectorY / bisectorLength;
            Point2 offsetPoint1 = new Point2(x2 + widthX, y2 + widthY);
            Point2 offsetPoint2 = new Point2(x2 - widthX, y2 - widthY);
            return new Segment(offsetPoint1, offsetPoint2);
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float width = x1 - x2, height = y1 - y2;
        return (float) Math.sqrt(width * width + height * height);
    }
}
