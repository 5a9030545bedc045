/*
 * Copies the x and y of the given points into arrays at construction. contains then decides
 * whether a point lies inside the closed polygon they form, with the last vertex joined back to
 * the first.
 */
package com.syviza.libeasinote.element;

import com.syviza.easinoteio.model.StylusPoint;

public class PolygonHitTest {
    private float[] xs;
    private float[] ys;
    private int pointCount;

    public PolygonHitTest(StylusPoint[] points) {
        this.pointCount = points.length;
        this.xs = new float[this.pointCount];
        this.ys = new float[this.pointCount];
        for (int i = 0; i < this.pointCount; i++) {
            this.xs[i] = points[i].x;
            this.ys[i] = points[i].y;
        }
    }

    // Even-odd ray casting test
    public boolean contains(float x, float y) {
        boolean inside = false;
        // j starts at the last vertex, so the first edge tested is the closing edge from the last
        // vertex to the first.
        int j = this.pointCount - 1;
        for (int i = 0; i < this.pointCount; j = i++) {
            // The half-open comparisons count a vertex lying on the ray once and skip horizontal
            // edges, so the division never sees equal y values. For the square
            // (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edge at x=0 lies left of
            // the point, giving one toggle, so the point is inside. An empty polygon returns
            // false.
            if (((this.ys[i] < y && this.ys[j] >= y) || (this.ys[j] < y && this.ys[i] >= y)) && this.xs[i] + (((y - this.ys[i]) / (this.ys[j] - this.ys[i])) * (this.xs[j] - this.xs[i])) < x) {
                if (!inside) {
                    inside = true;
                } else {
                    inside = false;
                }
            }
        }
        return inside;
    }
}
