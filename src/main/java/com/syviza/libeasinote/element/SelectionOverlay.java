/*
 * Draws a dashed selection rectangle, either on an Android Canvas or as an OpenGL ES 1.x line
 * loop, and answers point hit tests against it. Callers set the rectangle with setBounds and
 * toggle visibility; both draw paths do nothing while it is hidden. drawGl needs allocateBuffer to
 * have run first, since it refills that buffer on every call. getInflatedRect gives an integer
 * rectangle padded just beyond the outline's stroke.
 */
package com.syviza.libeasinote.element;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.syviza.libeasinote.util.BoardConfig;

public class SelectionOverlay {

   
    private FloatBuffer vertexBuffer;
   
    /**
     * Read once, when the class loads, and scaled from 0–255 to GL's 0–1 range; later changes to
     * BoardConfig.STROKE_COLOR do not reach these.
     */
    private static final float red = Color.red(BoardConfig.STROKE_COLOR) / 255f;
    private static final float green = Color.green(BoardConfig.STROKE_COLOR) / 255f;
    private static final float blue = Color.blue(BoardConfig.STROKE_COLOR) / 255f;

  
  
    private boolean visible = false;
    private RectF bounds = new RectF();

    private Rect inflatedRect = new Rect();
    private Paint paint = new Paint();

    public SelectionOverlay() {
        // The Canvas outline uses FILL_COLOR as its stroke color with the shared dash pattern.
        paint.setColor(BoardConfig.FILL_COLOR);
        paint.setStrokeWidth(4.0f);
        paint.setPathEffect(BoardConfig.DASH_EFFECT);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBounds(RectF bounds) {
        // Copies the four values, so later changes to the caller's RectF do not move the overlay.
        this.bounds.set(bounds);
    }

    public void allocateBuffer() {
        // 40 bytes hold ten floats: five x,y vertices, the four corners plus the first corner
        // repeated.
        ByteBuffer vbb = ByteBuffer.allocateDirect(8 * 5);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.position(0);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void draw(Canvas canvas) {
        if (!visible || canvas == null) {
            return;
        }
           canvas.drawRect(bounds, paint);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean containsPoint(float x, float y) {
        return this.bounds.contains(x, y);
    }

    public Rect getInflatedRect() {
        this.inflatedRect.setEmpty();
        if (bounds == null) {
            return inflatedRect;
        }
        // Grows each side by 5 (the 4-px stroke plus 1) and truncates toward zero: left 10.7 gives
        // 5, right 20.2 gives 25.
        this.inflatedRect.set((int) (bounds.left - 4 - 1), (int) (bounds.top - 4 - 1), (int) (bounds.right + 4 + 1),
                (int) (bounds.bottom + 4 + 1));
        return new Rect(inflatedRect);
    }

    public void drawGl(GL10 gl) {
        if (!visible)
            return;
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glLineWidth(2);
        gl.glColor4f(red, green, blue, 1.0f);

        // Refilled from position 0 on every call, so bounds changed since the last frame are
        // drawn.
        vertexBuffer.clear();
        vertexBuffer.position(0);
        vertexBuffer.put(bounds.left);
        vertexBuffer.put(bounds.top);
        vertexBuffer.put(bounds.right);
        vertexBuffer.put(bounds.top);
        vertexBuffer.put(bounds.right);
        vertexBuffer.put(bounds.bottom);
        vertexBuffer.put(bounds.left);
        vertexBuffer.put(bounds.bottom);
        vertexBuffer.put(bounds.left);// first corner again to close the outline
        vertexBuffer.put(bounds.top);
        vertexBuffer.position(0);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        // Five strip vertices give the four edges; the GL line width of 2 differs from the Canvas
        // paint's 4.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 5);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

}
