/*
 * Keeps a stroke's stylus samples in a serializable model object (`points`) and draws them as an
 * Android `Path`. When `Settings2` enables it, the same samples are also copied into an x,y float
 * array and a direct `FloatBuffer`, which are drawn as `GL10` line strips. In plain pencil mode,
 * points go to the inherited smoothing methods and are stroked with a round-capped paint. In
 * pressure mode, each move adds a closed shape between two offset edges whose widths come from
 * pressure, and the shapes are filled. During live drawing the calls run `startStroke`, `addPoint`
 * many times, then `extendTo`; `rebuild` replays the stored samples the same way after
 * deserializing or cloning. `bufferLock` guards the vertex buffer between geometry updates and
 * `drawGl`.
 */
package com.syviza.libeasinote.element;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.syviza.easinoteio.model.InkStroke.StrokeType;
import com.syviza.easinoteio.model.StylusPoint;
import com.syviza.libeasinote.config.Settings2;
import com.syviza.libeasinote.util.BoardConfig;
import com.syviza.libeasinote.util.Intersections;
import com.syviza.libeasinote.util.ScreenMetrics;
import com.syviza.libeasinote.util.StrokeGeometry;
import com.syviza.libeasinote.geometry.ControlPoints;
import com.syviza.libeasinote.geometry.Point2;
import com.syviza.libeasinote.geometry.Segment;

public class PencilStroke extends InkStroke implements Cloneable {
    /**
     * The two sides of the current pressure shape; each new shape starts where the previous one's
     * edges ended.
     */
    private ControlPoints innerEdge;
    private ControlPoints outerEdge;
    /**
     * Last accepted pressure point and its radius; `prevX`/`prevY` hold the point before it.
     */
    private float lastX2;
    private float lastY2;
    private float lastWidth;
    /**
     * True only inside `rebuild`, so replayed samples are not stored a second time and
     * `scaledRadius` returns stored values unchanged.
     */
    private boolean rebuilding;
    /**
     * Interleaved x,y pairs, of which the first `pointCount` pairs are used; allocated only when
     * GL drawing is enabled.
     */
    private float[] vertices;
    private FloatBuffer vertexBuffer;
    /**
     * Counts GL vertices, which is separate from the model's `points.pointCount`.
     */
    private int pointCount;
    private boolean glEnabled;
    private float red;
    private float green;
    private float blue;
    /**
     * Held while `vertexBuffer` is rewritten or read by `drawGl`, which may run on another thread.
     */
    private final Object bufferLock = new Object();
    private RectF pathBounds = new RectF();
    private Rect boundsCache = new Rect();
    private Rect screenRect = new Rect(0, 0, 1920, 1080);
    private RectF tempBounds = new RectF();
    /**
     * Reused as the result when a pressure move is too small to add geometry.
     */
    private Rect changedRect = new Rect();
    /**
     * When set, pressure shapes draw their edge lines straight onto it and pressure is scaled into
     * a radius.
     */
    private Canvas canvas;
    private float prevX;
    private float prevY;

    /**
     * Room for 100 samples is allocated first. `initPaint` must run after color and thickness are
     * set, and `setPenType` after `initPaint`, because pressure mode changes the paint.
     */
    public PencilStroke(int color, float size) {
        this.points = new com.syviza.easinoteio.model.InkStroke(uid);
        this.points.points = new StylusPoint[100];
        this.points.color = color;
        this.points.thickness = size;
        initPaint();
        initVertexArray();
        setPenType(StrokeType.PENCIL);
        initPaths();
    }

    /**
     * Any type other than `PRESSURE_PENCIL` is stored as `PENCIL`.
     */
    private void setPenType(StrokeType type) {
        if (StrokeType.PRESSURE_PENCIL == type) {
            setPressurePencil();
        } else {
            points.type = StrokeType.PENCIL;
        }
    }

    /**
     * Maps each used vertex in place, then refills the existing buffer from index 0. For example,
     * 3 vertices fill 6 floats, but only when the buffer's capacity holds all of them.
     */
    private void transformVertices(Matrix m) {
        float[] srcPointF = new float[2];
        for (int i = 0; i < pointCount * 2; i += 2) {
            srcPointF[0] = this.vertices[i];
            srcPointF[1] = this.vertices[i + 1];
            m.mapPoints(srcPointF);
            this.vertices[i] = srcPointF[0];
            this.vertices[i + 1] = srcPointF[1];
        }
        synchronized (this.bufferLock) {
            if (this.vertexBuffer != null) {
                this.vertexBuffer.clear();
                if (this.vertexBuffer.capacity() >= this.pointCount * 2) {
                    this.vertexBuffer.put(this.vertices, 0, this.pointCount * 2);
                }
            }
        }
    }

    /**
     * Moves only the x,y of stored samples; pressure values stay unchanged.
     */
    private void transformPoints(Matrix m) {
        float[] srcPointF = new float[2];
        for (int i = 0; i < this.points.pointCount; i++) {
            srcPointF[0] = this.points.points[i].x;
            srcPointF[1] = this.points.points[i].y;
            m.mapPoints(srcPointF);
            this.points.points[i].x = srcPointF[0];
            this.points.points[i].y = srcPointF[1];
        }
    }

    /**
     * Grows by 200 floats (100 vertices) once the next pair would fall off the end. For example,
     * with length 100 and `pointCount` 50, index 100 triggers a copy into a 300-float array.
     */
    private void ensureCapacity2() {
        if (this.pointCount * 2 >= this.vertices.length) {
            float[] grown = new float[(this.vertices.length + 200)];
            System.arraycopy(this.vertices, 0, grown, 0, this.pointCount * 2);
            this.vertices = grown;
        }
    }

    /**
     * The initial 100 floats hold 50 vertices before the first growth.
     */
    private void initVertexArray() {
        this.glEnabled = Settings2.getInstance().getEnabled();
        if (this.glEnabled) {
            this.vertices = new float[100];
        }
    }

    private void initPaths() {
        this.currentPath = new Path();
        this.fullPath = new Path();
        this.innerEdge = new ControlPoints();
        this.outerEdge = new ControlPoints();
    }

    private boolean isPressurePencil() {
        return this.points.type == StrokeType.PRESSURE_PENCIL;
    }

    /**
     * The first sample starts the path and becomes vertex 0. Middle samples, skipping eraser
     * samples, go through `addSmoothPoint`; `rebuild` joins the last sample with a straight line.
     */
    private void buildStrokePath() {
        StylusPoint P = this.points.points[0];
        this.lastX = P.x;
        this.lastY = P.y;
        this.fullPath.moveTo(this.lastX, this.lastY);
        this.midX = this.lastX;
        this.midY = this.lastY;
        if (this.glEnabled) {
            this.vertices[0] = this.midX;
            this.vertices[1] = this.midY;
            this.pointCount++;
        }
        for (int i = 1; i < this.points.pointCount - 1; i++) {
            if (!this.points.points[i].isEraser) {
                // Each piece restarts at the inherited `midX`, `midY`.
                this.fullPath.moveTo(this.midX, this.midY);
                StylusPoint S = this.points.points[i];
                addSmoothPoint(S.x, S.y);
                if (this.glEnabled) {
                    ensureCapacity2();
                    this.vertices[this.pointCount * 2] = this.points.points[i].x;
                    this.vertices[(this.pointCount * 2) + 1] = this.points.points[i].y;
                    this.pointCount++;
                }
            }
        }
    }

    /**
     * Replays the same calls as live drawing, skipping null and eraser samples. Replayed middle
     * samples carry the radius stored by `extendPressureStroke`, which is why `scaledRadius` must
     * not scale again while rebuilding. With a single sample, the loop is empty and `extendTo`
     * gets sample 0.
     */
    private void buildPressurePath() {
        StylusPoint P = this.points.points[0];
        if (P != null) {
            startStroke(P.x, P.y, P.pressure);
            for (int i = 1; i < this.points.pointCount - 1; i++) {
                StylusPoint S = this.points.points[i];
                if (!(S == null || S.isEraser)) {
                    addPoint(S.x, S.y, S.pressure);
                }
            }
            StylusPoint L = this.points.points[this.points.pointCount - 1];
            if (L != null) {
                extendTo(L.x, L.y, L.pressure);
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // `getBounds` returns a fresh copy, so `intersect` shrinking it here has no effect on the
        // stroke.
        Rect bounds = getBounds();
        if (ScreenMetrics.getScreenRect().contains(bounds) || bounds.intersect(ScreenMetrics.getScreenRect())) {
            draw(canvas);
        }
    }

    @Override
    public void applyMatrixToPoints(Matrix matrix) {
        // If the mapped thickness is NaN, nothing is changed, not even the points. The path is
        // left untouched here; `transform` moves it separately.
        float t = matrix.mapRadius(this.points.thickness);
        if (!Float.isNaN(t)) {
            this.points.thickness = t;
            // Pressure mode keeps its 1-pixel outline, since width comes from the shape geometry.
            if (!isPressurePencil()) {
                this.paint.setStrokeWidth(this.points.thickness);
            }
            transformPoints(matrix);
        }
    }

    @Override
    protected Rect computeBounds() {
        this.currentPath.computeBounds(this.pathBounds, false);
        int width = (int) (this.points.thickness + 1.0f);
        this.boundsCache.set((int) (this.pathBounds.left - width), (int) (this.pathBounds.top - width), (int) (this.pathBounds.right + width), (int) (this.pathBounds.bottom + width));
        return new Rect(this.boundsCache);
    }

    @Override
    protected InkStroke newInstance() {
        PencilStroke stroke = new PencilStroke(this.points.color, this.points.thickness);
        stroke.setPenType(this.points.type);
        return stroke;
    }

    /**
     * Shapes already carry the stroke width, so they are filled and outlined with a 1-pixel line.
     */
    public void setPressurePencil() {
        this.points.type = StrokeType.PRESSURE_PENCIL;
        this.paint.setStrokeWidth(1.0f);
        this.paint.setStyle(Style.FILL_AND_STROKE);
    }

    protected void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(this.points.thickness);
        this.paint.setStyle(Style.STROKE);
        this.paint.setStrokeJoin(Join.ROUND);
        this.paint.setStrokeCap(Cap.ROUND);
        this.paint.setColor(this.points.color);
        // Channels are normalized to 0..1 for `glColor4f`; a red byte of 128 gives about 0.502.
        this.red = ((float) Color.red(this.points.color)) / 255.0f;
        this.green = ((float) Color.green(this.points.color)) / 255.0f;
        this.blue = ((float) Color.blue(this.points.color)) / 255.0f;
    }

    /**
     * Regenerates `fullPath` from the stored samples. With no samples, the path stays empty and
     * the GL buffer is left as it was. The flag is cleared on both exits.
     */
    protected void rebuild() {
        this.rebuilding = true;
        if (this.fullPath == null) {
            this.fullPath = new Path();
        }
        this.fullPath.reset();
        if (this.points.pointCount <= 0) {
            this.rebuilding = false;
            return;
        }
        if (isPressurePencil()) {
            buildPressurePath();
        } else {
            buildStrokePath();
            this.fullPath.moveTo(this.midX, this.midY);
            Path path = this.fullPath;
            StylusPoint stylusPoint = this.points.points[this.points.pointCount - 1];
            path.lineTo(stylusPoint.x, stylusPoint.y);
        }
        if (this.glEnabled) {
            // Sized in bytes: `pointCount` × 2 floats × 32 bits / 8. For example, 10 vertices give
            // 80 bytes.
            this.vertexBuffer = ByteBuffer.allocateDirect(((this.pointCount * 2) * 32) / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.vertexBuffer.position(0);
            this.vertexBuffer.put(this.vertices, 0, this.pointCount * 2);
        }
        this.rebuilding = false;
    }

    /**
     * Writes the uid and then the model object in the order the byte[] constructor reads them.
     * Returns null if an `IOException` occurs before the bytes are taken.
     */
    public byte[] serialize() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        byte[] bytes = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeUTF(this.uid);
            out.writeObject(this.points);
            bytes = bos.toByteArray();
            try {
                out.close();
                bos.close();
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
        } catch (IOException ex12) {
            ex12.printStackTrace();
            try {
                out.close();
                bos.close();
            } catch (IOException ex122) {
                ex122.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                out.close();
                bos.close();
            } catch (IOException ex1222) {
                ex1222.printStackTrace();
            }
            throw th;
        }
        return bytes;
    }

    @Override
    public PencilStroke clone() throws CloneNotSupportedException {
        // The new stroke shares this uid and gets a cloned model. `setPressurePencil` is needed
        // because the constructor set the paint up for plain mode. `rebuild` then regenerates its
        // paths and vertices.
        PencilStroke stroke = new PencilStroke(this.points.color, this.points.thickness);
        stroke.uid = this.uid;
        stroke.points = this.points.clone();
        if (isPressurePencil()) {
            stroke.setPressurePencil();
        }
        stroke.rebuild();
        return stroke;
    }

    @Override
    public Rect getBounds() {
        this.fullPath.computeBounds(this.pathBounds, false);
        int width = (int) (this.points.thickness + 1.0f);
        if (this.selected) {
            width += 4;
        }
        this.boundsCache.set((int) (this.pathBounds.left - width), (int) (this.pathBounds.top - width), (int) (this.pathBounds.right + width), (int) (this.pathBounds.bottom + width));
        return new Rect(this.boundsCache);
    }

    @Override
    public void applyMatrix(Matrix m) {
        if (this.glEnabled) {
            transformVertices(m);
        }
        this.fullPath.transform(m);
    }

    @Override
    protected void appendPoint(float x, float y, float pressure, boolean dup) {
        if (!this.rebuilding) {
            super.appendPoint(x, y, pressure, dup);
        }
        if (this.glEnabled && !dup) {
            ensureCapacity2();
            this.vertices[this.pointCount * 2] = x;
            this.vertices[(this.pointCount * 2) + 1] = y;
            this.pointCount++;
        }
    }

    @Override
    public void startStroke(float x, float y, float pressure) {
        if (isPressurePencil()) {
            startPressureStroke(x, y, pressure);
        } else {
            super.startStroke(x, y, pressure);
        }
        // Vertex 0 is written without a capacity check, relying on the array's initial 100 floats.
        if (this.glEnabled) {
            this.vertices[0] = x;
            this.vertices[1] = y;
            this.pointCount++;
        }
    }

    /**
     * Zeroing `prevX`/`prevY` marks that no shape exists yet, which `buildSegmentRect` tests for.
     */
    private void startPressureStroke(float x, float y, float pressure) {
        this.currentPath.reset();
        this.innerEdge.clear();
        this.outerEdge.clear();
        this.prevX = 0.0f;
        this.prevY = 0.0f;
        this.lastX2 = x;
        this.lastY2 = y;
        this.lastWidth = scaledRadius(pressure);
        if (!this.rebuilding) {
            super.appendPoint(x, y, pressure, false);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The highlight is drawn first, 4 pixels wider in the color XORed with
        // `TRANSPARENT_MAGENTA`. The paint is then restored so the normal stroke draws on top.
        if (this.selected) {
            int color = this.paint.getColor();
            float width = this.paint.getStrokeWidth();
            this.paint.setStrokeWidth(width + 4.0f);
            this.paint.setColor(color ^ BoardConfig.TRANSPARENT_MAGENTA);
            canvas.drawPath(this.fullPath, this.paint);
            this.paint.setStrokeWidth(width);
            this.paint.setColor(color);
        }
        canvas.drawPath(this.fullPath, this.paint);
    }

    // Finishes a pressure stroke: a single dot when no segment was drawn yet, otherwise a closing segment.
    private Rect buildSegmentRect(float x, float y) {
        Rect bounds = new Rect();
        // Either previous coordinate being exactly zero selects the dot branch.
        if (this.prevX == 0.0f || this.prevY == 0.0f) {
            updateCircleRect(x, y, bounds);
        } else if (StrokeGeometry.nearlyEqual(x, this.lastX2) && StrokeGeometry.nearlyEqual(y, this.lastY2)) {
            return bounds;
        } else {
            // The closing sample is stored with 0.001, and the final shape tapers to width 0 at
            // the end point.
            appendPoint(x, y, 0.001f, false);
            updateQuadRect(bounds, x, y, 0.0f, StrokeGeometry.roundJoinPoints(this.prevX, this.prevY, this.lastX2, this.lastY2, x, y, this.lastWidth), StrokeGeometry.pointToSegment(x, y));
        }
        return bounds;
    }

    /**
     * Moves under 3 pixels on both axes are ignored and return the previous `changedRect`. Later
     * moves are stored with their radius and return the bounds of the latest shape.
     */
    private Rect extendPressureStroke(float x, float y, float pressure) {
        if (Math.abs(x - this.lastX2) < 3.0f && Math.abs(y - this.lastY2) < 3.0f) {
            return this.changedRect;
        }
        float newWidth = scaledRadius(pressure);
        float oldWidth = this.lastWidth;
        // The first real move sets the edge starts from an offset line and adds a round cap at the
        // start point.
        if (this.innerEdge.start == null || this.outerEdge.start == null) {
            Segment min = StrokeGeometry.offsetLine(this.lastX2, this.lastY2, this.lastWidth, x, y);
            this.innerEdge.start = min.start;
            this.outerEdge.start = min.end;
            interpolatePoints(this.lastX2, this.lastY2, x, y, this.lastWidth);
            // The branches below give counter-clockwise only when x decreases and y changes. For
            // example, moving from (10,10) to (5,20) gives CCW, and moving from (10,10) to (5,10)
            // gives CW.
            if (x - this.lastX2 > 0.0f && y - this.lastY2 > 0.0f) {
                this.currentPath.addCircle(this.lastX2, this.lastY2, this.lastWidth, Direction.CW);
            } else if (x - this.lastX2 < 0.0f && y - this.lastY2 < 0.0f) {
                this.currentPath.addCircle(this.lastX2, this.lastY2, this.lastWidth, Direction.CCW);
            } else if (x - this.lastX2 >= 0.0f || y - this.lastY2 <= 0.0f) {
                if (x - this.lastX2 <= 0.0f || y - this.lastY2 >= 0.0f) {
                    this.currentPath.addCircle(this.lastX2, this.lastY2, this.lastWidth, Direction.CW);
                } else {
                    this.currentPath.addCircle(this.lastX2, this.lastY2, this.lastWidth, Direction.CW);
                }
            } else {
                this.currentPath.addCircle(this.lastX2, this.lastY2, this.lastWidth, Direction.CCW);
            }
            this.fullPath.addPath(this.currentPath);
            this.changedRect.set((int) (this.lastX2 - oldWidth), (int) (this.lastY2 - oldWidth), (int) (this.lastX2 + oldWidth), (int) (this.lastY2 + oldWidth));
            // This branch advances the state itself, because `updateQuadRect` does so only once
            // the edge starts exist.
            this.prevX = this.lastX2;
            this.prevY = this.lastY2;
            this.lastX2 = x;
            this.lastY2 = y;
            this.lastWidth = newWidth;
        } else {
            interpolatePoints(this.lastX2, this.lastY2, x, y, newWidth);
            updateRect(this.changedRect, x, y, newWidth);
        }
        appendPoint(x, y, newWidth, false);
        return computeBounds();
    }

    @Override
    public Rect extendTo(float x, float y, float pressure) {
        // Afterward, the GL buffer is reallocated to exactly `pointCount` vertices under the lock,
        // so `drawGl` sees the finished strip.
        Rect bounds = isPressurePencil() ? buildSegmentRect(x, y) : super.extendTo(x, y, pressure);
        if (this.glEnabled) {
            synchronized (this.bufferLock) {
                this.vertexBuffer = ByteBuffer.allocateDirect(((this.pointCount * 2) * 32) / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
                this.vertexBuffer.position(0);
                this.vertexBuffer.put(this.vertices, 0, this.pointCount * 2);
            }
        }
        return bounds;
    }

    /**
     * Reads the uid and model in `serialize`'s order, repeats the main constructor's setup, then
     * rebuilds. Read errors are printed and not rethrown.
     */
    public PencilStroke(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ObjectInput out = null;
        try {
            out = new ObjectInputStream(bis);
            this.uid = out.readUTF();
            this.points = (com.syviza.easinoteio.model.InkStroke) out.readObject();
            initPaint();
            initVertexArray();
            setPenType(this.points.type);
            initPaths();
            rebuild();
            try {
                bis.close();
                out.close();
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
        } catch (ClassNotFoundException ex12) {
            ex12.printStackTrace();
            try {
                bis.close();
                out.close();
            } catch (IOException ex122) {
                ex122.printStackTrace();
            }
        } catch (StreamCorruptedException ex2) {
            ex2.printStackTrace();
            try {
                bis.close();
                out.close();
            } catch (IOException ex22) {
                ex22.printStackTrace();
            }
        } catch (IOException ex13) {
            ex13.printStackTrace();
            try {
                bis.close();
                out.close();
            } catch (IOException ex132) {
                ex132.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                bis.close();
                out.close();
            } catch (IOException ex1322) {
                ex1322.printStackTrace();
            }
            throw th;
        }
    }

    @Override
    public void drawGl(GL10 gl) {
        // Culls like `drawOverlay`. A selected stroke gets a 6-pixel strip in the highlight color
        // under the 2-pixel main strip, and both read `pointCount` vertices from position 0.
        Rect bounds = getBounds();
        if (ScreenMetrics.getScreenRect().contains(bounds) || bounds.intersect(ScreenMetrics.getScreenRect())) {
            synchronized (this.bufferLock) {
                if (this.vertexBuffer != null) {
                    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                    if (this.selected) {
                        gl.glLineWidth(6.0f);
                        int color1 = this.points.color ^ BoardConfig.TRANSPARENT_MAGENTA;
                        gl.glColor4f(((float) Color.red(color1)) / 255.0f, ((float) Color.green(color1)) / 255.0f, ((float) Color.blue(color1)) / 255.0f, 1.0f);
                        this.vertexBuffer.position(0);
                        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
                        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, this.pointCount);
                    }
                    gl.glLineWidth(2.0f);
                    gl.glColor4f(this.red, this.green, this.blue, 1.0f);
                    this.vertexBuffer.position(0);
                    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
                    gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, this.pointCount);
                    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                }
            }
        }
    }

    @Override
    public void transform(Matrix m) {
        applyMatrixToPoints(m);
        this.fullPath.transform(m);
        if (this.glEnabled) {
            transformVertices(m);
        }
    }

    /**
     * A non-null canvas turns on live edge lines and pressure scaling.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    protected Rect addPointChecked(float x, float y, float pressure, boolean checked) {
        if (isPressurePencil()) {
            return addPoint(x, y, pressure);
        }
        return super.addPointChecked(x, y, pressure, checked);
    }

    // Pressure is scaled by the stroke thickness only while drawing live onto a canvas.
    private float scaledRadius(float pressure) {
        if (this.rebuilding || this.canvas == null) {
            return pressure;
        }
        // For example, pressure 0.5 with thickness 8 gives a radius of 2.
        return (pressure * this.points.thickness) / 2.0f;
    }

    @Override
    public Rect addPoint(float x, float y, float pressure) {
        if (isPressurePencil()) {
            return extendPressureStroke(x, y, pressure);
        }
        return super.addPoint(x, y, pressure);
    }

    /**
     * `s1` comes from `roundJoinPoints` on the previous, last and new points at `lastWidth`. `s2`
     * comes from `bisector` between the last and new points using both widths.
     */
    private void updateRect(Rect rect, float x, float y, float newWidth) {
        updateQuadRect(rect, x, y, newWidth, StrokeGeometry.roundJoinPoints(this.prevX, this.prevY, this.lastX2, this.lastY2, x, y, this.lastWidth), StrokeGeometry.bisector(this.lastX2, this.lastY2, this.lastWidth, x, y, newWidth));
    }

    /**
     * Does nothing until both edge starts exist; otherwise `rect` and the stroke state stay
     * unchanged. The `isSameSide` tests pick which end of each segment belongs to the inner edge,
     * keeping the two edges on consistent sides.
     */
    private void updateQuadRect(Rect rect, float x, float y, float newWidth, Segment s1, Segment s2) {
        if (this.innerEdge.start != null && this.outerEdge.start != null) {
            if (Intersections.isSameSide(this.prevX, this.prevY, this.lastX2, this.lastY2, this.innerEdge.start.x, this.innerEdge.start.y, s1.start.x, s1.start.y)) {
                this.innerEdge.control = s1.start;
                this.outerEdge.control = s1.end;
            } else {
                this.innerEdge.control = s1.end;
                this.outerEdge.control = s1.start;
            }
            if (Intersections.isSameSide(x, y, this.lastX2, this.lastY2, this.innerEdge.control.x, this.innerEdge.control.y, s2.start.x, s2.start.y)) {
                this.innerEdge.end = s2.start;
                this.outerEdge.end = s2.end;
            } else {
                this.innerEdge.end = s2.end;
                this.outerEdge.end = s2.start;
            }
            ControlPoints inner = this.innerEdge;
            Point2 innerStart = inner.start;
            Point2 innerEnd = inner.end;
            Point2 innerControl = inner.control;
            ControlPoints outer = this.outerEdge;
            Point2 outerEnd = outer.end;
            Point2 outerStart = outer.start;
            Point2 outerStartControl = outer.control;
            this.currentPath.reset();
            // The outline runs along the inner edge to its end, across to the outer end, back
            // along the outer edge, and across to the start. The cross pieces use `quadTo` with
            // the control equal to the start point, which draws a straight line.
            this.currentPath.moveTo(innerStart.x, innerStart.y);
            this.currentPath.quadTo(innerControl.x, innerControl.y, innerEnd.x, innerEnd.y);
            this.currentPath.quadTo(innerEnd.x, innerEnd.y, outerEnd.x, outerEnd.y);
            if (this.canvas != null) {
                this.canvas.drawLine(innerEnd.x, innerEnd.y, outerEnd.x, outerEnd.y, this.paint);
            }
            this.currentPath.quadTo(outerStartControl.x, outerStartControl.y, outerStart.x, outerStart.y);
            this.currentPath.quadTo(outerStart.x, outerStart.y, innerStart.x, innerStart.y);
            if (this.canvas != null) {
                this.canvas.drawLine(outerStart.x, outerStart.y, innerStart.x, innerStart.y, this.paint);
            }
            this.currentPath.close();
            this.fullPath.addPath(this.currentPath);
            RectF bounds = new RectF();
            this.currentPath.computeBounds(bounds, false);
            this.fullPath.computeBounds(bounds, false);
            // The dirty rect is the new shape's bounds, rounded and padded by 10 pixels on each
            // side.
            this.currentPath.computeBounds(this.tempBounds, false);
            this.tempBounds.round(rect);
            rect.left -= 10;
            rect.top -= 10;
            rect.right += 10;
            rect.bottom += 10;
            // The next shape starts at this shape's ends, and the last point becomes the previous
            // one.
            this.innerEdge.clear();
            this.innerEdge.start = innerEnd;
            this.outerEdge.clear();
            this.outerEdge.start = outerEnd;
            this.prevX = this.lastX2;
            this.prevY = this.lastY2;
            this.lastX2 = x;
            this.lastY2 = y;
            this.lastWidth = newWidth;
        }
    }

    /**
     * Draws a dot of radius `lastWidth` at the last point. The returned rect is centered on (x,
     * y), and both points are stored: the last with its width, the end with 0.001.
     */
    private void updateCircleRect(float x, float y, Rect rect) {
        this.currentPath.addCircle(this.lastX2, this.lastY2, this.lastWidth, Direction.CW);
        this.fullPath.addPath(this.currentPath);
        rect.left = (int) (x - this.lastWidth);
        rect.top = (int) (y - this.lastWidth);
        rect.right = (int) (x + this.lastWidth);
        rect.bottom = (int) (y + this.lastWidth);
        appendPoint(this.lastX2, this.lastY2, this.lastWidth, false);
        appendPoint(x, y, 0.001f, false);
    }
}
