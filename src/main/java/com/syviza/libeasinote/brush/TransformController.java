/*
 * Applies pinch-zoom gestures to every element on the current page. onTouchEvent filters events
 * and forwards them to a ScaleGestureHandler, whose matrices reach MatrixTransformListener; that
 * listener checks them with validateScale and calls back applyTransform, sharing stepCount,
 * pendingSteps and transformMatrix with this class. transformState, ERASE_DELAY_MS and
 * lastEventTime are static, so every instance shares one idle/transforming state and one
 * suppression window.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.syviza.libeasinote.config.Settings2;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.PencilStroke;
import com.syviza.libeasinote.util.Intersections;
import com.syviza.libeasinote.gesture.MatrixListener;
import com.syviza.libeasinote.gesture.ScaleGestureHandler;
import com.syviza.libeasinote.gesture.ScaleListener;
import com.syviza.libeasinote.imageedit.ImageEditView;

/**
 * 全局变换控制器
 */
public class TransformController {
    // 256: 空闲, 257: 变换中
    private static int transformState = 256;
    /**
     * Recomputed after each finished gesture as the time the final onTouch call took plus 50 ms;
     * for example, 120 ms of handling gives a 170 ms window.
     */
    private static long ERASE_DELAY_MS = 500;
    private static long lastEventTime = 0;
    public MatrixListener callback;
    public MatrixListener matrixListener = new MatrixTransformListener(this);
    public ScaleGestureHandler gestureSource;
    RepaintCallback repaintCallback = new TransformEndCallback(this);
    int stepCount = 0;
    Matrix transformMatrix = new Matrix();
    int pendingSteps = 0;
    protected DrawingSurface surface;
    protected ScaleListener transformListener;

    public TransformController(DrawingSurface surface) {
        this.surface = surface;
        this.gestureSource = new ScaleGestureHandler(this.matrixListener);
    }

    /**
     * 设置缩放变换监听器
     */
    public void setTransformListener(ScaleListener listener) {
        this.transformListener = listener;
    }

    /**
     * 作画->变换
     */
    public void onTouchEvent(MotionEvent event) {
        // Batch size 1 makes each accepted matrix apply at once; any event inside the suppression
        // window, down events included, is then dropped whole.
        setPendingSteps(1);
        if (System.currentTimeMillis() - lastEventTime < ERASE_DELAY_MS) {//用于规避在点击变换时触发作画
            return;
        }
        int action = event.getActionMasked();
        if (Settings2.getInstance().getEnabled()) {
            // The idle-to-transforming switch happens only in this Settings2-enabled branch, and
            // events reach gestureSource only in the transforming state.
            if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN)
                    && transformState == 256) {
                this.surface.setOverlayVisible(true);
                this.surface.requestFullRedraw();
                transformState = 257;
            }
        }
        if (transformState == 257) {
            // Up or cancel returns to idle before the last event is forwarded, and the suppression
            // window then restarts from the current time.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                transformState = 256;
                long timeStart = System.currentTimeMillis();
                this.surface.setEditMode(ImageEditView.EditMode.NONE);
                this.gestureSource.onTouch(event);
                //动态设置规避响应时间
                lastEventTime = System.currentTimeMillis();
                ERASE_DELAY_MS = lastEventTime - timeStart + 50;
            } else {
                this.surface.setEditMode(ImageEditView.EditMode.NONE);
                this.gestureSource.onTouch(event);
            }
        }
    }

    /**
     * 具体变换操作：matrixListener:matrixChange
     */
    void applyTransform(boolean addDrawing) {
        // Transforms each page element in place; no dirty rectangle is tracked, so any redraw
        // covers the whole surface.
        for (InkElement element : this.surface.getPage()) {
            if (element instanceof PencilStroke) {
                ((PencilStroke) element).applyMatrix(this.transformMatrix);
            } else {
                element.transform(this.transformMatrix);
            }
        }
        if (addDrawing) {
            if (Settings2.getInstance().getEnabled()) {
                this.surface.setOverlayVisible(true);
            } else {
                this.surface.redrawRegion(null, false);
                this.surface.addDirtyRect(null);
            }
        }
    }

    boolean validateScale(Matrix transform) {
        // When pendingSteps is 14 the matrix is accepted without any check.
        if (pendingSteps==14) return true;
        if (!Intersections.isFiniteMatrix(transform)) {
            return false;
        }
        float[] mtx_m = new float[9];
        transform.getValues(mtx_m);
        // The incoming scale is post-multiplied onto a copy of the gesture matrix, and the page
        // zoom times that product is the resulting scale.
        Matrix currentGestureMatrix = new Matrix(this.gestureSource.getMatrix());
        currentGestureMatrix.postScale(mtx_m[0], mtx_m[4]);
        currentGestureMatrix.getValues(mtx_m);
        float current_scale = this.surface.getPage().getZoom() * mtx_m[0];
        // Worked numbers: zoom 1.5 and a combined factor of 1.2 give 1.8, inside 0.3 to 3, so
        // onScale(1.2) is reported; zoom 2.8 with 1.2 gives 3.36 and the step is refused; within
        // 0.5% of 1 the listener gets -1 and the step is accepted.
        if (current_scale >= 0.995d && current_scale <= 1.005d) {
            if (this.transformListener != null) {
                this.transformListener.onScale(-1.0f);
            }

            return true;
        } else if (current_scale > 3.0f || current_scale < 0.3f) {
            return false;
        } else {
            if (this.transformListener != null) {
                this.transformListener.onScale(mtx_m[0]);
            }
            return true;
        }
    }

    public void setPendingSteps(int steps) {
        this.pendingSteps = steps;
    }
}
