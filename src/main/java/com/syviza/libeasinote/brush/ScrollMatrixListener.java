/*
 * Applies drag and scale matrices to the selected elements of an ObjectTransformController, with
 * the same batching as the global listener: the first step sets transformMatrix, later ones
 * post-concatenate, and the batch is applied once stepCount reaches pendingSteps. Element access
 * runs under TransformTool.lock. When the gesture ends, strokes get the total matrix baked into
 * their points and a ScaleAction is recorded.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.syviza.libeasinote.action.ScaleAction;
import com.syviza.libeasinote.config.Settings2;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.InkStroke;
import com.syviza.libeasinote.util.Intersections;
import com.syviza.libeasinote.gesture.MatrixListener;

/**
 * 滚动矩阵变换监听器：图像变换控制器中定义
 */
class ScrollMatrixListener implements MatrixListener {
    final ObjectTransformController ltc;

    ScrollMatrixListener(ObjectTransformController tc) {
        this.ltc = tc;
    }

    @Override
    public boolean onMatrixChange(Matrix currentMatrix) {
        // Matrices with any infinite or NaN entry are refused before the lock is taken.
        float[] mtx_m = new float[9];
        currentMatrix.getValues(mtx_m);
        for (float val : mtx_m) {
            if ((Float.isInfinite(val)) || (Float.isNaN(val))) {
                return false;
            }
        }
        synchronized (TransformTool.lock) {
            // A step is accepted only with a non-empty selection and, unless pendingSteps is 14,
            // only if the inflated selection rectangle under the matrix passes
            // Intersections.isRectInView; a refused step returns false and leaves transformMatrix
            // untouched.
            if (this.ltc.elements.size() > 0 && (this.ltc.pendingSteps==14 ||
                    Intersections.isRectInView(this.ltc.overlay.getInflatedRect(), currentMatrix))) {
                if (this.ltc.stepCount == 0) {
                    this.ltc.transformMatrix.set(currentMatrix);
                } else {
                    this.ltc.transformMatrix.postConcat(currentMatrix);
                }
                this.ltc.stepCount++;
                if (this.ltc.stepCount == this.ltc.pendingSteps) {
                    this.ltc.applyTransform(true);
                    this.ltc.stepCount = 0;
                }
                if (this.ltc.callback != null) {
                    this.ltc.callback.onMatrixChange(currentMatrix);
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public void onMatrixFinished(Matrix totalMatrix) {
        synchronized (TransformTool.lock) {
            // Leftover steps are applied without drawing, even when the total matrix turns out
            // non-finite just below.
            if (this.ltc.stepCount != 0) {
                this.ltc.applyTransform(false);
                this.ltc.stepCount = 0;
            }
        }
        float[] mtx_m = new float[9];
        totalMatrix.getValues(mtx_m);
        for (float val : mtx_m) {
            if ((Float.isInfinite(val)) || (Float.isNaN(val))) {
                return;
            }
        }
        synchronized (TransformTool.lock) {
            if (this.ltc.elements.size() > 0) {
                for (InkElement element : this.ltc.elements) {
                    // Only InkStroke elements get applyMatrixToPoints(). Other elements keep just
                    // the per-step transform().
                    if (element instanceof InkStroke) {
                        ((InkStroke) element).applyMatrixToPoints(totalMatrix);
                    }
                }
                if (Settings2.getInstance().getEnabled()) {
                    // Draws the box onto the drawing canvas, repaints, then hides the overlay that
                    // applyTransform showed during the drag.
                    this.ltc.drawingSurface.notifyTouchDown();
                    this.ltc.overlay.draw(this.ltc.drawingSurface.getDrawingCanvas());
                    this.ltc.drawingSurface.redrawRect((Rect) null);
                    this.ltc.drawingSurface.setOverlayVisible(false);
                }
                this.ltc.drawingSurface.getPage().invalidate();
                // The controller's elements list itself is passed, unlike the snapshot list the
                // global listener builds.
                this.ltc.drawingSurface.addAction(new ScaleAction(this.ltc.drawingSurface.getPage(), this.ltc.elements, totalMatrix));
                if (this.ltc.callback != null) {
                    this.ltc.callback.onMatrixFinished(totalMatrix);
                }
            }
        }
    }
}
