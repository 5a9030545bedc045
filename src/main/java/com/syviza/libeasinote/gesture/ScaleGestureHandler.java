/*
 * Pinch-zoom handler that overrides onTouch without calling the base version. For each event it
 * computes the focal point as the mean of the active pointers and a span from their average
 * distance to it, excluding a pointer that is lifting. Down and pointer up/down events set a new
 * span baseline and focus, so changing fingers causes no jump. Each move builds a delta of the
 * focus shift plus a scale about the focus, and an accepted delta is concatenated onto the matrix.
 * Up or cancel ends scaling and reports the matrix.
 */
package com.syviza.libeasinote.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

public class ScaleGestureHandler extends MultiTouchHandler {
    private float lastFocusX;
    private float lastFocusY;
    private float initialSpan;
    private float currentSpan;
    /**
     * False until the first move, and again after up or cancel; a pointer change while false
     * starts a fresh matrix.
     */
    private boolean scaling = false;
    private boolean pendingReset = false;

    public ScaleGestureHandler(MatrixListener listener) {
        super(listener);
    }

    /**
     * Scale grows linearly with the change in span, 1/1200 per pixel; e.g. initial 300 and current
     * 420 give 1+120/1200=1.1, and 180 gives 0.9. A baseline span of zero or less gives 1.
     */
    public float getScaleFactor() {
        boolean spanIncreased = currentSpan > initialSpan;
        float multiplier = 0;
        if (initialSpan != 0) {
            multiplier = Math.abs(currentSpan - initialSpan) / 1200;
        }
        if (multiplier == Float.NaN || initialSpan <= 0) {
            return 1;
        } else {
            return spanIncreased ? 1 + multiplier : 1 - multiplier;
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        final int action = event.getActionMasked();
        boolean finish = false;
        // Handle up and cancel first.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finish = true;
                break;
        }

        if (finish) {
            scaling = false;
            if (listener != null) {
                listener.onMatrixFinished(matrix);
            }
            return;
        }

        boolean configChange = action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_POINTER_DOWN;

        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // A lifting pointer still appears in this event, so it is skipped and the divisor drops by
        // one.
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int count = event.getPointerCount();
        final int div = pointerUp ? count - 1 : count;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        final float focusX = sumX / div;
        final float focusY = sumY / div;

        // Determine average deviation from focal point
        float devSumX = 0, devSumY = 0;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            devSumX += Math.abs(event.getX(i) - focusX);
            devSumY += Math.abs(event.getY(i) - focusY);
        }
        // Doubling the mean deviation approximates the spread between fingers; e.g. pointers at
        // x=100 and x=300 give focus 200, mean deviation 100, devX 200.
        final float devX = devSumX / div * 2;
        final float devY = devSumY / div * 2;
        final float spanSqr = devX * devX + devY * devY;
        final float span = (float) Math.sqrt(spanSqr);

        // The last focus is updated on every event, including pointer changes, so a move measures
        // only the shift since the previous event.
        final float dx = focusX - lastFocusX;
        final float dy = focusY - lastFocusY;
        lastFocusX = focusX;
        lastFocusY = focusY;
        if (configChange) {
            if (!scaling) {
                matrix = new Matrix();
            }
            // The span baseline equals the current span, so the first move after a pointer change
            // starts from a factor of 1.
            currentSpan = span;
            initialSpan = currentSpan;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            scaling = true;
            currentSpan = span;

            final float scaleFactor = getScaleFactor();

            Matrix deltaMatrix = new Matrix();
            // Focus shifts of one pixel or less on both axes are not translated.
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                deltaMatrix.postTranslate(dx, dy);
            }
            deltaMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            if (listener != null) {
                if (listener.onMatrixChange(deltaMatrix)) {
                    matrix.postConcat(deltaMatrix);
                    // Each accepted step becomes the new baseline; after a rejected one, the next
                    // factor covers the whole span change since the last accepted step.
                    initialSpan = currentSpan;
                }
            }
        }
    }

}
