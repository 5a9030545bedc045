/*
 * Moves and scales the currently selected elements. MultiTouchHandler turns touch events into
 * matrices for ScrollMatrixListener, which accumulates them in transformMatrix and calls back
 * applyTransform; stepCount, pendingSteps and transformMatrix are the state both classes share.
 * applyTransform redraws either by showing the overlay or by repainting the surface and drawing
 * the selection box on top, and keeps the box fitted to the transformed elements.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.syviza.libeasinote.config.Settings2;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.InkStroke;
import com.syviza.libeasinote.element.SelectionOverlay;
import com.syviza.libeasinote.gesture.MatrixListener;
import com.syviza.libeasinote.gesture.MultiTouchHandler;
import com.syviza.libeasinote.imageedit.ImageEditView;
import com.syviza.libeasinote.imageedit.ImageTransformListener;

import java.util.ArrayList;

/**
 * 选中元素变换控制器
 */
public class ObjectTransformController {
    public MultiTouchHandler touchHandler;
    public MatrixListener callback;
    public MatrixListener matrixListener = new ScrollMatrixListener(this);
    protected ImageTransformListener source;
    protected ArrayList<InkElement> elements;
    protected DrawingSurface drawingSurface;
    protected SelectionOverlay overlay;
    protected Rect dirtyRect;
    /**
     * Steps folded into transformMatrix since the last apply; set back to 0 after each apply.
     */
    int stepCount = 0;
    Matrix transformMatrix = new Matrix();
    int pendingSteps = 0;

    public ObjectTransformController(DrawingSurface drawingSurface, ArrayList<InkElement> elements, SelectionOverlay
            overlay) {
        this.drawingSurface = drawingSurface;
        this.elements = elements;
        this.overlay = overlay;
        this.dirtyRect = new Rect();
        this.touchHandler = new MultiTouchHandler(this.matrixListener);
    }

    /**
     * dirtyRect is emptied first so it ends as the union of the transformed bounds only; with an
     * empty element list the overlay gets empty bounds.
     */
    void applyTransform(boolean addDrawing) {
        this.dirtyRect.setEmpty();
        for (InkElement element : this.elements) {
            if (element instanceof InkStroke) {
                ((InkStroke) element).applyMatrix(this.transformMatrix);
            } else {
                element.transform(this.transformMatrix);
            }
            this.dirtyRect.union(element.getBounds());
        }
        this.overlay.setBounds(new RectF(this.dirtyRect));
        if (addDrawing) {
            if (Settings2.getInstance().getEnabled()) {
                this.drawingSurface.setOverlayVisible(true);
                return;
            }
            // The full repaint comes before the overlay draw so the selection box lands on top of
            // the content.
            this.drawingSurface.redrawRegion(null, false);
            this.overlay.draw(this.drawingSurface.getDrawingCanvas());
            this.drawingSurface.addDirtyRect(null);
        }
    }

    public ImageTransformListener getSource() {
        // Each call builds a new ScrollSource and replaces the stored one.
        this.source = new ScrollSource(this);
        return this.source;
    }

    public void onTouchEvent(MotionEvent event) {
        // Every event resets the batch size to 1, so each matrix change is applied immediately.
        setPendingSteps(1);
        int action = event.getActionMasked();

        if (Settings2.getInstance().getEnabled()) {
            if (action == MotionEvent.ACTION_DOWN) {
                this.drawingSurface.setOverlayVisible(true);
                this.drawingSurface.requestFullRedraw();
            }

        }
        this.drawingSurface.setEditMode(ImageEditView.EditMode.NONE);
        this.touchHandler.onTouch(event);

    }

    public void setPendingSteps(int steps) {
        this.pendingSteps = steps;
    }
}
