/*
 * Receives matrices from the global scale gesture and applies them to every element on the page,
 * through the TransformController it shares stepCount, pendingSteps and the accumulated matrix
 * with. Steps are batched: each accepted matrix is folded into transformMatrix, and the batch is
 * applied once stepCount reaches pendingSteps. When the gesture ends, leftover steps are flushed,
 * stroke points are rewritten with the total matrix, the page scale is updated and an undoable
 * RotateAction is recorded.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.syviza.libeasinote.action.RotateAction;
import com.syviza.libeasinote.config.Settings2;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.PencilStroke;
import com.syviza.libeasinote.gesture.MatrixListener;
import com.syviza.libeasinote.model.Page;

import java.util.ArrayList;

/**
 * 变换矩阵监听器：TransformController中定义该接口对象
 */
class MatrixTransformListener implements MatrixListener {
    final TransformController tc;

    MatrixTransformListener(TransformController trans) {
        this.tc = trans;
    }

    @Override
    public boolean onMatrixChange(Matrix matrix) {
        if (this.tc.validateScale(matrix)) {
            // The first step of a batch replaces the matrix and later ones post-concatenate; with
            // pendingSteps at 1, as onTouchEvent sets it, every step is applied on its own.
            if (this.tc.stepCount == 0) {
                this.tc.transformMatrix.set(matrix);
            } else {
                this.tc.transformMatrix.postConcat(matrix);
            }
            this.tc.stepCount++;
            if (this.tc.stepCount == this.tc.pendingSteps) {
                this.tc.applyTransform(true);
                this.tc.stepCount = 0;
            }
            MatrixListener listener = this.tc.callback;
            if (listener != null) {
                listener.onMatrixChange(matrix);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onMatrixFinished(Matrix totalMatrix) {
        // Flushes a partial batch without drawing; the page is invalidated further down.
        if (this.tc.stepCount != 0) {
            this.tc.applyTransform(false);
            this.tc.stepCount = 0;
        }
        Page page = this.tc.surface.getPage();
        if (page != null) {
            // Snapshot of the page's elements in iteration order, handed to RotateAction for undo.
            ArrayList<InkElement> newList = new ArrayList<>(page.getItemCount());
            for (InkElement element : page) {
                if (element instanceof PencilStroke) {
                    ((PencilStroke) element).applyMatrixToPoints(totalMatrix);
                }
                newList.add(element);
            }
            float[] f = new float[9];
            totalMatrix.getValues(f);
            // Only the x scale of the total matrix, f[0], is passed to the page.
            page.scale(f[0]);
            if (Settings2.getInstance().getEnabled()) {
                this.tc.surface.redrawRegion(null, false);
                this.tc.surface.redrawRect((Rect) null);
                // TransformEndCallback hides the overlay and unregisters itself when this repaint
                // ends.
                this.tc.surface.setRepaintCallback(this.tc.repaintCallback);
            }
            this.tc.surface.getPage().invalidate();
            this.tc.surface.addAction(new RotateAction(this.tc.surface.getPage(), newList, totalMatrix));
            MatrixListener listener = this.tc.callback;
            if (listener != null) {
                listener.onMatrixFinished(totalMatrix);
            }
        }
    }
}
