/*
 * Turns a stream of touch events into a running transform matrix. onTouch dispatches on the masked
 * action. ACTION_DOWN stores the primary pointer id and a private copy of the event as the
 * baseline and starts a fresh matrix. Each move is measured against that baseline: one pointer
 * gives a pure translation, two give a translation plus a damped scale. The delta is offered to
 * the listener, and only an accepted delta replaces the baseline and updates the matrix. ACTION_UP
 * or ACTION_CANCEL reports the matrix and releases the baseline, so a move needs a preceding
 * ACTION_DOWN.
 */
package com.syviza.libeasinote.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

public class MultiTouchHandler {
    /**
     * Pointer ids, not indices; they are matched to indices per event with findPointerIndex, and
     * both are set to -1 when the gesture ends.
     */
    protected int primaryPointerId;
    protected int secondaryPointerId;
    /**
     * Baseline event, a copy made with MotionEvent.obtain that this class recycles before
     * replacing it; null between gestures.
     */
    protected MotionEvent lastEvent;
    protected MatrixListener listener;
    /**
     * Transform committed so far in the current gesture.
     */
    protected Matrix matrix;

    public MultiTouchHandler(MatrixListener listener) {
        this.listener = listener;
        this.matrix = new Matrix();
    }

    /**
     * Translation by the primary pointer's movement since the baseline; e.g. old (100,100) and new
     * (110,95) give dx=10, dy=-5.
     */
    protected void dragMatrix(MotionEvent event) {
        final int idx1 = lastEvent.findPointerIndex(primaryPointerId);
        final float oldX1 = lastEvent.getX(idx1);
        final float oldY1 = lastEvent.getY(idx1);

        final int newIdx1 = event.findPointerIndex(primaryPointerId);
        final float newX1 = event.getX(newIdx1);
        final float newY1 = event.getY(newIdx1);

        float dx = newX1 - oldX1;
        float dy = newY1 - oldY1;

        Matrix deltaMatrix = new Matrix();
        Matrix newMatrix = new Matrix(matrix);
        deltaMatrix.setTranslate(dx, dy);
        newMatrix.postTranslate(dx, dy);
        // A rejected delta, or no listener, leaves baseline and matrix unchanged, so the next move
        // measures the whole offset from the older baseline again.
        if (listener != null) {
            if (listener.onMatrixChange(deltaMatrix)) {
                lastEvent.recycle();
                lastEvent = MotionEvent.obtain(event);
                matrix.set(newMatrix);
            }
        }
    }

    protected void transformWithTwoPointers(MotionEvent event) {
        final int idx1 = lastEvent.findPointerIndex(primaryPointerId);
        final int idx2 = lastEvent.findPointerIndex(secondaryPointerId);

        final float oldX1 = lastEvent.getX(idx1);
        final float oldY1 = lastEvent.getY(idx1);
        final float oldX2 = lastEvent.getX(idx2);
        final float oldY2 = lastEvent.getY(idx2);

        final int newIdx1 = event.findPointerIndex(primaryPointerId);
        final int newIdx2 = event.findPointerIndex(secondaryPointerId);

        final float newX1 = event.getX(newIdx1);
        final float newY1 = event.getY(newIdx1);
        final float newX2 = event.getX(newIdx2);
        final float newY2 = event.getY(newIdx2);

        // Pointer distances before (d1) and after (d2) this step.
        float d1 = (float) Math.sqrt(Math.pow(oldX1 - oldX2, 2) + Math.pow(oldY1 - oldY2, 2));
        float d2 = (float) Math.sqrt(Math.pow(newX1 - newX2, 2) + Math.pow(newY1 - newY2, 2));

        // Halves the relative change in distance to damp zooming; e.g. d1=100, d2=140 gives
        // 1+40/100/2=1.2, and d2=60 gives 1-40/100/2=0.8.
        float m = d2 / d1;
        if (m > 1) {
            m = 1 + (d2 - d1) / d1 / 2;
        } else if (m < 1) {
            m = 1 - (d1 - d2) / d1 / 2;
        }

        float dx1 = newX1 - oldX1;
        float dy1 = newY1 - oldY1;
        float dx2 = newX2 - oldX2;
        float dy2 = newY2 - oldY2;

        Matrix deltaMatrix = new Matrix();
        Matrix newMatrix = new Matrix(matrix);
        // Translation is the average movement of the two pointers.
        final float dx = (dx1 + dx2) / 2;
        final float dy = (dy1 + dy2) / 2;
        deltaMatrix.postTranslate(dx, dy);
        newMatrix.postTranslate(dx, dy);

        // Scaling is applied after the translation and pivots on the new midpoint of the two
        // pointers, so the content under the fingers stays under them.
        final float rsx = (newX1 + newX2) / 2;
        final float rsy = (newY1 + newY2) / 2;
        deltaMatrix.postScale(m, m, rsx, rsy);
        newMatrix.postScale(m, m, rsx, rsy);

        if (listener != null) {
            if (listener.onMatrixChange(deltaMatrix)) {
                lastEvent.recycle();
                lastEvent = MotionEvent.obtain(event);
                matrix.set(newMatrix);
            }
        }
    }

    /**
     * Masking strips the pointer index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
     * any pointer.
     */
    public void onTouch(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onPointerDown(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondPointerUp(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondPointerDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onPointerMove(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onPointerUp(event);
                break;

            default:
                break;

        }
    }

    protected void onPointerDown(MotionEvent event) {
        final int pointerIndex = event.getActionIndex();
        primaryPointerId = event.getPointerId(pointerIndex);
        lastEvent = MotionEvent.obtain(event);
        // A new Matrix instance, not a reset, so a matrix obtained earlier through getMatrix keeps
        // its value.
        matrix = new Matrix();
    }

    protected void onPointerMove(MotionEvent event) {
        // With three or more pointers only the primary and secondary ids are used; the rest are
        // ignored.
        if (event.getPointerCount() > 1) {
            transformWithTwoPointers(event);
        } else {
            dragMatrix(event);
        }
    }

    protected void onSecondPointerDown(MotionEvent event) {
        // make sure we have two pointers on screen
        int pointerCount = event.getPointerCount();
        // Only the pointer that makes exactly two is tracked; a third one landing changes nothing
        // here.
        if (pointerCount == 2) {
            final int pointerIndex = event.getActionIndex();
            secondaryPointerId = event.getPointerId(pointerIndex);
            // Rebasing on this event keeps the first two-pointer move from treating the new
            // pointer as a jump.
            lastEvent.recycle();
            lastEvent = MotionEvent.obtain(event);
            final int idx = event.findPointerIndex(primaryPointerId);
            // If the primary id is gone or equals the new one, another pointer index is taken as
            // primary.
            if (idx < 0 || primaryPointerId == secondaryPointerId) {
                int index = findOtherPointerIndex(event, secondaryPointerId, idx);
                primaryPointerId = event.getPointerId(index);

            }
        }
    }

    protected void onSecondPointerUp(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);

        // With more than two pointers, a lifting tracked id is swapped for some other remaining
        // pointer and the baseline is rebased so the swap causes no jump.
        if (pointerCount > 2) {
            if (pointerId == primaryPointerId) {
                int index = findOtherPointerIndex(event, secondaryPointerId, pointerIndex);
                if (index >= 0) {
                    primaryPointerId = event.getPointerId(index);
                }
            } else if (pointerId == secondaryPointerId) {
                int index = findOtherPointerIndex(event, primaryPointerId, pointerIndex);
                if (index >= 0) {
                    secondaryPointerId = event.getPointerId(index);
                }
            }
            lastEvent.recycle();
            lastEvent = MotionEvent.obtain(event);
        }
        // With two pointers, lifting the primary makes the secondary primary so single-pointer
        // dragging continues from it.
        if (pointerId == primaryPointerId) {
            primaryPointerId = secondaryPointerId;
        }
    }

    /**
     * Reports the final matrix before releasing the baseline and clearing both ids.
     */
    protected void onPointerUp(MotionEvent event) {
        if (listener != null) {
            listener.onMatrixFinished(matrix);
        }
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
        primaryPointerId = -1;
        secondaryPointerId = -1;
    }

    // Return the first pointer index that is neither [replaceIndex] nor the
    // index of [omitId], or -1.
    private int findOtherPointerIndex(MotionEvent event, int omitId, int replaceIndex) {
        // E.g. three pointers, replaceIndex 0 and omitId at index 1: returns 2.
        int pointerCount = event.getPointerCount();
        int pointerIndex = event.findPointerIndex(omitId);
        for (int i = 0; i < pointerCount; i++) {
            if (i != replaceIndex && i != pointerIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the live instance, which later commits keep changing.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Stored by reference; the next ACTION_DOWN replaces it with a new matrix.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
}
