/*
 * Draws an eraser-shaped cursor into a Canvas at any size. The shapes use fixed coordinates in a
 * 168 by 268 design space, and a Matrix scales them to the requested width and height. It draws a
 * white rounded body, then two grey rounded strips, filling each shape and then outlining it in
 * light grey. The Matrix, Paths and Paints are reused across calls, so draw resets each one before
 * use.
 */
package com.evrebex.synevel.graphics.eraser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;

public class EraserCursor {
    private static final float[] IDENTITY_MATRIX = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};

    private Matrix matrix;
    private Path path;
    private Path resultPath;
    private Paint fillPaint;
    private Paint strokePaint;

    public EraserCursor() {
        matrix = new Matrix();

        path = new Path();
        resultPath = new Path();
        fillPaint = new Paint();
        strokePaint = new Paint();

        initPaints();
    }

    private void initPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeMiter(4f);
        strokePaint.setColor(0xFFcccccc);
    }

    public void draw(Canvas canvas, int width, int height) {
        // Clears every pixel to transparent first, because the same canvas may already hold an
        // earlier cursor.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Example: a width of 160 and a height of 240 give a scaleX of about 0.952 and a scaleY of
        // about 0.896.
        float scaleX = width / 168f;
        float scaleY = height / 268f;
        float strokeWidth = 3f;

        // The 3-unit outline is scaled by the smaller factor, which gives about 2.69 pixels in the
        // example above, so it stays proportionate on the tighter axis.
        strokePaint.setStrokeWidth(strokeWidth * Math.min(scaleX, scaleY));
        // Loading the identity first means each draw starts from a fresh scale; without it,
        // postScale would multiply into the previous call's scale.
        matrix.setValues(IDENTITY_MATRIX);
        matrix.postScale(scaleX, scaleY);

        // 橡皮体
        fillPaint.setColor(0xFFFFFFFF);
        // After a reset, the relative rMoveTo starts from the origin, so it acts as an absolute
        // move. The body then spans x 6.86 to 160.06 and y 7.43 to 254.06 with a corner radius of
        // 24.
        path.reset();
        resultPath.reset();
        path.rMoveTo(6.859612f, 31.433798f);
        path.rCubicTo(0, -13.041096f, 10.958904f, -24, 24, -24);
        path.rLineTo(105.20476f, 0);
        path.rCubicTo(13.041096f, 0, 24, 10.958904f, 24, 24);
        path.rLineTo(0.0f, 198.63214f);
        path.rCubicTo(0, 13.041096f, -10.958904f, 24, -24, 24);
        path.rLineTo(-105.20476f, 0);
        path.rCubicTo(-13.041096f, 0, -24, -10.958904f, -24, -24);
        path.rLineTo(0, -198.63214f);
        path.close();
        path.moveTo(6.859612f, 31.433798f);
        // The scaled copy goes into resultPath, which leaves path in design units for the next
        // shape.
        resultPath.addPath(path, matrix);
        canvas.drawPath(resultPath, fillPaint);
        canvas.drawPath(resultPath, strokePaint);

        // 橡皮配色 #E1E1E1
        fillPaint.setColor(0xFFE1E1E1);
        // 橡皮刷 左
        path.reset();
        resultPath.reset();
        // The left strip spans 25.14 by 174.5 units with a corner radius of 10.
        path.rMoveTo(42.00064f, 56.166058f);
        path.rCubicTo(0, -5.43379f, 4.56621f, -10, 10, -10);
        path.rLineTo(5.136475f, 0);
        path.rCubicTo(5.43379f, 0, 10, 4.56621f, 10, 10);
        path.rLineTo(0.0f, 154.50092f);
        path.rCubicTo(0, 5.43379f, -4.56621f, 10, -10, 10);
        path.rLineTo(-5.136475f, 0);
        path.rCubicTo(-5.43379f, 0, -10, - 4.56621f, -10, -10);
        path.rLineTo(0, -154.50092f);
        path.close();
        path.moveTo(42.00064f, 56.166058f);
        resultPath.addPath(path, matrix);
        canvas.drawPath(resultPath, fillPaint);
        canvas.drawPath(resultPath, strokePaint);

        // 橡皮刷 右
        path.reset();
        resultPath.reset();
        // Same strip shape as the left one, shifted right to start at x 97.15.
        path.rMoveTo(97.15217f, 55.559994f);
        path.rCubicTo(0, -5.43379f, 4.56621f, -10, 10, -10);
        path.rLineTo(5.136482f, 0);
        path.rCubicTo(5.43379f, 0, 10, 4.56621f, 10, 10);
        path.rLineTo(0.0f, 154.50092f);
        path.rCubicTo(0, 5.43379f, -4.56621f, 10, -10, 10);
        path.rLineTo(-5.136482f, 0);
        path.rCubicTo(-5.43379f, 0, -10, - 4.56621f, -10, -10);
        path.rLineTo(0, -154.50092f);
        path.close();
        path.moveTo(97.15217f, 55.559994f);
        resultPath.addPath(path, matrix);
        canvas.drawPath(resultPath, fillPaint);
        canvas.drawPath(resultPath, strokePaint);
    }
}
