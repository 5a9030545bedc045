/*
 * Shows the eraser as a bitmap: a light grey rounded rectangle with a white rounded rectangle
 * inset inside it. setEraserSize rebuilds the bitmap for the new size and redraws. moveCenterTo
 * centres the view on a point using the stored size. onDraw only copies the cached bitmap, so the
 * bitmap must be rebuilt whenever the size changes.
 */
package com.synevel.remoteboard.note.views.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EraserView extends View {

    private float eraserWidth = 1.f;
    private float eraserHeight = 1.f;

    private Bitmap bitmap;
    private Paint paint;


    public EraserView(Context context) {
        super(context);
        initPaint(context);
    }

    public void setEraserSize(float eraserWidth, float eraserHeight) {
        this.eraserWidth = eraserWidth;
        this.eraserHeight = eraserHeight;
        createEraserBitmap();
        invalidate();
    }

    /**
     * Positions the view so that its center lies at the given point.
     */
    public void moveCenterTo(float x, float y) {
        // Uses the stored eraser size, not the measured view size. For a 40 by 20 eraser and the
        // point (100, 100), the top-left goes to (80, 90).
        final float moveX = x - (eraserWidth / 2.f);
        final float moveY = y - (eraserHeight / 2.f);
        this.setX(moveX);
        this.setY(moveY);
        this.bringToFront();
    }


    public float getEraserHeight() {
        return eraserHeight;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // The paint must exist before createEraserBitmap runs, because that method sets its
        // colours.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        createEraserBitmap();
    }

    public EraserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void createEraserBitmap() {
        // Both sizes are truncated to int, and Bitmap.createBitmap rejects zero, so each size must
        // be at least 1.
        Bitmap bmp = Bitmap.createBitmap((int) eraserWidth, (int) eraserHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        // k is the bitmap width divided by 80. A width of 160 gives k 2, outer radius 20, border
        // inset 10 and inner radius 10. A width of 1 clamps these to outer radius 1, inset 2 and
        // inner radius 0.
        final float mDensity = ((float) bmp.getWidth() / 160.0f);
        final float k = mDensity * 2;

        paint.setColor(0xffcccccc);
        paint.setStyle(Paint.Style.FILL);
        float diam = 10 * k;
        if (diam < 1.f)
            diam = 1.f;

        RectF box = new RectF();
        box.left = 1.f;
        box.top = 1.f;
        box.right = bmp.getWidth() - 1;
        box.bottom = bmp.getHeight() - 1;
        c.drawRoundRect(box, diam, diam, paint);

        float diam2 = 5 * k;
        if (diam2 < 2)
            diam2 = 2;
        box.left = diam2;
        box.top = diam2;
        box.right = bmp.getWidth() - diam2;
        box.bottom = bmp.getHeight() - diam2;

        float diam3 = diam - diam2;
        if (diam3 < 0)
            diam3 = 0;
        paint.setColor(0xffffffff);
        c.drawRoundRect(box, diam3, diam3, paint);

        // The old bitmap is recycled only after the new one is fully drawn, so onDraw never gets a
        // recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = bmp;
    }

}
