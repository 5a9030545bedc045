/*
 * Draws a soft glow under each finger touching the view. Every move rebuilds the list of pointer
 * positions from all pointers in the event, and up or cancel empties it. Each case then
 * invalidates the view, and onDraw paints one radial gradient per stored position. Positions are
 * kept by index only, with no pointer identity carried between events. Down and pointer down/up
 * events change nothing here.
 */
package com.syviza.libeasinote.whiteboard.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PointerView extends View {
    /**
     * ARGB gradient stops from center outward: white at about a quarter opacity, then about an
     * eighth, then fully transparent.
     */
    private final int[] colors = new int[]{0x40FFFFFF, 0x20FFFFFF, 0x00000000};

    public PointerView(Context context) {
        super(context);
        init();
    }

    public PointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private List<PointerPoint> pointers;
    private Paint paint;

    @SuppressLint("UseSparseArrays")
    private void init() {
        pointers = new ArrayList<>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (PointerPoint point : pointers) {
            // Radius 20 px; CLAMP repeats the transparent edge color outward, so painting the
            // whole canvas shows only the disc.
            RadialGradient radialGradient = new RadialGradient(point.x, point.y, 20, colors, null, Shader.TileMode.CLAMP);
            paint.setShader(radialGradient);
            canvas.drawPaint(paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                updatePointers(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp();
                invalidate();
                break;
        }

        // The result of the base View handling is returned unchanged.
        return super.onTouchEvent(event);
    }


    private void onTouchUp() {
        Log.d("PointerView","touchUp");
        pointers.clear();
    }

    private void updatePointers(MotionEvent event) {
        // Cleared first so lifted pointers disappear on the next draw.
        pointers.clear();
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            float x = event.getX(i);
            float y = event.getY(i);
            pointers.add(new PointerPoint(x, y));
        }
    }

    private static class PointerPoint {
        float x;
        float y;

        public PointerPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
